/*
 * Inflates the rotate menu layout into itself and exposes the bar that holds its buttons.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cytemex.addtext.R;

/**
 * Rotate menu: flip horizontally, flip vertically, rotate left, rotate right, in that order.
 */
public class RotateMenuLayout extends RelativeLayout {

    private ViewGroup buttonBar;

    public RotateMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rotate_menu_layout, this);
        // The order of this bar's children fixes the index that an ItemSelector reports for each
        // button.
        buttonBar = (ViewGroup) findViewById(R.id.rotate_button_bar);
    }

    public ViewGroup getButtonBar() {
        return buttonBar;
    }
}
