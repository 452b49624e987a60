package com.cytemex.addtext.crop;

/**
 * Feature flags class.
 */
public final class FeatureFlags {

    /** Always reports the feature as supported. */
    public static boolean isSupported() {
        // Checks no condition; callers always get true.
        return true;
    }
}
