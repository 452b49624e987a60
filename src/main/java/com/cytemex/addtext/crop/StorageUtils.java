package com.cytemex.addtext.crop;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Folders on external storage: the one folder saved photos go to (the gallery lists it too), and
 * a separate cache folder for undo checkpoints.
 */
public class StorageUtils {

    public static String getSaveDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AddText").getAbsolutePath();
    }

    public static String getCacheDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.cytemex.addtext/cache").getAbsolutePath();
    }

    /**
     * A photo name from the current time, e.g. "IMG_20240131_154502".
     */
    public static String generateName() {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
