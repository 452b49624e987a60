package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One bundled watermark: an image in the assets, drawn in the bottom-right corner of an image.
 * The display and the saved file both draw it through draw, so they agree.
 */
public class AccountInfo {
    private Context context;
    private String name;
    private String assetPath;
    private Bitmap mark;

    public AccountInfo(Context context, String fileName, String assetPath) {
        this.context = context;
        this.name = fileName;
        this.assetPath = assetPath;
    }

    public String getName() {
        return name;
    }

    /**
     * Bundled marks need no account.
     */
    public boolean isLoggedIn() {
        return true;
    }

    /**
     * Decoded once; null if the asset cannot be read.
     */
    public Bitmap getBitmap() {
        if (mark == null) {
            mark = BitmapUtils.decodeAsset(context, assetPath);
        }
        return mark;
    }

    /**
     * Draws the mark a quarter of the shorter side wide, one 32nd of it from the bottom-right
     * corner of a width x height image.
     */
    public void draw(Canvas canvas, int width, int height) {
        Bitmap b = getBitmap();
        if (b == null) {
            return;
        }
        float side = Math.min(width, height);
        float w = side / 4;
        float h = w * b.getHeight() / b.getWidth();
        float gap = side / 32;
        RectF dst = new RectF(width - gap - w, height - gap - h, width - gap, height - gap);
        canvas.drawBitmap(b, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
