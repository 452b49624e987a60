/*
 * One-tap filter that passes the given bitmap to one BitmapEffects level call; the context is not
 * used.
 */
package com.cytemex.addtext.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import com.cytemex.addtext.crop.BitmapEffects;
import com.cytemex.addtext.crop.OneKeyFilter;

/**
 * 黑白: all colour removed.
 */
public class GrayFilter extends OneKeyFilter {

    @Override
    public void apply(Context context, Bitmap bitmap) {
        // The value -100 is twice FadeFilter's -50, the full step that the class comment
        // describes.
        BitmapEffects.applyLevel(bitmap, -100);
    }
}
