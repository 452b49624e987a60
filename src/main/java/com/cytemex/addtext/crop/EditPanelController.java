/*
 * Builds the photo-editing screen from the main layout and switches it between a browsing mode and
 * an effect mode. Bottom buttons either fill the horizontal action gallery, open a category panel
 * in actionLayout, or start an effect directly. Every effect start loads the effect through
 * EffectFactory, calls enterEffectMode, binds OK and cancel listeners to the secondary bar's
 * buttons and runs the effect against the shared EditorView; OK and cancel both end in
 * finishEffect, and OK also records an undo entry and a checkpoint in OperationQueue. Saving
 * checks the storage permission, asks for a file name, hands a bitmap to ImageSaver and records
 * the resulting Uri, and handleBackPressed reads that saved state to decide whether to confirm
 * exit. attachToActivity must run first, because most methods dereference the views it looks up.
 */
package com.cytemex.addtext.crop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytemex.addtext.FirstActivity;
import com.cytemex.addtext.R;
import com.cytemex.addtext.dialog.InputDialogBuilder;
import com.cytemex.addtext.effectlib.AddingNewFrameEffect;
import com.cytemex.addtext.effectlib.AddingWatermarkEffect;
import com.cytemex.addtext.effectlib.BaseEffect;
import com.cytemex.addtext.effectlib.CustomOneKeyFilter;
import com.cytemex.addtext.effectlib.EffectDescriptor;
import com.cytemex.addtext.effectlib.EffectFactory;
import com.cytemex.addtext.effectlib.FilteredBitmapCache;
import com.cytemex.addtext.effectlib.OneKeyEffectImpl;
import com.cytemex.addtext.effectlib.OneKeyOriginalEffect;
import com.cytemex.addtext.material.CategoryResolver;
import com.cytemex.addtext.util.DimenUtils;
import com.cytemex.addtext.material.EffectType;
import com.cytemex.addtext.material.LocaleUtil;
import com.cytemex.addtext.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部主菜单控制器
 *
 */
@SuppressLint("NewApi")
public class EditPanelController {
    /**
     * Set only by attachToActivity; most methods use it without a null check, so they fail if
     * called before attaching.
     */
    private Activity activity = null; // 宿主Activity

    /**
     * Shared editing session: every effect runs against it, and the OK path reads its effected
     * bitmap to build checkpoints.
     */
    private EditorView editSession = new EditorView();
    /**
     * Constructed with this controller; addOverlayView registers each newly held overlay as its
     * listener.
     */
    private BrushHistory panelHelper = new BrushHistory(this);
    /**
     * Checkpoint history behind the undo and redo buttons, and the saved-position state that
     * handleBackPressed and saveWithName test.
     */
    private OperationQueue sessionManager = new OperationQueue(this);
    /**
     * Last effect loaded by any start method; setLeftButton and setRightButton bind listeners to
     * it when it is non-null, and finishEffect does not clear it.
     */
    private BaseEffect currentEffect; // 当前生效的特效

    /**
     * 控制器持有的View 集中在此
     */
    private View rootView; // 主布局
    private TopBarLayout topMenu; // 主顶部菜单栏
    private TopBarLayout secondaryTopMenu; // 二级顶部菜单栏
    /**
     * Only looked up and hidden or swapped here; the adapters built in this class go to
     * actionGallery instead.
     */
    private AdapterView galleryView;
    /**
     * Filled by showCategory with an adapter for the pressed bottom button; hidden whenever an
     * effect starts.
     */
    private HorizontalListView actionGallery; // 二级菜单下方的特效列表
    /**
     * Held only between addOverlayView and removeOverlayView; a non-null value makes
     * addOverlayView ignore further overlays.
     */
    private OverlayView overlayView;
    /**
     * Supplied from outside through setOverlayContainer; this class only changes its visibility.
     */
    private View overlayContainer;
    /**
     * Non-null only while the panel sits inside actionLayout; finishEffect uses that to tell
     * whether a panel was open, then removes and clears it.
     */
    private CategoryPanel categoryPanel; // 分类选择面板
    private View bottomMenu; // 底部主菜单 含编辑/美容/装饰/商城/特效/相框六个大按钮
    /**
     * Category panels are added aligned to its bottom and overlays aligned to its top, both
     * centred horizontally.
     */
    private RelativeLayout actionLayout; // 装载overlay和分类面板的容器
    private ImageButton undoButton;
    private ImageButton redoButton;
    /**
     * Inflated only when the launching intent carries a true "pwcamera" extra; otherwise it stays
     * null.
     */
    private TextView leftButtonText; // 左上角按钮文字
    /**
     * Its text is picked in initMainTopMenu from FirstActivity flags, and the OK listener may
     * change it after an accepted edit.
     */
    private TextView rightButtonText; // 右上角按钮文字
    /**
     * Inflated once during initSecondaryTopMenu; each effect start replaces its click listener
     * with one bound to the new effect.
     */
    private View leftView;
    private View rightView;
    /**
     * Created in initMainTopMenu; showSaveDialog calls through it, so that method fails before
     * attachToActivity has run.
     */
    private SaveClickListener saveClickListener;
    private RelativeLayout adBanner;
    private RelativeLayout adContainer;

    // 标记是否特效模式
    private boolean effectActive = false;
    public boolean ready = false;

    /**
     * Receives the name of each started effect and the filter flag when a category panel opens.
     */
    private EffectFlags recentTracker = new EffectFlags();

    // 底部按钮Id
    private final int[] bottomButtonIds = new int[]{R.id.edit_button_layout, R.id.cosmesis_button_layout,
            R.id.add_button_layout, R.id.effect_button_layout, R.id.frame_button_layout
            , R.id.korean_button_layout};
    // view 缓存（可见性）
    private int savedBottomVisibility = View.INVISIBLE;
    /**
     * Each saved*Visibility field, together with savedBottomVisibility above, pairs with one view
     * in swapSavedVisibilities. All start INVISIBLE, so the first swap hides every existing view
     * and stores its old state, and a second swap puts it back.
     */
    private int savedTopVisibility = View.INVISIBLE;
    private int savedMenuVisibility = View.INVISIBLE;
    private int savedGalleryVisibility = View.INVISIBLE;
    private int savedListVisibility = View.INVISIBLE;
    private int savedOverlayVisibility = View.INVISIBLE;
    private int savedContainerVisibility = View.INVISIBLE;
    private int savedPanelVisibility = View.INVISIBLE;

    // 当前编辑类别名称
    private String editCategory = "";

