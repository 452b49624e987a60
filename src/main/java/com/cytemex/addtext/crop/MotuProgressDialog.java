/*
 * Full-screen progress dialog whose outcome is held in resultState: 2 while working, 0 on success,
 * 1 on error and 3 when cancelled. completeSuccess dismisses at once, while completeError shows
 * the error icon and new texts, then dismisses after dismissDelay milliseconds through a Timer.
 * The dismiss listener stops that timer and reports the final state to the ResultCallback. Touches
 * and the back key open a confirmation dialog only when cancelable is set and work is still
 * running, and confirming calls cancel.
 */
package com.cytemex.addtext.crop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytemex.addtext.R;

import java.util.Timer;
import java.util.TimerTask;

public class MotuProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView titleView;
    private TextView textView;
    private boolean cancelable;
    private int dismissDelay;
    private int titleRes;
    private int textRes;
    private Timer timer;
    private boolean created = false;
    /**
     * Starts at 2 (working); cancel and the touch and back-key handlers act only in this state.
     */
    private int resultState = 2;
    private ResultCallback callback;
    private MotuAlertDialog cancelDialog;

    public interface ResultCallback {
        void onSuccess();
        void onCancelled();
        void onError();
    }

    /**
     * The translucent full-screen theme makes the dialog cover the whole screen, so
     * dispatchTouchEvent sees every touch.
     */
    protected MotuProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Dialogs made here have cancelable set to false, so touches and the back key never offer
     * cancellation for them.
     */
    public static MotuProgressDialog showProgress(Context context, int titleRes, int textRes) {
        MotuProgressDialog dialog = new MotuProgressDialog(context);
        dialog.cancelable = false;
        dialog.setTexts(titleRes, textRes);
        // An error result stays visible for 2000 ms before the dialog closes itself.
        dialog.dismissDelay = 2000;
        dialog.show();
        return dialog;
    }

    private void showCancelDialog() {
        // Prevents stacking a second confirmation dialog while one is already showing.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }

        cancelDialog = new MotuAlertDialog(getContext())
                .setMessage(R.string.if_save_net_cancel)
                .setPositiveButton(R.string.setting_image_save_yes, new MotuAlertDialog.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        // Goes through the overridden cancel, which sets state 3, so the callback
                        // receives onCancelled.
                        MotuProgressDialog.this.cancel();
                    }
                })
                .setNegativeButton(R.string.setting_image_save_no, null);
        cancelDialog.show();
    }

    private void setTexts(int titleRes, int textRes) {
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    private void setListeners() {
        // Routes any framework cancel into the overridden cancel, which only acts while the state
        // is still 2.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MotuProgressDialog.this.cancel();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops a pending delayed dismiss from running after the dialog has already
                // closed.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }

                if (callback != null) {
                    // State 2 has no case, so a dismissal while still working reports nothing to
                    // the callback.
                    switch (resultState) {
                        case 0:
                            callback.onSuccess();
                            break;
                        case 1:
                            callback.onError();
                            break;
                        case 3:
                            callback.onCancelled();
                            break;
                    }
                }
            }
        });
    }

    private void updateViews() {
        // Views are null until onCreate, which runs during show(); until then state and texts are
        // only stored, and onCreate applies them.
        if (created == false) {
            return;
        }

        switch (resultState) {
            case 0:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.i_motu_progress_dialog_ok);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.i_motu_progress_dialog_err);
                break;
            case 2:
                progressBar.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                break;
        }

        // A resource id of 0 means no title, and the view is hidden.
        if (titleRes == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            // A bad title id hides the title instead of failing; the text below has no such guard.
            try {
                titleView.setText(titleRes);
            }
            catch (Exception e) {
                e.printStackTrace();
                titleView.setVisibility(View.GONE);
            }
        }

        if (textRes == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textRes);
        }
    }

    public void completeSuccess() {
        resultState = 0;
        this.dismiss();
    }

    public void completeError(int titleRes, int textRes) {
        resultState = 1;
        setTexts(titleRes, textRes);
        updateViews();

        // TimerTask runs on the Timer's own background thread, not the thread that called
        // completeError.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MotuProgressDialog.this.dismiss();
            }
        }, dismissDelay);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // Only a dialog that is still working can be cancelled; after success or error this does
        // nothing, so the callback reports the real outcome.
        if (resultState == 2) {
            resultState = 3;
            dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (cancelable) {
            if (resultState == 2) {
                showCancelDialog();
            }
        }

        // Always consumes the touch, so neither the dialog's views nor anything behind it receive
        // touches.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motu_progress_dialog);

        titleView = (TextView)findViewById(R.id.title);
        textView = (TextView)findViewById(R.id.text);
        imageView = (ImageView)findViewById(R.id.image);
        progressBar = (ProgressBar)findViewById(R.id.pbar);

        created = true;
        updateViews();
        setCanceledOnTouchOutside(false);
        // Listeners are attached after the views exist, since the dismiss path relies on state set
        // through them.
        setListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (cancelable) {
            if (resultState == 2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    showCancelDialog();
                }
            }
        }

        // Returning false reports the key as not handled by this dialog.
        return false;
    }
}
