package cn.jingling.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the image file helpers of the native "jingling" image library (libjpeg-turbo
 * based): the same files written and read through Bitmap.compress and BitmapFactory.
 */
public class ImageFileUtils {

    public static void saveBitmapUsingJpegTurbo(Bitmap bitmap, int quality, String path) throws IOException {
        write(bitmap, Bitmap.CompressFormat.JPEG, quality, new File(path));
    }

    /**
     * Decodes the file, halving the size until it fits maxWidth x maxHeight (-1, -1: full size).
     * Null when the file cannot be decoded.
     */
    public static Bitmap loadBitmapSampleUsingJpegTurbo(int maxWidth, int maxHeight, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > maxWidth
                    || options.outHeight / options.inSampleSize > maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes dir/name.jpg (type 0) or dir/name.png (type 1) and lets the media scanner know.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String dir, String name, int type,
                                  int quality) throws IOException {
        new File(dir).mkdirs();
        File file = new File(dir, name + (type == 1 ? ".png" : ".jpg"));
        write(bitmap, type == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, file);
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    private static void write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file)
            throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("cannot encode " + file);
            }
        } finally {
            out.close();
        }
    }
}
