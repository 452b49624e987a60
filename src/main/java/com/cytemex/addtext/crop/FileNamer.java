package com.cytemex.addtext.crop;

/**
 * Save folder and default name of the save dialog, as StorageUtils gives them.
 */
public class FileNamer {

    public static String getSaveDirectory() {
        return StorageUtils.getSaveDirectory();
    }

    public static String buildDefaultName(String prefix) {
        return prefix + StorageUtils.generateName();
    }
}
