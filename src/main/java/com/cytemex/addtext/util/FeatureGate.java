package com.cytemex.addtext.util;

/**
 * Switches for the editing tools: the crop bar is not locked and two-finger moving is on.
 */
public class FeatureGate {

    public static boolean isLocked() {
        return false;
    }

    public static boolean isEnabled() {
        return true;
    }
}
