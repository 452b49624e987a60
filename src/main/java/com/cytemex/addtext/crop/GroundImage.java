package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * The image being edited, fitted and centred in the image area. The editor's ground image,
 * display view and main editor are this one object.
 */
public class GroundImage extends ImageEditor {

    public GroundImage(ImageView iv, Bitmap b, EditorView h) {
        super(iv, b, h);
    }

    /**
     * Resets the matrix so the whole bitmap fits the view, centred.
     */
    @Override
    public boolean setupImageView() {
        if (!super.setupImageView())
            return false;
        float s = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
        matrix.postScale(s, s);
        matrix.postTranslate((viewWidth - bitmapWidth * s) / 2, (viewHeight - bitmapHeight * s) / 2);
        scale = s;
        imageView.setImageMatrix(matrix);
        return true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getImageMatrix() {
        return getMatrix();
    }

    public Context getContext() {
        return imageView.getContext();
    }

    /**
     * An effect starts on the fitted image.
     */
    public void onEnterEffect() {
        setupImageView();
    }

    // ===== core (H1) =====

    // ===== reflection (H3): reset, setShowBitmap, setVisible =====

    // ===== watermark (H6): setWatermark =====
}
