/*
 * Paint with anti-aliasing, bitmap filtering, dithering and subpixel text turned on; the copy
 * constructor takes every setting from another SmoothPaint.
 */
package com.cytemex.addtext.crop;

import android.graphics.Paint;

public class SmoothPaint extends Paint {
    public SmoothPaint() {
        super();
        setAntiAlias(true);
        setFilterBitmap(true);
        setDither(true);
        setSubpixelText(true);
    }

    public SmoothPaint(SmoothPaint paint) {
        super(paint);
    }
}
