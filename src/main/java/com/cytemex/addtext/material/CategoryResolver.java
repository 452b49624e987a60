package com.cytemex.addtext.material;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Names and folders of the material of each EffectType. Downloaded items live on external storage
 * under AddText/material/, one folder per type, each item in a folder named by its id.
 */
public class CategoryResolver {

    /**
     * A category tag is a type's folder name or constant name; any other tag gives ALL, which has
     * no panel and no effect.
     */
    public static EffectType resolveType(String tag) {
        for (EffectType type : EffectType.values()) {
            if (type.getFolderName().equalsIgnoreCase(tag) || type.name().equalsIgnoreCase(tag)) {
                return type;
            }
        }
        return EffectType.ALL;
    }

    /**
     * Downloaded (true): the type's folder on storage; otherwise its relative asset folder. Ends
     * with "/".
     */
    public static String getDirectory(EffectType type, boolean downloaded) {
        String folder = type.getFolderName() + "/";
        return downloaded ? getMaterialRoot() + folder : folder;
    }

    /**
     * The thumbnails of a type, beside its folder as "<folder>_img/". Ends with "/".
     */
    public static String getImageDir(EffectType type, boolean downloaded) {
        String folder = type.getFolderName() + "_img/";
        return downloaded ? getMaterialRoot() + folder : folder;
    }

    public static String getDownloadDir(EffectType type) {
        return getDirectory(type, true);
    }

    public static String getDataPath(EffectType type, String key) {
        return getDirectory(type, true) + key;
    }

    public static void prepareDirectory(EffectType type) {
        new File(getDirectory(type, true)).mkdirs();
    }

    public static String buildKey(EffectType type, String name) {
        return type.getFolderName() + "_" + name;
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getMaterialRoot() {
        return Environment.getExternalStorageDirectory().getPath() + "/AddText/material/";
    }
}
