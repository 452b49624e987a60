/*
 * Loads the image named by the launching intent's data URI, hands it to the text and effect
 * editor, and then shows an interstitial ad. onCreate sizes an ImageSaver from AppPreferences and
 * starts a BitmapLoader that posts its result to the shared handler. The handler passes the result
 * code and bitmap to the renderer, whose render listener is this activity, so control comes back
 * in onBitmapReady. On success, onBitmapReady wires the bitmap into the EditPanelController and
 * requests the ad, which is shown in onADReceive. Key presses, activity results and permission
 * results are routed to the same controller.
 */
package com.cytemex.addtext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cytemex.addtext.crop.AppPreferences;
import com.cytemex.addtext.crop.BitmapLoader;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.ImageSaver;
import com.cytemex.addtext.crop.SdCardChecker;
import com.cytemex.addtext.crop.ToastUtil;
import com.cytemex.addtext.effectlib.EffectDescriptor;
import com.cytemex.addtext.effectlib.FilteredBitmapCache;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class FirstActivity extends Activity implements ImageSaver.RenderListener, UnifiedInterstitialADListener,
        UnifiedInterstitialMediaListener {


    private ImageSaver renderer;
    private EditPanelController editState;

    public int arrayResId = 0;
    private String text;
    private int textColor;
    private String fontName;
    private UnifiedInterstitialAD iad;
    public static boolean isLoaded = false;
    public static boolean isProcessing = false;
    public static int editMode = -1;

    /**
     * Message code 1 carries a result code in arg1 and a Bitmap in obj. If rendering throws, the
     * renderer is called again with a null bitmap, so the failure still reaches the listener.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        renderer.renderBitmap(msg.arg1, (Bitmap) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        renderer.renderBitmap(msg.arg1, null);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Maps a play policy to the value passed to the ad SDK. Policies 1 and 2 pass through
     * unchanged, and any value outside 0 to 2 becomes 0. For 0 the result depends on Wi-Fi: it is
     * 1 when a Wi-Fi network is connected and 2 otherwise. For example, 0 on mobile data gives 2,
     * and 7 gives 0.
     */
    public static int getNetworkType(int playPolicy, Context context) {
        int policy = 1;
        if (playPolicy == 1) {
            policy = playPolicy;
        } else if (playPolicy == 0) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (active != null && active.isConnected()) {
                policy = 1;
            } else {
                policy = 2;
            }
        } else if (playPolicy == 2) {
            policy = playPolicy;
        } else {
            policy = 0;
        }

        return policy;
    }

    /**
     * Raises any explicit brightness below 0.8 to 0.8, so 0.5 becomes 0.8. A brightness of 0 or a
     * negative value, which means no override, is left as it is.
     */
    private void ensureMinBrightness() {
        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        if (params.screenBrightness < 0.8f && params.screenBrightness > 0.0f) {
            params.screenBrightness = 0.8f;
        }

        getWindow().setAttributes(params);
    }

    /**
     * Closes and destroys any previous interstitial before creating a new one, so at most one
     * instance exists and it is always bound to this activity as listener.
     */
    private UnifiedInterstitialAD getIAD() {
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }

        iad = new UnifiedInterstitialAD(this, "YOUR_APP_ID", "YOUR_POS_ID", this);
        return iad;
    }

    /**
     * Needs iad to be non-null, so it must run after getIAD. Uses default video options and the
     * Wi-Fi-dependent play policy derived from getNetworkType(0, ...).
     */
    private void applyVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption option = builder.build();
        iad.setVideoOption(option);
        iad.setVideoPlayPolicy(getNetworkType(0, this));
    }

    /**
     * The order matters: the ad is created, then configured, then loaded. Showing happens later,
     * in onADReceive, once the load succeeds.
     */
    private void loadIAD() {
        iad = getIAD();
        applyVideoOption();
        iad.loadAD();
    }

    private void showAD() {
        if (iad != null) {
            iad.show();
        }
    }

    @Override
    public void onBitmapReady(int result, Bitmap bitmap) {
        // A negative result or a missing bitmap is a failure, and the activity finishes either
        // way. Code -5 triggers a garbage collection and the out-of-memory toast, while any other
        // failure shows the generic open error.
        if (result < 0 || bitmap == null) {
            try {
                if (result == -5) {
                    System.gc();
                    ToastUtil.showLongRes(R.string.oom);
                } else {
                    Log.e("", "open error!!!~~~ rst:" + result);
                    ToastUtil.showLongRes(R.string.open_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FirstActivity.this.finish();
            return;
        }

        try {

            // Only result 0 starts editing; a positive result with a bitmap does nothing. Editing
            // is locked to portrait, and the loaded bitmap becomes the first checkpoint, marked as
            // saved.
            if (result == 0) {

                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                editState.getSessionManager().addCheckPoint(bitmap);
                editState.getSessionManager().markSaved(true, null);
                editState.attachToActivity(this, FirstActivity.editMode);
                editState.setPendingSave(text, textColor, fontName);
                editState.getEditSession().attachEditor(editState, bitmap);
                // Preset text takes priority; otherwise a non-zero arrayResId supplies a
                // typed-array effect description, which is applied straight away with the action
                // gallery hidden.
                if (this.text != null) {
                    editState.openCategory(this.text, this.textColor);
                } else if (arrayResId != 0) {
                    TypedArray tarray = this.getResources().obtainTypedArray(arrayResId);
                    EffectDescriptor des = new EffectDescriptor(tarray);
                    editState.startFactoryEffect(des);
                    editState.hideActionGallery();
                }

                // The filter cache update and the ad request start only after the editor is
                // attached. An error or OOM here closes the activity.
                FilteredBitmapCache.getInstance().updateCacheAsync(this, bitmap);
                loadIAD();
            }

        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    /**
     * Returns the value that onKeyUp reports as handled. It returns false when an edit-session
     * listener disables the back key, when no panel is visible (saved visibilities are swapped),
     * or when an effect is active (its top-left menu button is clicked). Every other path,
     * including an exception, which also finishes through the controller, returns true.
     */
    public boolean handleBackPress() {
        try {

            if (editState.getEditSession().backKeyListener != null
                    && editState.getEditSession().backKeyListener.disableBackKey()) {
                return false;
            }

            if (!editState.isAnyPanelVisible()) {

                editState.swapSavedVisibilities();
                return false;

            } else {

                if (editState.isEffectActive()) {

                    editState.getSecondaryTopMenu().getLeftView().callOnClick();
                    return false;
                } else {
                    if (editState.handleBackPressed()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            editState.finishActivity();
        }
        return true;
    }

    @Override
    public void onADClicked() {
        // Logs the click URL from the ad's extra map, or an empty string if there is no map.
        Log.i("FirstActivity",
                "onADClicked : " + (iad.getExt() != null ? iad.getExt().get("clickUrl") : ""));
    }

    @Override
    public void onADClosed() {
        Log.i("FirstActivity", "onADClosed");
    }

    @Override
    public void onADExposure() {
        Log.i("FirstActivity", "onADExposure");
    }

    @Override
    public void onADLeftApplication() {
        Log.i("FirstActivity", "onADLeftApplication");
    }

    @Override
    public void onADOpened() {
        Log.i("FirstActivity", "onADOpened");
    }

    @Override
    public void onADReceive() {
        // A media listener is attached only for pattern type 2. The ad is shown as soon as it is
        // received, with no extra trigger.
        if (iad.getAdPatternType() == 2) {
            iad.setMediaListener(this);
        }
        Log.d("FirstActivity", "eCPM = " + iad.getECPM() + " , eCPMLevel = " + iad.getECPMLevel());
        showAD();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 returns the text bubble string: on RESULT_OK it is copied into the edit
        // session; any other result clears the bubble.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                String text = data.getStringExtra("text_bubble_pre_str");
                editState.getEditSession().setTextBubbleText(text);
            } else {
                editState.getEditSession().clearTextBubble();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFormat(PixelFormat.RGBA_8888);

        // Pins the orientation the activity started in; onBitmapReady later switches to portrait
        // once editing begins.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // ToastUtil and AppPreferences are initialised before getImageSize and before any toast.
        // The handler is given to the renderer before the loader starts, so the loaded bitmap has
        // a target.
        ToastUtil.init(this);
        AppPreferences.init(this);
        editState = new EditPanelController();

        int[] sizes = AppPreferences.getImageSize();

        renderer = new ImageSaver(sizes[0], sizes[1]);
        renderer.attachContext(this);
        renderer.setRenderListener(this);
        renderer.setHandler(handler);
        new BitmapLoader().loadAsync(this, getIntent().getData(), sizes[0], sizes[1], handler, false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Search is consumed, menu swaps panel visibility, and any key not handled here goes to
        // the superclass. Back uses whatever handleBackPress returns.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = handleBackPress();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key is consumed without any action.
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                editState.swapSavedVisibilities();
                // The check runs after the swap, so the hint toast appears when the menu key has
                // just hidden every panel.
                if (!editState.isAnyPanelVisible()) {
                    ToastUtil.showShortRes(R.string.press_menu_key);
                }
            } catch (Exception e) {
                e.printStackTrace();
                editState.finishActivity();
            }
        } else {

            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("FirstActivity", String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // For request 1028, the save dialog opens only if the first permission was granted;
        // otherwise a toast is shown.
        if (requestCode == 1028) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission granted

                editState.showSaveDialog();

            } else {
                Toast.makeText(this, getString(R.string.picker_str_save), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity closes whenever it resumes without mounted external storage, including
        // after returning from another app.
        if (!SdCardChecker.isSdCardMounted(this)) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ensureMinBrightness();
    }

    @Override
    protected void onDestroy() {
        // The interstitial holds this activity as its listener.
        if (iad != null) {
            iad.destroy();
            iad = null;
        }
        super.onDestroy();
    }

    /**
     * The video callbacks only write to the log.
     */
    @Override
    public void onVideoCached() {
        Log.i("FirstActivity", "onVideoCached");
    }

    @Override
    public void onVideoComplete() {
        Log.i("FirstActivity", "onVideoComplete");
    }

    @Override
    public void onVideoError(AdError error) {
        Log.i("FirstActivity", "onVideoError, code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
    }

    @Override
    public void onVideoInit() {
        Log.i("FirstActivity", "onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        Log.i("FirstActivity", "onVideoLoading");
    }

    @Override
    public void onVideoPageClose() {
        Log.i("FirstActivity", "onVideoPageClose");
    }

    @Override
    public void onVideoPageOpen() {
        Log.i("FirstActivity", "onVideoPageOpen");
    }

    @Override
    public void onVideoPause() {
        Log.i("FirstActivity", "onVideoPause");
    }

    @Override
    public void onVideoReady(long duration) {
        Log.i("FirstActivity", "onVideoReady, duration = " + duration);
    }

    @Override
    public void onVideoStart() {
        Log.i("FirstActivity", "onVideoStart");
    }

}
