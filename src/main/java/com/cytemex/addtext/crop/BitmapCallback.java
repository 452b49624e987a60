/*
 * Single-method callback that receives a Bitmap once one is ready.
 */
package com.cytemex.addtext.crop;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);
}
