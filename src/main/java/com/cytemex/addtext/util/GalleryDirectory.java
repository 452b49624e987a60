package com.cytemex.addtext.util;

import com.cytemex.addtext.crop.StorageUtils;

import java.io.File;

/** The folder the gallery lists: the one the editor saves into. */
public class GalleryDirectory {

    public static File getDirectory() {
        return new File(StorageUtils.getSaveDirectory());
    }
}
