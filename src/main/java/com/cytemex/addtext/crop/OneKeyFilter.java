package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A one-tap filter. EffectFactory creates it by class name with the no-argument constructor and
 * OneKeyEffectImpl runs it on a mutable copy of the image. toString keeps Object's "pkg.Name@hash"
 * form, from which the effect name is cut.
 */
public abstract class OneKeyFilter {

    /**
     * Changes the pixels of the mutable bitmap in place.
     */
    public abstract void apply(Context context, Bitmap bitmap);

    public Bitmap applyFilter(Context context, Bitmap bitmap) {
        apply(context, bitmap);
        return bitmap;
    }

    /**
     * Appended to the class name, so variants of one class keep their own cache and alpha.
     */
    public String getSuffix() {
        return "";
    }

    /**
     * True when a stored result under this effect name must not be reused.
     */
    public boolean requiresCache() {
        return false;
    }

    /**
     * The alpha of the preview (0..100) before the user moves the bar.
     */
    public int getDefaultValue() {
        return 100;
    }
}
