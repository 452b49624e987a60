package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Low-level bitmap decoding and geometry. Every bitmap made here is a new mutable ARGB_8888 one.
 */
public class BitmapUtils {

    /**
     * Decodes the image at about w x h or larger (power-of-two sampling); null if it cannot be
     * decoded.
     */
    public static Bitmap decode(Context context, Uri uri, int w, int h) throws FileNotFoundException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decodeStream(context, uri, opts);
        int big = Math.max(opts.outWidth, opts.outHeight), small = Math.min(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (big / (sample * 2) >= Math.max(w, h) && small / (sample * 2) >= Math.min(w, h)) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        opts.inMutable = true;
        return decodeStream(context, uri, opts);
    }

    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options opts)
            throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shrinks the bitmap to fit inside maxW x maxH, keeping its aspect; a bitmap that fits is
     * returned as it is.
     */
    public static Bitmap scale(Bitmap b, int maxW, int maxH) {
        if (b.getWidth() <= maxW && b.getHeight() <= maxH) {
            return b;
        }
        float s = Math.min((float) maxW / b.getWidth(), (float) maxH / b.getHeight());
        return scaleBitmap(b, 1 / s);
    }

    /**
     * A new bitmap of the source size divided by divisor, also for a divisor of 1.
     */
    public static Bitmap scaleBitmap(Bitmap b, float divisor) {
        int w = Math.max(1, Math.round(b.getWidth() / divisor));
        int h = Math.max(1, Math.round(b.getHeight() / divisor));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(b, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * A flipped or quarter-turned copy; the source is recycled when asked. Null on failure.
     */
    public static Bitmap rotate(FlipMode mode, Bitmap b, boolean recycleSource) {
        Bitmap out = transform(b, getFlipMatrix(mode, b, false));
        if (out != null && recycleSource) {
            b.recycle();
        }
        return out;
    }

    /**
     * The mirror (or quarter turn) about the bitmap's centre. The flag is not used.
     */
    public static Matrix getFlipMatrix(FlipMode mode, Bitmap b, boolean unused) {
        float cx = b.getWidth() / 2f, cy = b.getHeight() / 2f;
        Matrix m = new Matrix();
        switch (mode) {
            case HORIZONTAL:
            case FLIP_HORIZONTAL:
                m.setScale(-1, 1, cx, cy);
                break;
            case VERTICAL:
            case FLIP_VERTICAL:
                m.setScale(1, -1, cx, cy);
                break;
            case BOTH:
                m.setScale(-1, -1, cx, cy);
                break;
            case ROTATE_LEFT:
                m.setRotate(-90, cx, cy);
                break;
            case ROTATE_RIGHT:
                m.setRotate(90, cx, cy);
                break;
        }
        return m;
    }

    /**
     * A mirrored copy; the source is recycled only when asked.
     */
    public static Bitmap flipBitmap(FlipMode mode, Bitmap b, boolean recycleSource) {
        return rotate(mode, b, recycleSource);
    }

    /** Draws the bitmap through m into a new bitmap just large enough for the result. */
    private static Bitmap transform(Bitmap b, Matrix m) {
        try {
            RectF r = new RectF(0, 0, b.getWidth(), b.getHeight());
            m.mapRect(r);
            m.postTranslate(-r.left, -r.top);
            Bitmap out = Bitmap.createBitmap(Math.round(r.width()), Math.round(r.height()),
                    Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(b, m, null);
            return out;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A copy with rounded corners of the given radius. */
    public static Bitmap roundCorners(Bitmap b, float radius) {
        Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, b.getWidth(), b.getHeight()), radius, radius, paint);
        return out;
    }

    /** Decodes an asset; null on failure. */
    public static Bitmap decodeAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a downloaded preview: the path names the item's folder, whose first image is the
     * preview; a plain file is decoded as it is.
     */
    public static Bitmap decodePreviewFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return decodeFile(path);
        }
        Arrays.sort(files);
        for (File f : files) {
            Bitmap b = decodeFile(f.getPath());
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Decodes a file; null on failure. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
