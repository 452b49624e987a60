package cn.jingling.lib.filters;

/**
 * Stand-in for the native skin-smoothing library. Nothing is cached here, so releasing does nothing.
 */
public class SmoothSkinProcessor {

    /** Releases the skin-smoothing state. */
    public static void a() {
    }
}
