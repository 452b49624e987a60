/*
 * Maps the EXIF orientation tag of the image at a content URI to a rotation in degrees.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class ImageOrientation {

    /** Degrees (0, 90, 180, 270) the image must be turned to stand upright, from its EXIF orientation. */
    public static int getRotation(Context context, Uri uri, boolean save) {
        // Try-with-resources closes the stream on every path.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored, transposed and undefined orientations also give 0.
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable stream or missing EXIF data, counts as upright.
            return 0;
        }
    }
}
