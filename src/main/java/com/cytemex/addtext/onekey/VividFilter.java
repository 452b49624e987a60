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
 * 鲜艳: saturation raised by a half.
 */
public class VividFilter extends OneKeyFilter {

    @Override
    public void apply(Context context, Bitmap bitmap) {
        // The value 50 is the positive twin of FadeFilter's -50, a step of the same size upward.
        BitmapEffects.applyLevel(bitmap, 50);
    }
}
