package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/** Bitmaps decoded from files, kept by path (up to 8 MB). */
public class BitmapCache {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The bitmap of the file at path, decoded on first use; null if it cannot be decoded. */
    public static Bitmap get(String path) {
        Bitmap b = CACHE.get(path);
        if (b == null) {
            b = BitmapFactory.decodeFile(path);
            if (b != null) {
                CACHE.put(path, b);
            }
        }
        return b;
    }
}
