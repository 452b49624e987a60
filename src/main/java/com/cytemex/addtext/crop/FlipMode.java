package com.cytemex.addtext.crop;

/**
 * Mirror and quarter-turn modes. The FLIP_* names (rotate menu) act like the plain ones.
 */
public enum FlipMode {
    HORIZONTAL,
    VERTICAL,
    BOTH,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
    ROTATE_LEFT,
    ROTATE_RIGHT
}
