/*
 * Base for editing effects: each effect gets the edit panel controller and helpers that add its
 * control view to the controller's action layout and remove it again. Subclasses implement
 * perform, onOk and onCancel. They may override the default hooks, which allow the back key,
 * report that the effect is not an image filter, and do nothing for updateView, the two-argument
 * perform and setNewStateBack. A view added through addMenuLayout is also registered as the
 * controller's overlay container, and removeMenuLayout removes it and clears that container.
 */
package com.cytemex.addtext.effectlib;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytemex.addtext.R;
import com.cytemex.addtext.crop.GroundImage;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.EditorView;

/**
 * Intro: 添加一个特效，这个类都是必须继承的.
 *
 */
public abstract class BaseEffect {
	/* 控制是否在后台线程检测人脸 */
	protected boolean mShouldDetectFace = false;
	/**
	 * May be null: the add and remove helpers check for that, but the getters below use it
	 * directly, so they need a non-null controller.
	 */
	private EditPanelController mLayoutController;


	public BaseEffect(EditPanelController layoutController) {
		this.mLayoutController = layoutController;
	}

	/**
	 * 是否禁用返回键
	 * @return boolean 是否禁用
	 */

	public boolean disableBackKey() {
		return false;
	}
	/**
	 * 确认事件
	 * @return boolean 是否能够响应这个动作
	 */
	public abstract boolean onOk(); //确定键的回调函数

	/**
	 * 取消事件
	 * @return boolean  是否能够响应这个动作
	 */
	public abstract boolean onCancel(); //取消键的回调函数

	/**
	 * 执行特效
	 */
	public abstract void perform();
	
	/**
	 * 更新视图
	 */
	public void updateView(String data, int index){};

	protected void addMenuLayout(View layoutView) {
		this.addMenuLayout(layoutView, null);
	}

	protected void addMenuLayout(View layout, RelativeLayout.LayoutParams params) {
		// The overlay container is set only when the view was actually added, which happens only
		// with a controller present.
		if (this.addViewToBarLayout(layout, params)) {
			this.mLayoutController.setOverlayContainer(layout);
		}
	}

	/**
	 * 添加特效的操作界面，也就是向底层的那个Layout添加一个子 View . width and height is -2 
	 * 
	 * @param layout
	 * @param params 更加复杂参数设置. 
	 * @return
	 */
	private boolean addViewToBarLayout(View layout, RelativeLayout.LayoutParams params) {
		boolean result = false;
		if (this.mLayoutController != null) {
			if (params == null) {//参数为空时使用默认布局参数
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// The default placement is wrap-content size, aligned to the bottom, centred
				// horizontally and above the view with id topMenu_gc.
				params.addRule(RelativeLayout.ABOVE, R.id.topMenu_gc);
			}
			this.mLayoutController.getActionLayout().addView(layout, params);//添加到ActionLayout
			result = true;
		}

		return result;
	}

	/**
	 * 移除特效的操作界面
	 * 
	 * @param layout
	 */
	protected void removeMenuLayout(View layout) {
		if (layout != null && this.mLayoutController != null) {
			this.mLayoutController.getActionLayout().removeView(layout);//移除layout
			// Clears the overlay container that addMenuLayout set, so only one effect view is
			// expected to be registered at a time.
			this.mLayoutController.clearOverlayContainer();//清理容器
		}
	}

	protected EditPanelController getLayoutController() {
		return this.mLayoutController;
	}
	
	protected EditorView getScreenControl() {
		return this.mLayoutController.getEditSession();
	}
	
	protected Activity getActivity(){
		return this.mLayoutController.getActivity();
	}

	/**
	 * 获得底层对象
	 */
	protected GroundImage getGroundImage() {
		return this.getScreenControl().getGroundImage();
	}

	public boolean isImageFilter() {
		return false;
	}
	
	/**
	 * EffectFactory.performEffectWithArgs calls this, and it does nothing unless a subclass
	 * overrides it.
	 */
	public void perform(String paramKey, int paramValue) {}
	
	/**
	 * 更新功能的new状态
	 */
	protected void setNewStateBack() {
	};
}
