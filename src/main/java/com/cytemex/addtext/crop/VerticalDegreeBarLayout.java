/*
 * Adds no behaviour to DegreeBarLayout; it only forwards the context and attributes the inflater
 * passes.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The filter panel's alpha bar.
 */
public class VerticalDegreeBarLayout extends DegreeBarLayout {

    public VerticalDegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
