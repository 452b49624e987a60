package com.cytemex.addtext.crop;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytemex.addtext.R;

/**
 * The common version of dialog fragment: it could have title, descriptions,
 * options, cancel and enter button. All of these are optional, so CDF could be
 * a dialog with a title only, or just options to let user select upon, or even
 * a dialog acts like a toast (with all fields empty except a description
 * message).
 */
public abstract class CommonDialogFragment extends DialogFragment implements
        DialogInterface.OnCancelListener, View.OnTouchListener {

    /**
     * The interface for selection callback
     */
    public static interface SelectionCallback {
        /**
         * Process the given selection
         *
         * @param selection the selection
         */
        public void onSelected(int selection);
    }

    /**
     * The interface for cancel callback
     */
    public static interface CancelCallback {
        /**
         * Process the cancel action
         */
        public void onCancel();
    }

    private RadioGroup optionGroup;
    private boolean hasTitle;
    private LayoutInflater inflater;

    /**
     * Show the CommonDialogFragment instance
     *
     * @param manager   the fragment manage
     * @param className the class name
     */
    @Override
    public void show(FragmentManager manager, String className) {
        // Commits while allowing state loss, so showing after the host has saved its state does
        // not throw. A null manager shows nothing.
        if (manager != null) {
            FragmentTransaction ft = manager.beginTransaction();
            if (ft != null) {
                ft.add(this, className);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a touch on the root view itself dismisses. Touches on child views are passed on.
        if (v == this.getView()) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Start of Dialog methods
    // ///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensures no title view
        setStyle(STYLE_NO_TITLE, R.style.more_icon_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Every setter below reads rootView or optionGroup, so they work only after onCreateView
        // has run.
        rootView = inflater.inflate(R.layout.common_dialog_fragment_layout, container, false);
        optionGroup = (RadioGroup) rootView.findViewById(R.id.radio_selector_group);
        optionGroup.setOnCheckedChangeListener(optionChangeListener);

        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // no op
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // End of Dialog methods
    // ///////////////////////////////////////////////////////////////////////////////////////////

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Start of new methods
    // ///////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Sets the CDF's title
     *
     * @param resId the title string resource ID
     */
    protected void setTitle(int resId) {
        // hasTitle only changes padding for descriptions set after this call, so call setTitle
        // before setDescription.
        TextView tv = (TextView) rootView.findViewById(R.id.common_dialog_tile_text_view);
        if (tv != null) {
            tv.setText(resId);
            tv.setVisibility(View.VISIBLE);
            hasTitle = true;
        }
    }

    /**
     * Sets the CDF's description
     *
     * @param resId   the description string resource ID
     * @param gravity the text gravity
     */
    protected void setDescription(int resId, int gravity) {
        TextView tv = (TextView) rootView.findViewById(R.id.common_dialog_description_text_view);
        if (tv != null) {
            tv.setText(resId);
            tv.setGravity(gravity);

            applyPadding(tv);

            tv.setVisibility(View.VISIBLE);
        }
    }

    private void applyPadding(TextView tv) {
        // Without a title, the description gets large_item_spacing above and below.
        if (!hasTitle) {
            int padding = (int) getResources().getDimension(R.dimen.large_item_spacing);
            tv.setPadding(0, padding, 0, padding);
        }
    }

    /**
     * Adds an option button
     *
     * @param id        the button resource ID
     * @param resId     the button text string resource ID
     * @param mutalExcl flag for mutually exclusive
     */
    protected void addOption(int id, int resId, boolean mutalExcl) {
        RadioButton button;

        // Exclusive options are radio buttons reported through onOptionSelected. Other options
        // report clicks through onOptionClicked and dismiss when dismissOnAction is set.
        if (mutalExcl) {
            // Inflated without a parent, so its layout params come from addView below.
            button = (RadioButton) inflater.inflate(R.layout.common_dialog_radio_button_item, null);
        } else {
            button = (RadioButton) inflater.inflate(R.layout.common_dialog_normal_button_item, null);
            button.setOnClickListener(actionClickListener);
        }

        // This id is what the callbacks receive and what setOptionChecked looks up, so keep it
        // unique within the group.
        button.setId(id);
        button.setText(resId);
        optionGroup.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        optionGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the specific option state
     *
     * @param id    the option button resource ID
     * @param state the state, true or false
     */
    protected void setOptionChecked(int id, boolean state) {
        RadioButton button = (RadioButton) optionGroup.findViewById(id);
        // An id never passed to addOption finds no button here.
        button.setChecked(state);
    }

    /**
     * Sets the cancel button
     *
     * @param resId the text string resource ID
     */
    protected void setCancelButton(int resId) {
        // Unlike setEnterButton, this leaves visibility as the layout defines it.
        TextView tv = (TextView) rootView.findViewById(R.id.custom_dialog_cancel_text_view);
        if (tv != null) {
            tv.setText(resId);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed after the callback even if a subclass's
                    // onCancelClicked does not dismiss.
                    onCancelClicked();
                    dismiss();
                }
            });
        }
    }

    /**
     * Sets the enter button
     *
     * @param resId the text string resource ID
     */
    protected void setEnterButton(int resId) {
        TextView tv = (TextView) rootView.findViewById(R.id.custom_dialog_enter_text_view);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(resId);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEnterClicked();
                    dismiss();
                }
            });

            // The bottom divider appears only together with the enter button.
            View bottomDivider = rootView.findViewById(R.id.custom_dialog_bottom_divider);
            bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback of option selection
     *
     * @param id the option button resource ID
     */
    protected void onOptionSelected(int id) {
        // To be implemented by subclasses
    }

    /**
     * Callback of option clicking
     *
     * @param id the button resource ID
     */
    protected void onOptionClicked(int id) {
        // To be implemented by subclasses
    }

    /**
     * Callback of cancel button clicked, dismiss the dialog
     * by default.
     */
    protected void onCancelClicked(){
        dismiss();
    }

    /**
     * Callback of enter button clicked, dismiss the dialog
     * by default.
     */
    protected void onEnterClicked() {
        dismiss();
    }
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // End of new methods
    // ///////////////////////////////////////////////////////////////////////////////////////////
    private RadioGroup.OnCheckedChangeListener optionChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onOptionSelected(checkedId);
        }
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onOptionClicked(v.getId());
            // dismissOnAction defaults to true. Clearing it keeps the dialog open after a
            // non-exclusive option is clicked.
            if (dismissOnAction) {
                dismiss();
            }
        }
    };

    protected boolean dismissOnAction = true;
    private View rootView;
}
