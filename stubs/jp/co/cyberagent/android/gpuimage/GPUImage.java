// Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage), an OpenGL renderer that cannot run
// here: it keeps the filter it is given and hands back a plain copy of the bitmap, unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private e filter;

    public GPUImage(Context context) {
    }

    public void setFilter(e filter) {
        this.filter = filter;
    }

    /** A new bitmap; the input stays as it is. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
