/*
 * One-tap filter that works on the bitmap it is given through a single BitmapEffects call; the
 * context is not used.
 */
package com.cytemex.addtext.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import com.cytemex.addtext.crop.BitmapEffects;
import com.cytemex.addtext.crop.OneKeyFilter;

/**
 * 暖阳: red stronger, blue weaker.
 */
public class WarmFilter extends OneKeyFilter {

    @Override
    public void apply(Context context, Bitmap bitmap) {
        // These weights are CoolFilter's in reverse order, so the two filters tint in opposite
        // directions.
        BitmapEffects.applyChannelWeights(bitmap, 1.3F, 1.0F, 0.7F);
    }
}
