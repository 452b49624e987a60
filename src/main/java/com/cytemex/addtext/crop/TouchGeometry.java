package com.cytemex.addtext.crop;

/**
 * Measures between the first two pointers of a tracker.
 */
public class TouchGeometry {

    /** Angle of the line from pointer 0 to pointer 1, in degrees. */
    public static double angle(TouchTracker t) {
        return Math.toDegrees(Math.atan2(t.getY(1) - t.getY(0), t.getX(1) - t.getX(0)));
    }

    /** Distance between pointer 0 and pointer 1. */
    public static double spacing(TouchTracker t) {
        return Math.hypot(t.getX(1) - t.getX(0), t.getY(1) - t.getY(0));
    }
}
