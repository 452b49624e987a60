package com.cytemex.addtext.util;

import android.content.res.Resources;

/**
 * Dimension helpers on the device's display metrics.
 */
public class DimenUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The gap between items of itemWidth so that as many whole items as fit spread evenly over
     * availableWidth. For example 58 px items over 300 px give 5 items and gaps of 2 px.
     */
    public static int calcDividerWidth(int itemWidth, int availableWidth) {
        int n = availableWidth / itemWidth;
        if (n <= 1) {
            return 0;
        }
        return (availableWidth - n * itemWidth) / (n - 1);
    }
}