    /**
     * Must run after rootView is inflated; when FeatureFlags.isSupported() is true the banner is
     * set to GONE, and adContainer is only stored.
     */
    private void initAdViews() {
        adBanner = (RelativeLayout) rootView.findViewById(R.id.ad_banner);
        adContainer = (RelativeLayout) rootView.findViewById(R.id.ad_container);
        if (FeatureFlags.isSupported()) {
            adBanner.setVisibility(View.GONE);
        }
    }

    private boolean shouldConfirmExit() {
        return false;
    }

    /**
     * 初始化底部按钮监听
     */
    private void setupBottomButtons() {
        // A single listener instance serves all bottom buttons; the state it changes, such as
        // editCategory, lives in this outer class.
        BottomButtonClickListener listener = new BottomButtonClickListener();
        // Every id in bottomButtonIds must exist in bottomMenu, since getBottomButton's result is
        // used here without a null check.
        for (int i = 0; i < bottomButtonIds.length; i++) {
            getBottomButton(bottomButtonIds[i]).setListener(listener);
        }

        // For the Korean version the frame button is hidden and the korean button stays, showing
        // its new-item dot while hasAccessoryStickerText() is false; every other locale hides the
        // korean button.
        if (LocaleUtil.isKoreanVersion(activity)) {
            getBottomButton(R.id.frame_button_layout).setVisibility(View.GONE);
            //韩版引导进入 红点显示一次
            if (!AppPreferences.hasAccessoryStickerText())
                getBottomButton(R.id.korean_button_layout).setNew(true);
        } else {
            getBottomButton(R.id.korean_button_layout).setVisibility(View.GONE);
        }
        //直接进入美容
        if (FirstActivity.editMode != -1) {
            // When FirstActivity.editMode is not -1, a tap on the cosmesis button is simulated at
            // setup. Traced: no button is selected yet, so all are deselected, the cosmesis button
            // is selected, editCategory is updated, and showCategory runs; createCategoryAdapter
            // has no case for this id and returns null, so no gallery appears.
            try {
                listener.onClick(getBottomButton(R.id.cosmesis_button_layout));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消所有二级菜单的显示
     */
    private void hideAllPanels() {
        // Each view is null-checked because hiding may happen before it exists; the galleryView
        // check also covers actionGallery, which has no check of its own.
        if (secondaryTopMenu != null) {
            secondaryTopMenu.setVisibility(View.INVISIBLE);
        }

        if (overlayView != null) {
            overlayView.setVisibility(View.INVISIBLE);
        }

        if (galleryView != null) {
            galleryView.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the views' layout space, so the image area does not
            // resize when menus hide.
            actionGallery.setVisibility(View.INVISIBLE);
        }

        if (overlayContainer != null) {
            overlayContainer.setVisibility(View.INVISIBLE);
        }

        if (categoryPanel != null) {
            categoryPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the secondary bar and keeps it hidden until enterEffectMode shows it.
     */
    private void initSecondaryTopMenu(LayoutInflater inflater) {
        secondaryTopMenu = (TopBarLayout) rootView.findViewById(R.id.topMenu_gc);
        secondaryTopMenu.setVisibility(View.INVISIBLE);
        //初始化取消/确定按钮
        setLeftButton(R.layout.top_bar_cancel_button);
        setRightButton(R.layout.top_bar_ok_button);
    }

    /**
     * 启动具体特效
     *
     * @param desc  特效描述
     * @param name  分类名称
     * @param color 附加参数
     */
    private void startEffect(EffectDescriptor desc, String name, int color) {
        // Follows the same steps as startFactoryEffect but finishes with performEffectWithArgs,
        // passing the category tag and the extra int from openCategory to the effect.
        currentEffect = EffectFactory.getInstance(null).loadEffect(
                desc.getThumbnail(), desc.getClassName(), this);
        enterEffectMode(currentEffect, desc.getTitle());
        rightView.setOnClickListener(new EffectOkListener(currentEffect));
        leftView.setOnClickListener(new EffectCancelListener(currentEffect));
        recentTracker.applyEffectName(desc.getThumbnail());
        // The session's currentEffect is set before the effect runs, so the effect run can find
        // itself on the session.
        getEditSession().currentEffect = currentEffect;
        EffectFactory.getInstance(null).performEffectWithArgs(currentEffect,
                getEditSession(), name, color);
    }

    /**
     * 展示特效分类面板
     *
     * @param effectType 展示的特效类型
     * @param ratioCode  传给面板的参数
     */
    private void showCategoryPanel(EffectType effectType, int ratioCode) {
        // Marks the download prompt as shown for every effect type before the panel appears.
        AppPreferences.markEffectDownloadShown(EffectType.ALL);
        // 隐藏底部菜单
        bottomMenu.setVisibility(View.GONE);
        // 构造分类面板
        CategoryPanel tmpPanel = new CategoryPanel(activity, null, getEditSession(), effectType, ratioCode);

        // 将分类面板添加至容器中
        boolean result = addPanelView(tmpPanel);
        // The new panel is kept only when actionLayout exists; otherwise it is dropped, yet the
        // bottom menu has already been hidden above.
        if (result) {
            categoryPanel = tmpPanel;
        }
        // Tells the tracker that a filter panel was opened.
        recentTracker.setFilter(true);

        // The gallery is hidden because the panel replaces it at the bottom of the screen.
        hideActionGallery();
    }

    /**
     * 设置 撤销和恢复按钮状态
     *
     * @param undoEnabled
     * @param redoEnabled
     */
    private void setUndoRedoEnabled(Boolean undoEnabled, Boolean redoEnabled) {
        // 加一层try-catch容错
        try {
            // Boxed Booleans are unboxed here; any exception, including a null button before
            // initMainTopMenu has run, is caught and printed.
            undoButton.setEnabled(undoEnabled);
            redoButton.setEnabled(redoEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化主头部菜单栏
     *
     * @param inflater
     */
    private void initMainTopMenu(LayoutInflater inflater) {
        // Sets up the main bar: back, optional left text, undo and redo, and the right save
        // button.
        topMenu = (TopBarLayout) rootView.findViewById(R.id.topMenu);
        topMenu.setVisibility(View.VISIBLE);
        topMenu.setOnBackClickListener(new TopBarLayout.OnBackClickListener() {
            @Override
            public void onBackClick() {
                handleBackPressed();
            }
        });
        // A true "pwcamera" extra adds a left text button to the main bar.
        boolean justShot = activity.getIntent()
                .getBooleanExtra("pwcamera", false);
        if (justShot) {
            View view = inflater.inflate(R.layout.top_bar_button, null);
            leftButtonText = (TextView) view.findViewById(R.id.top_btn_text);
            topMenu.setLeftView(view);
            leftButtonText.setText(R.string.snap_no_space);
        }
        // 当前Layout中，通过Id拿到撤销和恢复按钮，并设置点击事件
        undoButton = (ImageButton) topMenu.findViewById(R.id.top_btn_undo);
        redoButton = (ImageButton) topMenu.findViewById(R.id.top_btn_redo);
        // UndoHistory and sessionManager are stepped together, so their records move in the same
        // order; the buttons are then re-enabled from sessionManager's state.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UndoHistory.getInstance().undo();
                sessionManager.undo();
                setUndoRedoEnabled(sessionManager.canUndo(), sessionManager.canRedo());
            }
        });
        // Mirrors undo: both histories step forward together, then the button states are
        // recomputed.
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UndoHistory.getInstance().redo();
                sessionManager.redo();
                setUndoRedoEnabled(sessionManager.canUndo(), sessionManager.canRedo());
            }
        });
        // 右上角保存视图
        View view = inflater.inflate(R.layout.top_bar_next_button, null);
        // The right button's text view is kept so other code can change its label later.
        rightButtonText = (TextView) view.findViewById(R.id.top_btn_text);
        topMenu.setRightView(view);

        // The assignments overwrite each other in order, so editMode beats isProcessing, which
        // beats isLoaded, which beats the default; for example isLoaded true with editMode 0 shows
        // edit_pk_entrance.
        rightButtonText.setText(R.string.saveas);
        if (FirstActivity.isLoaded) {
            rightButtonText.setText(R.string.ok);
        }
        if (FirstActivity.isProcessing) {
            rightButtonText.setText(R.string.camera_next);
        }
        if (FirstActivity.editMode != -1) {
            rightButtonText.setText(R.string.edit_pk_entrance);
        }
        // Constructing the listener may already mark the session as saved; see its constructor.
        saveClickListener = new SaveClickListener();
        view.setOnClickListener(saveClickListener);
    }

    /**
     * 结束特效后恢复主界面
     *
     * @param currentEffect 刚结束的特效
     */
    private void finishEffect(BaseEffect currentEffect) {
        // Remembers whether a category panel was open before it is removed, since the gallery
        // check below depends on it.
        boolean panelWasOpen = false;
        if (categoryPanel != null) {
            panelWasOpen = true;
            deselectBottomButtons(); // the 特效 button opens a new panel on the next tap
            // If actionLayout is missing the panel stays referenced and is only hidden by
            // hideAllPanels.
            if (actionLayout != null) {
                actionLayout.removeView(categoryPanel);//  从actionLayout中移除该 categoryPanel
                categoryPanel = null;
            }
        }
        hideAllPanels();
        // 顶部菜单和底部菜单 恢复显示
        topMenu.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.VISIBLE);
        // 判断上一次是否打开了分类面板
        if (!panelWasOpen
                && (!(currentEffect instanceof AddingWatermarkEffect))
                && (!(currentEffect instanceof AddingNewFrameEffect))
                && ((FirstActivity) activity).arrayResId == 0) {
            // The action gallery returns only when no panel was open, the effect was neither a
            // watermark nor a frame effect and arrayResId is 0; for example, finishing an effect
            // picked from the edit gallery shows that gallery again.
            actionGallery.setVisibility(View.VISIBLE);
        }
        // Resetting after the check means a nonzero arrayResId suppresses the gallery for exactly
        // one finish.
        if (((FirstActivity) activity).arrayResId != 0) {
            ((FirstActivity) activity).arrayResId = 0;
        }
        // Clears the factory's static current effect; this class's own currentEffect field keeps
        // its value.
        EffectFactory.currentEffect = null;

        // 标记已离开特效
        effectActive = false;

        // 将当前选中的水印应用到显示
        editSession.getDisplayView().setWatermark(WatermarkManager.getInstance(activity).getSelected());
    }

    /**
     * 将View添加至actionLayout底部居中
     *
     * @param newView 要添加的View
     * @return 是否添加成功（actionLayout不存在时失败）
     */
    private boolean addPanelView(View newView) {
        // Returns false without adding anything when actionLayout is missing, so callers must not
        // treat the view as shown.
        if (actionLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            actionLayout.addView(newView, params);
            return true;
        }
        return false;
    }

    /**
     * Returns null when the id is not inside bottomMenu, and throws when bottomMenu has not been
     * set.
     */
    private BottomItemLayout getBottomButton(int id) {
        return (BottomItemLayout) bottomMenu.findViewById(id);
    }

    /**
     * 根据底部按钮创建二级列表适配器
     *
     * @param sender   bottomButton
     * @return
     */
    private EffectGalleryAdapter createCategoryAdapter(View sender) {
        // Only the edit and add buttons map to a category list; every other button yields null,
        // which showCategory treats as nothing to show.
        EffectGalleryAdapter categoryAdapter = null;
        switch (sender.getId()) {
            case R.id.edit_button_layout: // 编辑
            {
                categoryAdapter = new EffectGalleryAdapter(activity,
                        R.array.edit_catelog_conf, getEditSession());
            }
            break;
            case R.id.add_button_layout: // 装饰
            {
                // The Korean version uses a decoration list that includes frames, since its frame
                // button is hidden.
                if (LocaleUtil.isKoreanVersion(activity)) {
                    categoryAdapter = new EffectGalleryAdapter(activity,
                            R.array.decoration_withframe_catelog_conf, getEditSession());
                } else {
                    categoryAdapter = new EffectGalleryAdapter(activity,
                            R.array.decoration313_catelog_conf, getEditSession());
                }
            }
            break;

            default:
                break;
        }
        return categoryAdapter;
    }

    /**
     * 显示保存对话框
     */
    public void showSaveDialog() {
        // Goes straight to the name dialog, skipping the permission check made in
        // SaveClickListener.onClick.
        saveClickListener.showNameDialog();
    }

    /**
     * 设置左侧顶部按钮（取消）的样式
     *
     * @param layoutId
     */
    public void setLeftButton(int layoutId) {
        // Inflation errors are caught, leaving the previous leftView in place on failure.
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            leftView = inflater.inflate(layoutId, null);
            // If an effect is already active, the new button cancels that effect; otherwise the
            // start methods bind one later.
            if (currentEffect != null) {
                leftView.setOnClickListener(new EffectCancelListener(currentEffect));
            }
            secondaryTopMenu.setLeftView(leftView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 组装Activity
     *
     * @param owner
     */
    public void attachToActivity(Activity owner, int filterType) {
        // Order matters: rootView must be set before any lookup, and bottomMenu must be found
        // before setupBottomButtons, which may simulate a tap.
        activity = owner;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 设置主界面 Layout
        rootView = inflater.inflate(R.layout.main, null);
        // The inflated layout replaces the activity's whole content view.
        activity.setContentView(rootView);

        actionLayout = (RelativeLayout) rootView.findViewById(R.id.actionLayout);
        galleryView = (AdapterView) rootView.findViewById(R.id.gallery);
        actionGallery = (HorizontalListView) rootView
                .findViewById(R.id.action_gallery);

        // The secondary bar is set up before the main bar, though it stays hidden until an effect
        // starts.
        initSecondaryTopMenu(inflater);
        initMainTopMenu(inflater);

        bottomMenu = rootView.findViewById(R.id.bottomMenu);
        bottomMenu.setVisibility(View.VISIBLE);
        setupBottomButtons();

        // Undo and redo start disabled because no checkpoint exists yet.
        setUndoRedoEnabled(false, false);
        effectActive = false;
        initAdViews();
        rootView.invalidate();
    }

    /**
     * 设置当前的OverlayContainer
     *
     * @param container
     */
    public void setOverlayContainer(View container) {
        // Only stored; visibility changes and isAnyPanelVisible use it.
        overlayContainer = container;
    }

    /**
     * 以滤镜配置启动特效
     *
     * @param filterInfo
     */
    public void startOneKeyEffect(FilterConfig filterInfo) {
        // Same flow as startFactoryEffect, but loadEffect receives the class name first and the
        // config tag second.
        currentEffect = EffectFactory.getInstance(null).loadEffect(
                filterInfo.getClassName(), filterInfo.tag, this);
        enterEffectMode(currentEffect, filterInfo.title);
        rightView.setOnClickListener(new EffectOkListener(currentEffect));
        leftView.setOnClickListener(new EffectCancelListener(currentEffect));
        getEditSession().currentEffect = currentEffect;
        // For a one-key effect whose filter is a CustomOneKeyFilter, the config is pushed into the
        // filter before performEffect runs, so the run uses these settings.
        if (currentEffect instanceof OneKeyEffectImpl) {
            OneKeyFilter filter = ((OneKeyEffectImpl) currentEffect).getFilter();
            if (filter instanceof CustomOneKeyFilter) {
                ((CustomOneKeyFilter) filter).setConfig(filterInfo);
            }
        }
        // The tracker gets the class name here, while the descriptor paths pass the thumbnail.
        recentTracker.applyEffectName(filterInfo.getClassName());
        EffectFactory.getInstance(null).performEffect(currentEffect, getEditSession());
    }

    /**
     * 将OverlayView添加到actionLayout顶部居中
     *
     * @param overlayView 要添加的覆盖层
     */
    public void addOverlayView(OverlayView overlayView) {
        // 当前EditPanelController持有的ActionLayout非空并且overlayView暂时为空
        if (actionLayout != null && this.overlayView == null) {
            // A second call while an overlay is held is ignored, so removeOverlayView must run
            // before another overlay can be added.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // 将overlayView加入到panel中
            actionLayout.addView(overlayView, params);
            this.overlayView = overlayView;
            // The overlay is registered with the brush history only when it is actually added.
            panelHelper.setListener(overlayView);
        }
    }

    /**
     * 从actionLayout中移除OverlayView
     *
     * @param view 要移除的覆盖层
     */
    public void removeOverlayView(OverlayView view) {
        // Clears the held overlay field whenever a non-null view is removed, even if it is not the
        // one held.
        if (view != null && actionLayout != null) {
            actionLayout.removeView(view);
            overlayView = null;
        }
    }

    /**
     * Runs the cancel steps without asking the effect's onCancel, so the caller decides when the
     * effect ends.
     */
    public void exitEffect(BaseEffect effect) {
        // Rolls the session back to the current checkpoint before the screen is restored.
        sessionManager.restoreCurrent();
        editSession.setEditing(false);
        finishEffect(effect);
        editSession.refresh();
        OverlayView panel = getOverlayView();
        if (panel != null) {
            panel.setOnUndoRedoListener(null);
        }
        // Returns the display to normal size, since effects may have changed it.
        editSession.getDisplayView().setSizeMode(ImageEditor.SizeMode.NORMAL_SIZE);
    }

    /**
     * 进入特效模式：隐藏主菜单，显示二级菜单栏
     *
     * @param effect
     * @param actionBarTitle 二级菜单栏标题
     */
    public void enterEffectMode(BaseEffect effect, String actionBarTitle) {
        // Hides the main bar, gallery and bottom menu, since they and the effect bars must never
        // show together.
        if (topMenu != null) {
            topMenu.setVisibility(View.GONE);
        }

        if (actionGallery != null) {
            actionGallery.setVisibility(View.INVISIBLE);
        }
        // 底部菜单和特效菜单单一互斥
        if (bottomMenu != null) {
            bottomMenu.setVisibility(View.GONE);
        }

        // The title is set only when the secondary bar exists.
        if (secondaryTopMenu != null) {
            secondaryTopMenu.setVisibility(View.VISIBLE);
            setTopTitle(actionBarTitle);
        }

        // Frame effects take over the bottom area, so the gallery is hidden.
        if (effect instanceof AddingNewFrameEffect) {
            hideActionGallery();
        }

        // 标记进入特效模式
        effectActive = true;
        // Notifies the display view after all menus are switched.
        editSession.getDisplayView().onEnterEffect();
    }

    /**
     * 开始使用Factory加载特效
     *
     * @param desc 特效描述
     */
    public void startFactoryEffect(EffectDescriptor desc) {
        // 加载特效Effect
        currentEffect = EffectFactory.getInstance(null).loadEffect(
                desc.getThumbnail(), desc.getClassName(), this);
        // The secondary bar is shown before new listeners replace those bound to any earlier
        // effect.
        enterEffectMode(currentEffect, desc.getTitle());

        rightView.setOnClickListener(new EffectOkListener(currentEffect));
        leftView.setOnClickListener(new EffectCancelListener(currentEffect));
        recentTracker.applyEffectName(desc.getThumbnail());
        getEditSession().currentEffect = currentEffect;

        // The effect runs last, after the menus, listeners and session are ready.
        EffectFactory.getInstance(null).performEffect(currentEffect, getEditSession());
    }

    /**
     * 设置二级Layout顶部文字
     *
     * @param title
     */
    public void setTopTitle(String title) {
        // Throws if called before the secondary bar has been looked up.
        secondaryTopMenu.setTitle(title);
    }

    /**
     * 根据分类Tag加载显示
     *
     * @param categoryTag   类型Tag
     * @param effectTypeIds 附加参数
     */
    public void openCategory(String categoryTag, int effectTypeIds) {
        // Resolves the tag to an EffectType and maps it to an icon config array; types with a
        // category panel open that panel instead, and types with no mapped array and no panel do
        // nothing. Example: a MOSAIC tag without a panel picks icon_conf_edit_mosaic and starts
        // that effect with the tag and the int.
        if (activity != null) {
            EffectType type = CategoryResolver.resolveType(categoryTag);
            int iconConfId = 0;
            switch (type) {
                case SCRAWL: { //涂鸦
                    iconConfId = R.array.icon_conf_edit_scrawl;
                }
                break;

                case FRAME_N: // 普通
                case FRAME_HV: {
                    iconConfId = R.array.icon_conf_frame;
                }
                break;

                case BUBBLE: { // 二级菜单气泡
                    iconConfId = R.array.icon_conf_decoration_bubble;
                }
                break;

                case TEXT:
                case HOT:
                case STICKER:
                case ACCESSORY: {
                    iconConfId = R.array.icon_conf_decoration;
                }
                break;

                case MOSAIC:
                    iconConfId = R.array.icon_conf_edit_mosaic;
                    break;
                default:
                    break;
            }

            // The panel check comes first, so a type with both a panel and an icon array always
            // opens the panel.
            if (type.hasCategoryPanel()) {
                showCategoryPanel(type, effectTypeIds);
            } else if (iconConfId != 0) {
                // The descriptor is built before recycle, since a recycled TypedArray must not be
                // read.
                TypedArray ta = activity.getResources().obtainTypedArray(iconConfId);
                if (ta != null) {
                    EffectDescriptor desc = new EffectDescriptor(ta);
                    if (ta != null) {
                        ta.recycle();
                    }
                    startEffect(desc, categoryTag, effectTypeIds);
                    // Hidden after the start, because the effect start does not cover the gallery
                    // in every case.
                    hideActionGallery();
                }
            }
        }
    }

    /**
     * Pending category key, code and extra, set by setPendingSave and read by saveWithName when
     * choosing the reward-ad path.
     */
    private String pendingKey;
    private int pendingCode;
    private String pendingExtra;

    /**
     * Call before saving so saveWithName can reopen this category once the reward is earned.
     */
    public void setPendingSave(String key, int code, String extra) {
        pendingKey = key;
        pendingCode = code;
        pendingExtra = extra;
    }

    public boolean isEditable() {
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Unlike setLeftButton this has no try-catch, so inflation errors reach the caller.
     */
    public void setRightButton(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        rightView = inflater.inflate(layoutId, null);
        if (currentEffect != null) {
            rightView.setOnClickListener(new EffectOkListener(currentEffect));
        }
        secondaryTopMenu.setRightView(rightView);
    }

    /**
     * 展示二级菜单效果选择
     *
     * @param v 触发查看二级菜单的Button
     */
    public void showCategory(View v) {
        // Does nothing when the button has no category list, leaving the gallery unchanged.
        EffectGalleryAdapter adapter = createCategoryAdapter(v);
        if (adapter != null) {
            //修改item间距
            ListStyleHelper.applyItemSpacing(v.getContext(), actionGallery);
            // The divider width is derived from a 58dp item width and the screen width minus 10dp;
            // DimenUtils decides the exact split.
            int itemWidth = DimenUtils.calcDividerWidth(DimenUtils.dpToPx(58.0F),
                    ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(10.0F));
            actionGallery.setDividerWidth(itemWidth);
            actionGallery.setAdapter(adapter); // 包含二级菜单内容
            adapter.notifyDataSetChanged();
            actionGallery.setVisibility(View.VISIBLE);

            // A fresh item listener is set each time the adapter changes.
            ItemClickListener itemClickListener = new ItemClickListener();
            actionGallery.setOnItemClickListener(itemClickListener); // 设置点击监听器

            // 选中编辑按钮
            if (v.getId() == R.id.edit_button_layout) {
                // Re-selects the edit button explicitly, in case it was reached some other way
                // than its own tap.
                View btn = getBottomButton(R.id.edit_button_layout);
                if (btn != null) {
                    btn.setSelected(true);
                }
            }
        }
    }

    /**
     * 底部主菜单按钮点击监听
     */
    private class BottomButtonClickListener implements View.OnClickListener {
        /**
         * 按按钮记录当前编辑类别名称
         *
         * @param v
         */
        private void updateEditCategory(View v) {
            // The label stored here is copied into each UndoRecord created by the OK listener; ids
            // not listed leave it unchanged.
            switch (v.getId()) {
                case R.id.edit_button_layout:
                    editCategory = "编辑";
                    break;
                case R.id.cosmesis_button_layout:
                    editCategory = "美容";
                    break;
                case R.id.add_button_layout:
                    editCategory = "装饰";
                    break;
                case R.id.effect_button_layout:
                    editCategory = "特效";
                    break;
                case R.id.frame_button_layout:
                    editCategory = "相框";
                    break;
                case R.id.korean_button_layout:
                    editCategory = "商城";
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // A tap on an already selected button only deselects it and hides the gallery;
            // otherwise all buttons are deselected first, so at most one stays selected.
            try {
                if (v.isSelected()) { // 当前已经被选中 说明需要取消选中状态
                    v.setSelected(false); // 恢复至未选中状态
                    hideActionGallery(); // 隐藏二级展示
                } else {
                    // 反选 将已被选中的button变为未被选中
                    for (int i = 0; i < bottomButtonIds.length; i++) {
                        BottomItemLayout button = getBottomButton(bottomButtonIds[i]);
                        if (button != null) {
                            button.setSelected(false);// 为未选中
                        }
                    }
                    // 将当前选中的btn按钮变为selected状态
                    v.setSelected(true);
                    // 修改类型
                    updateEditCategory(v);
                    // 根据点击的Button的Id展示对应内容
                    if (v.getId() == R.id.effect_button_layout) { // 特效
                        // The effect button opens a portrait-effect panel with -1 as its extra
                        // code.
                        showCategoryPanel(EffectType.EFFECT_PORTRAIT, -1);
                    } else if (v.getId() == R.id.frame_button_layout) { // 相框
                        // The frame button is not left highlighted; it builds a frame descriptor
                        // in code and starts the effect at once.
                        v.setSelected(false); // 无需高亮 直接进入特效
                        EffectDescriptor desc = new EffectDescriptor(activity.getResources().getString(R.string.material_jigsaw_frame),
                                AddingNewFrameEffect.class.getSimpleName(), "Frame");
                        startFactoryEffect(desc);
                    } else if (v.getId() == R.id.korean_button_layout) {
                        //点击后取消红点，无二级菜单
                        hideActionGallery();
                        // Tapping the korean button clears its new-item dot and shows no secondary
                        // menu.
                        getBottomButton(R.id.korean_button_layout).setNew(false);
                        v.setSelected(false);
                    } else {
                        // Edit, add and cosmesis buttons reach here; only the first two produce a
                        // gallery.
                        showCategory(v); // 展示二级菜单内容
                    }
                }
            } catch (final Exception e) {
                // Any Exception or OutOfMemoryError while opening a menu shows a retry toast and
                // closes the editor.
                e.printStackTrace();
                ToastUtil.showShortRes(R.string.oom_retry);
                finishActivity();
            } catch (final OutOfMemoryError e) {
                e.printStackTrace();
                ToastUtil.showShortRes(R.string.oom_retry);
                finishActivity();
            }
        }
    }

    /**
     * Bound to one effect when created, so a later effect needs a new listener.
     */
    private class EffectCancelListener implements View.OnClickListener {
        private BaseEffect effect = null;

        public EffectCancelListener(BaseEffect effect) {
            super();
            this.effect = effect;
        }

        @Override
        public void onClick(View v) {
            // If the effect's onCancel returns false, the screen stays in effect mode.
            if (effect != null && effect.onCancel()) {
                // Reverts the session to the last checkpoint, dropping the effect's changes before
                // the screen is restored.
                sessionManager.restoreCurrent();
                editSession.setEditing(false);
                finishEffect(effect);
                editSession.refresh();
                OverlayView panel = getOverlayView();
                if (panel != null) {
                    panel.setOnUndoRedoListener(null);
                }
                // 恢复正常显示尺寸
                editSession.getDisplayView().setSizeMode(ImageEditor.SizeMode.NORMAL_SIZE);
            }
        }
    }

    /**
     * Accepts the bound effect, recording history and restoring the main menus.
     */
    private class EffectOkListener implements View.OnClickListener {
        private BaseEffect effect;

        EffectOkListener(BaseEffect effect) {
            super();
            this.effect = effect;
        }

        @Override
        public void onClick(View v) {
            // If the effect's onOk returns false, nothing is recorded and effect mode stays.
            if (effect != null && effect.onOk()) {
                String name = null;
                // Exact class comparison, so subclasses of the one-key classes fall through to the
                // shared name.
                if (effect.getClass() == OneKeyEffectImpl.class
                        || effect.getClass() == OneKeyOriginalEffect.class) {
                    name = "beautify_effect";
                }

                // An empty name falls back to the value held in StaticStringStore.
                name = TextUtils.isEmpty(name) ? StaticStringStore.getValue() : name;
                // 记录撤销数据
                UndoHistory.UndoRecord record = new UndoHistory.UndoRecord(name, editCategory);
                // Each accepted effect adds one undo record labelled with the current
                // editCategory.
                UndoHistory.getInstance().addRecord(record);
                // Watermark effects skip the checkpoint, the cache refresh and the button update.
                if (!(effect instanceof AddingWatermarkEffect)) {
                    sessionManager.addCheckPoint(getEditSession().getEffectedBitmap());
                    // The filtered-preview cache is rebuilt in the background from the new bitmap.
                    FilteredBitmapCache.getInstance().updateCacheAsync(activity, getEditSession().getEffectedBitmap());
                    setUndoRedoEnabled(sessionManager.canUndo(), sessionManager.canRedo());
                }
                // 更新未保存状态
                sessionManager.markSaved(false, null);
                // In processing mode, after an accepted edit the right button shows saveas instead
                // of camera_next.
                if (FirstActivity.isProcessing) {
                    rightButtonText.setText(activity.getResources().getString(R.string.saveas));
                }
                // After the effect ends, the session leaves edit mode before the screen is
                // restored and refreshed.
                editSession.setEditing(false);
                finishEffect(effect);
                editSession.refresh();
                OverlayView panel = getOverlayView();
                if (panel != null) {
                    panel.setOnUndoRedoListener(null);
                }
                // 恢复正常显示尺寸
                editSession.getDisplayView().setSizeMode(ImageEditor.SizeMode.NORMAL_SIZE);
            }
        }
    }

    /**
     * Starts the picked gallery item's effect, then hides the gallery and marks the item selected.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (view != null) {
                // Items in this gallery must be EffectDescriptor instances, or the cast throws.
                EffectDescriptor desc = (EffectDescriptor) parent.getItemAtPosition(position);
                // The effect starts only when isAvailable(activity) is false and the session
                // accepts the thumbnail.
                if (!desc.isAvailable(activity) && getEditSession().canApplyEffect(desc.getThumbnail())) {
                    startFactoryEffect(desc);
                }
            }
            // The gallery is hidden whether or not an effect started.
            hideActionGallery();
            // 更新选中项
            EffectGalleryAdapter adapter = (EffectGalleryAdapter) parent.getAdapter();
            // Selection is stored in the adapter and redrawn, so the item stays marked when the
            // gallery returns.
            adapter.setSelected(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the save button, from the permission check through the name dialog to the ImageSaver
     * call.
     */
    private class SaveClickListener implements View.OnClickListener {
        /**
         * At most one progress dialog is tracked; its callbacks clear this field once the dialog
         * ends.
         */
        private MotuProgressDialog savingDialog;

        public SaveClickListener() {
            AccountInfo selectedAccount = WatermarkManager.getInstance(getActivity()).getSelected();
            if (FirstActivity.isProcessing
                    && (selectedAccount == null || selectedAccount.isLoggedIn())) {
                // In processing mode with no account or a logged-in one, the session starts out as
                // saved, so back press exits without confirming.
                sessionManager.markSaved(true, null);
            }
        }

        /**
         * 显示保存进度弹窗
         */
        private void showSavingDialog() {
            // A new dialog is shown only when none is showing, so repeated saves do not stack
            // dialogs.
            if (savingDialog == null || !savingDialog.isShowing()) {
                savingDialog = MotuProgressDialog.showProgress(activity, R.string.share_saving_file, 0);
                savingDialog.setCancelable(false);//不可取消
                savingDialog.setCallback(new MotuProgressDialog.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        // On success, a toast shows the save directory.
                        ToastUtil.showLong("已保存至" + FileNamer.getSaveDirectory());
                        savingDialog = null;
                    }

                    @Override
                    public void onCancelled() {
                        savingDialog = null;
                    }

                    @Override
                    public void onError() {
                        savingDialog = null;
                    }
                });
            }
        }

        private void onSaveUri(Uri uri) {
            if (getActivity() != null) {
                FirstActivity firstActivity = (FirstActivity) getActivity();
                if (FirstActivity.editMode != -1) {
                }
            }
        }

        /**
         * 按指定文件名保存图片
         */
        private void saveWithName(String fileName) {
            // Three outcomes: show a reward ad, reuse an already saved Uri, or save the bitmap
            // under fileName.
            if (getActivity() != null) {
                if (!TextUtils.isEmpty(pendingExtra)) {
                }
                // 需要观看激励广告时先展示广告
                if (!TextUtils.isEmpty(pendingExtra) && pendingCode != 0 && !getEditSession().isRewardUnlocked()) {
                    // Taken when pendingExtra is non-empty, pendingCode is nonzero and the reward
                    // is not unlocked; no save happens here, and the reward callback reopens the
                    // pending category.
                    AdRewardHelper instance = AdRewardHelper.getInstance();
                    instance.setRewardCallback(new AdRewardHelper.RewardCallback() {
                        @Override
                        public void onRewarded() {
                            openCategory(pendingKey, pendingCode);
                        }
                    });
                    instance.show(getActivity());
                } else if (getSessionManager().getCurrentCheckPoint().getSavedUri() != null
                        && sessionManager.isAtSavedPosition() && getSessionManager().getSavedUri() != null) {
                    // 已保存过，直接使用保存的Uri
                    onSaveUri(getSessionManager().getSavedUri());
                } else {
                    if (shouldConfirmExit()) {
                    }
                    // 显示保存进度弹框
                    showSavingDialog();

                    // Status 0 completes the dialog and records the Uri with the session manager;
                    // -1, -7 and -8 complete it with an unknown, memory or I/O message, and other
                    // codes change nothing.
                    ImageSaver.SaveResultListener listener = new ImageSaver.SaveResultListener() {
                        @Override
                        public void onSaveResult(int status, Uri saveUri, Object args) {
                            switch (status) {
                                case 0: { // 保存成功
                                    AccountInfo selectedAccount = WatermarkManager.getInstance(activity).getSelected();
                                    if (selectedAccount != null && selectedAccount.isLoggedIn()) {
                                    }
                                    // The dialog is touched only while the activity is alive.
                                    if (activity != null && !activity.isFinishing()) {
                                        if (savingDialog != null) {
                                            savingDialog.completeSuccess();
                                        }
                                    }
                                    // Records the Uri as saved at this position; handleBackPressed
                                    // and the reuse branch above read this state.
                                    sessionManager.markSaved(true, saveUri);
                                    break;
                                }
                                case -1: {
                                    if (savingDialog != null) {
                                        savingDialog.completeError(R.string.save_to_local_fail, R.string.save_fail_unkown);
                                    }
                                    break;
                                }
                                case -7: {
                                    if (savingDialog != null) {
                                        savingDialog.completeError(R.string.save_to_local_fail, R.string.save_fail_memory);
                                    }
                                    break;
                                }
                                case -8: {

                                    if (savingDialog != null) {
                                        savingDialog.completeError(R.string.save_to_local_fail, R.string.save_fail_io);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    };

                    // accountLoggedOut is true only for an existing account that is not logged in;
                    // a null account counts as not logged out.
                    AccountInfo selectedAccount = WatermarkManager.getInstance(activity).getSelected();
                    boolean accountLoggedOut = selectedAccount != null
                            && !selectedAccount.isLoggedIn();
                    if (FirstActivity.isProcessing
                            && getSessionManager().isAtSavedPosition() && !accountLoggedOut) {
                        // In processing mode at the saved position, the saver is called with a
                        // null Uri and no file name.
                        ImageSaver imageSaver = new ImageSaver();
                        imageSaver.save(activity, (Uri) null, null, listener);
                    } else {
                        // When the current checkpoint already has a saved Uri, the display's
                        // current bitmap is saved; otherwise its base bitmap is.
                        if (getSessionManager().getCurrentCheckPoint().getSavedUri() != null && !accountLoggedOut) {
                            Bitmap saveBmp = getEditSession().getDisplayView().getCurrentBitmap();
                            ImageSaver imageSaver = new ImageSaver();
                            imageSaver.save(activity, saveBmp, fileName, listener);
                        } else {
                            Bitmap saveBmp = getEditSession().getDisplayView().getBitmap();
                            ImageSaver imageSaver = new ImageSaver();
                            imageSaver.save(activity, saveBmp, fileName, listener);
                        }
                        // Commits undo history in both bitmap branches, but not in the processing
                        // branch above.
                        UndoHistory.getInstance().commit();
                    }
                }
            }
        }

        /**
         * 弹出保存为名称的输入框
         */
        private void showNameDialog() {
            // The input starts with the default name from FileNamer; the dialog cannot be
            // dismissed by back or outside taps.
            final InputDialogBuilder builder = new InputDialogBuilder(activity);
            builder.initLayout().setCancelable(false).showTitleBar()
                    .setTitle("保存为")
                    .setInput(true, FileNamer.buildDefaultName(""))
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = builder.getInputText();
                            // Null or empty input does nothing, so no save starts.
                            if (name != null && !name.equals("")) {
                                saveWithName(name);
                            }
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }

        @Override
        public void onClick(View v) {
            // 有存储权限时弹出保存框，否则申请权限
            List<String> toApplyList = new ArrayList<>();
            // checkSelfPermission needs API 23, which the class-level NewApi suppression allows.
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // With the permission granted, the name dialog opens at once.
            if (toApplyList.size() == 0) {
                showNameDialog();
            } else {
                String[] tmpList = new String[toApplyList.size()];
                toApplyList.toArray(tmpList);
                // The grant result goes to the activity's permission callback with this request
                // code; this listener does not show the dialog afterwards.
                activity.requestPermissions(tmpList, 1028);
            }
        }
    }

    /**
     * Swaps each view's visibility with its stored value. Example: bottomMenu VISIBLE with
     * INVISIBLE stored becomes INVISIBLE and stores VISIBLE; a second call restores VISIBLE. Views
     * still null are skipped, and their stored values stay.
     */
    public void swapSavedVisibilities() {
        if (bottomMenu != null) {
            int tmp = bottomMenu.getVisibility();
            bottomMenu.setVisibility(savedBottomVisibility);
            savedBottomVisibility = tmp;
        }
        if (secondaryTopMenu != null) {
            int tmp = secondaryTopMenu.getVisibility();
            secondaryTopMenu.setVisibility(savedTopVisibility);
            savedTopVisibility = tmp;
        }
        if (topMenu != null) {
            int tmp = topMenu.getVisibility();
            topMenu.setVisibility(savedMenuVisibility);
            savedMenuVisibility = tmp;
        }
        if (galleryView != null) {
            int tmp = galleryView.getVisibility();
            galleryView.setVisibility(savedGalleryVisibility);
            savedGalleryVisibility = tmp;
        }
        if (actionGallery != null) {
            int tmp = actionGallery.getVisibility();
            actionGallery.setVisibility(savedListVisibility);
            savedListVisibility = tmp;
        }
        if (overlayView != null) {
            int tmp = overlayView.getVisibility();
            overlayView.setVisibility(savedOverlayVisibility);
            savedOverlayVisibility = tmp;
        }
        if (overlayContainer != null) {
            int tmp = overlayContainer.getVisibility();
            overlayContainer.setVisibility(savedContainerVisibility);
            savedContainerVisibility = tmp;
        }
        if (categoryPanel != null) {
            int tmp = categoryPanel.getVisibility();
            categoryPanel.setVisibility(savedPanelVisibility);
            savedPanelVisibility = tmp;
        }
    }

    /**
     * Same as setTopTitle but takes a string resource.
     */
    public void setTopTitleRes(int resId) {
        String text = activity.getString(resId);
        secondaryTopMenu.setTitle(text);
    }

    /**
     * True if any listed view is VISIBLE; overlayView is not among those checked.
     */
    public boolean isAnyPanelVisible() {
        if ((bottomMenu != null && bottomMenu.getVisibility() == View.VISIBLE) ||
                (secondaryTopMenu != null && secondaryTopMenu.getVisibility() == View.VISIBLE) ||
                (topMenu != null && topMenu.getVisibility() == View.VISIBLE) ||
                (galleryView != null && galleryView.getVisibility() == View.VISIBLE) ||
                (actionGallery != null && actionGallery.getVisibility() == View.VISIBLE) ||
                (overlayContainer != null && overlayContainer.getVisibility() == View.VISIBLE) ||
                (categoryPanel != null && categoryPanel.getVisibility() == View.VISIBLE)) {
            return true;
        }
        return false;
    }

    /**
     * Clears any running animation before hiding; throws if actionGallery has not been looked up.
     */
    public void hideActionGallery() {
        actionGallery.clearAnimation();
        actionGallery.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the gallery once for each selected button; every id must exist in bottomMenu, or
     * isSelected throws.
     */
    public void deselectBottomButtons() {
        View bottomMenu = getBottomMenu();
        for (int i = 0; i < bottomButtonIds.length; i++) {
            View button = bottomMenu.findViewById(bottomButtonIds[i]);
            if (button.isSelected()) {
                button.setSelected(false);
                hideActionGallery();
            }
        }
    }

    public EditorView getEditSession() {
        return editSession;
    }

    public BrushHistory getPanelHelper() {
        return panelHelper;
    }

    public OperationQueue getSessionManager() {
        return sessionManager;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    public AdapterView getGalleryView() {
        return galleryView;
    }

    public AdapterView<ListAdapter> getActionGallery() {
        return actionGallery;
    }

    /**
     * Looks the bar up again if it is missing but the root view exists.
     */
    public TopBarLayout getSecondaryTopMenu() {
        if (secondaryTopMenu == null && rootView != null) {
            secondaryTopMenu = (TopBarLayout) rootView.findViewById(R.id.topMenu_gc);
        }
        return secondaryTopMenu;
    }

    public ViewGroup getActionLayout() {
        return actionLayout;
    }

    public TopBarLayout getTopMenu() {
        return topMenu;
    }

    public View getBottomMenu() {
        return bottomMenu;
    }

    public View getAdBanner() {
        return adBanner;
    }

    /**
     * Throws if the secondary bar has not been looked up.
     */
    public CharSequence getTopTitle() {
        return secondaryTopMenu.getTitle();
    }

    public boolean isEffectActive() {
        return effectActive;
    }

    /**
     * Returns an unshown, non-cancelable dialog; the caller shows and dismisses it.
     */
    public Dialog createProgressDialog() {
        Dialog ret = new Dialog(activity, R.style.TransparentDialog);
        ret.setContentView(R.layout.progress_dialog);
        ret.setCancelable(false);
        return ret;
    }

    /**
     * 按退出按钮需要判断当前是否编辑过
     *
     * @return 是否弹出了确认框
     */
    public boolean handleBackPressed() {
        // Unsaved edits show an exit dialog whose cancel callback closes the editor. When saved,
        // editMode other than -1 returns RESULT_CANCELED; otherwise RESULT_OK carries the saved
        // Uri. Returns true only when the dialog was shown.
        boolean dialogShown = false;
        try {
            if (!sessionManager.isAtSavedPosition()) {
                ExitConfirmDialog dialog = ExitConfirmDialog.newInstance(new CommonDialogFragment.CancelCallback() {
                    @Override
                    public void onCancel() {
                        finishActivity();
                    }
                });
                // Shown through the platform fragment manager with an empty tag.
                dialog.show(activity.getFragmentManager(), "");
                dialogShown = true;
            } else {
                if (FirstActivity.editMode != -1) {
                    activity.setResult(Activity.RESULT_CANCELED);
                    finishActivity();
                } else {
                    Intent intent = new Intent();
                    intent.setData(sessionManager.getSavedUri());
                    activity.setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                    if (shouldConfirmExit()) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while deciding still closes the editor.
            finishActivity();
        }
        return dialogShown;
    }

    /**
     * If finish throws, releaseMemory is skipped, since both share one try block.
     */
    public void finishActivity() {
        try {
            activity.finish();
            releaseMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放编辑记录
     */
    public void releaseMemory() {
        // Resets the checkpoint history; System.gc is only a hint to the runtime.
        try {
            sessionManager.reset();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops only the reference; the view's state and placement are unchanged.
     */
    public void clearOverlayContainer() {
        overlayContainer = null;
    }

    public View getOverlayContainer() {
        return overlayContainer;
    }

    /**
     * Null unless a category panel is currently in actionLayout.
     */
    public CategoryPanel getCategoryPanel() {
        return categoryPanel;
    }
}
