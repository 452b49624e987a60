/*
 * Fills the shared dialog layout of CommonDialogFragment with this message and these labels. Only
 * the cancel button is handled here, by forwarding it to the callback.
 */
package com.cytemex.addtext.crop;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytemex.addtext.R;

/**
 * Asked on leaving with unsaved edits: discarding calls the cancel callback, staying only closes.
 */
public class ExitConfirmDialog extends CommonDialogFragment {

    private CancelCallback callback;

    public static ExitConfirmDialog newInstance(CancelCallback callback) {
        ExitConfirmDialog dialog = new ExitConfirmDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view first, so the setters below have views to fill.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setDescription(R.string.exit_confirm_text, Gravity.CENTER);
        // The cancel slot carries the discard label, so onCancelClicked means leaving and dropping
        // the edits, while the enter slot means staying.
        setCancelButton(R.string.exit_confirm_discard);
        setEnterButton(R.string.exit_confirm_stay);
        return view;
    }

    @Override
    protected void onCancelClicked() {
        callback.onCancel();
    }
}
