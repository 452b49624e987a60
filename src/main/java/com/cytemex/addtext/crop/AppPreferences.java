/*
 * Static getters and setters over one private preferences file named "editor"; each getter returns
 * a fixed default while its key is unset. prefs is assigned only in init, so any call before init
 * throws a NullPointerException. Setters use apply, which writes to disk in the background, but
 * getters see the new value at once. The last few methods never touch prefs and return constants
 * or do nothing.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytemex.addtext.material.EffectType;

/**
 * The editor's stored settings. FirstActivity hands over the context with init before anything
 * reads them.
 */
public class AppPreferences {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context is used, so the stored object does not hold an activity.
        prefs = context.getApplicationContext().getSharedPreferences("editor", Context.MODE_PRIVATE);
    }

    /**
     * [0] the longer side an opened image is scaled within, [1] the shorter one.
     */
    public static int[] getImageSize() {
        // The defaults are 1280 for the long side and 960 for the short side when nothing is
        // stored.
        return new int[]{prefs.getInt("image_size_long", 1280), prefs.getInt("image_size_short", 960)};
    }

    /**
     * 0 JPEG, 1 PNG.
     */
    public static int getSaveType() {
        return prefs.getInt("save_type", 0);
    }

    /**
     * Whether a copy of each opened image is saved.
     */
    public static boolean isLegacyMode() {
        return prefs.getBoolean("legacy_mode", false);
    }

    public static boolean hasAccessoryStickerText() {
        return prefs.getBoolean("accessory_sticker_text", false);
    }

    public static void markEffectDownloadShown(EffectType type) {
        // The key is built from the enum constant's name, so renaming a constant drops its stored
        // flag.
        prefs.edit().putBoolean("download_shown_" + type.name(), true).apply();
    }

    /**
     * New downloadable items of a material folder.
     */
    public static int getCount(String folderName) {
        // The key is per folder, and the count is 0 when nothing is stored for that folder.
        return prefs.getInt("new_count_" + folderName, 0);
    }

    public static String getWatermark() {
        // Null while no watermark has been chosen.
        return prefs.getString("watermark", null);
    }

    public static void setWatermark(String name) {
        prefs.edit().putString("watermark", name).apply();
    }

    public static int getWaterReflectionAlpha() {
        // -1 is returned while no alpha has been stored, and the direction getter below does the
        // same.
        return prefs.getInt("water_reflection_alpha", -1);
    }

    public static void setWaterReflectionAlpha(int alpha) {
        prefs.edit().putInt("water_reflection_alpha", alpha).apply();
    }

    public static int getWaterReflectionDirection() {
        return prefs.getInt("water_reflection_direction", -1);
    }

    public static void setWaterReflectionDirection(int direction) {
        prefs.edit().putInt("water_reflection_direction", direction).apply();
    }

    public static boolean isWaterReflectionUsed() {
        return prefs.getBoolean("water_reflection_use", true);
    }

    public static void setWaterReflectionUse(boolean use) {
        prefs.edit().putBoolean("water_reflection_use", use).apply();
    }

    /**
     * True once the function's new badge has been used up.
     */
    public static boolean isFunctionNew(String name) {
        return prefs.getBoolean("function_new_" + name, false);
    }

    public static void setFunctionNew(String name, boolean value) {
        prefs.edit().putBoolean("function_new_" + name, value).apply();
    }

    public static int getEffectRemover() {
        // The default level is 25.
        return prefs.getInt("effect_remover", 25);
    }

    public static void setEffectRemover(int level) {
        prefs.edit().putInt("effect_remover", level).apply();
    }

    public static void setMosaicNewShowed(boolean showed) {
        prefs.edit().putBoolean("mosaic_new_showed", showed).apply();
    }

    public static void setScrawlNewShowed(boolean showed) {
        prefs.edit().putBoolean("scrawl_new_showed", showed).apply();
    }

    /**
     * These three return constants without reading prefs.
     */
    public static boolean isAlwaysSupported() {
        return true;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static boolean isAlwaysVisible() {
        return true;
    }

    /**
     * Neither of these two does anything, and both ignore their argument.
     */
    public static void noOpImageSize(int id) {
    }

    public static void noOpSetter(int id) {
    }
}
