/*
 * Wraps one Dialog behind chainable setters. The constructor drops the window title, then
 * initLayout must run before any other setter, since it loads the content and finds the title,
 * input and buttons those setters use. After show, getInputText reads the current text, for
 * example from the positive button's listener.
 */
package com.cytemex.addtext.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cytemex.addtext.R;

/**
 * Builds a dialog with a title bar, a text input and two buttons. A button press runs its
 * listener and closes the dialog.
 */
public class InputDialogBuilder {
    private final Dialog dialog;
    private TextView titleView;
    private EditText input;
    private TextView positiveButton;
    private TextView negativeButton;

    public InputDialogBuilder(Activity activity) {
        dialog = new Dialog(activity);
        // Android requires window features to be requested before the content is set, so this runs
        // here, ahead of initLayout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public InputDialogBuilder initLayout() {
        dialog.setContentView(R.layout.input_dialog);
        titleView = (TextView) dialog.findViewById(R.id.input_dialog_title);
        input = (EditText) dialog.findViewById(R.id.input_dialog_text);
        positiveButton = (TextView) dialog.findViewById(R.id.input_dialog_ok);
        negativeButton = (TextView) dialog.findViewById(R.id.input_dialog_cancel);
        return this;
    }

    public InputDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public InputDialogBuilder showTitleBar() {
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public InputDialogBuilder setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public InputDialogBuilder setInput(boolean show, String text) {
        // GONE hides the input without keeping its space, and the text is still set while it is
        // hidden.
        input.setVisibility(show ? View.VISIBLE : View.GONE);
        input.setText(text);
        // Puts the cursor after any prefilled text, e.g. after the fifth character for a
        // five-letter name.
        input.setSelection(input.length());
        return this;
    }

    public InputDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public InputDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        return this;
    }

    /**
     * The listener must not be null. It runs first and the dismiss follows, so a press always
     * closes the dialog, whatever the listener did.
     */
    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Reads the text live, so it needs initLayout first and still works inside a button listener.
     */
    public String getInputText() {
        return input.getText().toString();
    }
}
