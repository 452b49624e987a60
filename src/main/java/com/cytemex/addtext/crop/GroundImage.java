package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * The image being edited, fitted and centred in the image area. The editor's ground image,
 * display view and main editor are this one object.
 */
public class GroundImage extends ImageEditor {

    private Drawable watermarkLayer;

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

    /** Shown and fitted again, as before any effect hid it. */
    public void reset() {
        setShowBitmap(true);
        setVisible(true);
        setupImageView();
    }

    /** Whether the view draws the bitmap. */
    public void setShowBitmap(boolean show) {
        imageView.setImageBitmap(show ? bitmap : null);
    }

    public void setVisible(boolean visible) {
        imageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the mark over the image, drawn through the image matrix just as the saved file gets
     * it; null shows none.
     */
    public void setWatermark(final AccountInfo mark) {
        if (watermarkLayer != null) {
            imageView.getOverlay().remove(watermarkLayer);
            watermarkLayer = null;
        }
        if (mark == null) {
            return;
        }
        watermarkLayer = new ColorDrawable() {
            @Override
            public void draw(Canvas canvas) {
                canvas.save();
                canvas.concat(matrix);
                mark.draw(canvas, bitmapWidth, bitmapHeight);
                canvas.restore();
            }
        };
        watermarkLayer.setBounds(0, 0, viewWidth, viewHeight);
        imageView.getOverlay().add(watermarkLayer);
        imageView.invalidate();
    }
}
