package com.cytemex.addtext.util;

import android.content.res.Resources;

/**
 * Screen size in pixels, from the display metrics (no Context needed).
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
