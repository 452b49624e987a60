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
 * 淡雅: saturation lowered by a half.
 */
public class FadeFilter extends OneKeyFilter {

    @Override
    public void apply(Context context, Bitmap bitmap) {
        // The value -50 is the negative of VividFilter's 50, and GrayFilter's -100 goes all the
        // way.
        BitmapEffects.applyLevel(bitmap, -50);
    }
}
