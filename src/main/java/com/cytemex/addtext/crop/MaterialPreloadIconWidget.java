package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The icon of a material in a list; a bubble item only keeps a reference to its widget.
 */
public class MaterialPreloadIconWidget extends FrameLayout {

    public MaterialPreloadIconWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
