/*
 * Loads bitmaps for the editor. decodeUri decodes an image Uri at a requested size through
 * BitmapUtils, scales it with the bounds swapped for portrait images, then rotates it by the angle
 * ImageOrientation reports. loadAsync does its loading on a BitmapLoadThread that is given a
 * Handler, and keeps the most recently started thread in loadTask. loadBitmap reads either from
 * the app's assets or from BitmapCache.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore.Images.ImageColumns;

import com.cytemex.addtext.exception.ImageException;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Holds the most recently started load thread; each loadAsync call replaces it without
     * touching the previous thread.
     */
    public BitmapLoadThread loadTask = null;

    /**
     * The supported mime types
     */
    private static final String[] MIME_TYPES = new String[]{"image/jpeg",
            "image/png", "image/gif"};

    private static final String[] PROJECTION = new String[]{
            ImageColumns._ID, ImageColumns.DATE_TAKEN, ImageColumns.DATE_ADDED,
            ImageColumns.ORIENTATION, ImageColumns.DATA};

    public static Bitmap decodeUri(Context context, Uri uri, int width, int height)
            throws ImageException, FileNotFoundException {
        // Passes save = false to the full decodeUri.
        return decodeUri(context, uri, width, height, false);
    }

    public static Bitmap decodeUri(Context context, Uri uri, int width, int height,
                                   boolean save) throws ImageException,
            FileNotFoundException {
        // Throws ImageException when decoding returns null or when scaling throws; a scaling
        // failure is logged before it is rethrown as ImageException.
        Bitmap b = BitmapUtils.decode(context, uri, width, height);
        if (b == null)
            throw new ImageException();
        try {
            // Landscape images are scaled against (width, height), and portrait or square ones
            // against (height, width); for example, a request of width 800 and height 600 with a
            // 300x400 image calls scale(b, 600, 800).
            if (b.getWidth() > b.getHeight())
                b = BitmapUtils.scale(b, width, height);
            else
                b = BitmapUtils.scale(b, height, width);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ImageException();
        }

        // The save flag goes to ImageOrientation unchanged; a nonzero rotation replaces b with a
        // new, filtered, rotated bitmap.
        int rotation = ImageOrientation.getRotation(context, uri, save);
        if (rotation != 0) {
            Matrix m = new Matrix();
            m.setRotate(rotation);

            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), m, true);
        }
        return b;
    }

    /**
     * Returns at once; the caller gets nothing back directly, and h is handed to the new thread.
     */
    public void loadAsync(Context context, Uri uri, int width, int height, Handler h,
                          boolean save) {
        loadTask = new BitmapLoadThread(context, uri, width, height, h, save);
        loadTask.start();
    }

    /**
     * With fromAssets, the stream is closed by try-with-resources, and an IOException or
     * OutOfMemoryError is logged and swallowed, so the result is null on failure; otherwise res is
     * used as a BitmapCache key.
     */
    public static Bitmap loadBitmap(Context context, String res, boolean fromAssets) {
        Bitmap b = null;
        if (fromAssets) {
            try (InputStream in = new BufferedInputStream(context.getAssets().open(res))) {
                b = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            b = BitmapCache.get(res);
        }
        return b;
    }

}
