/*
 * Alert dialog with chainable setters that take string resource ids. Each button calls its
 * PositiveCallback, if one is given, and the dialog then closes, since AlertDialog buttons dismiss
 * on click.
 */
package com.cytemex.addtext.crop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with yes/no buttons; a button runs its callback (if any) and closes the dialog.
 */
public class MotuAlertDialog extends AlertDialog {

    public interface PositiveCallback {
        void onPositive();
    }

    public MotuAlertDialog(Context context) {
        super(context);
    }

    public MotuAlertDialog setMessage(int messageRes) {
        setMessage(getContext().getString(messageRes));
        return this;
    }

    public MotuAlertDialog setPositiveButton(int textRes, PositiveCallback callback) {
        setButton(BUTTON_POSITIVE, getContext().getString(textRes), listener(callback));
        return this;
    }

    /**
     * Takes the same callback type as the positive button; passing null gives a button that only
     * closes the dialog.
     */
    public MotuAlertDialog setNegativeButton(int textRes, PositiveCallback callback) {
        setButton(BUTTON_NEGATIVE, getContext().getString(textRes), listener(callback));
        return this;
    }

    private DialogInterface.OnClickListener listener(final PositiveCallback callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The null check lets a button be added with no action.
                if (callback != null) {
                    callback.onPositive();
                }
            }
        };
    }
}
