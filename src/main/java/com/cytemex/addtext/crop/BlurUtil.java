package com.cytemex.addtext.crop;

import android.graphics.Bitmap;

/**
 * Software blur: three box-blur passes each way, which come close to a Gaussian. The result is a
 * new bitmap of the same size.
 */
public class BlurUtil {

    public static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 3);
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, tmp, w, h, r, 1, w);
            boxBlur(tmp, pixels, h, w, r, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each line of len pixels over a window of 2r+1 (edges repeated). Pixel k of line j
     * is at j*lineStep + k*step.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int win = 2 * r + 1;
        for (int j = 0; j < lines; j++) {
            int base = j * lineStep;
            int a = 0, rd = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[base + clamp(k, len) * step];
                a += p >>> 24;
                rd += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int k = 0; k < len; k++) {
                out[base + k * step] = ((a / win) << 24) | ((rd / win) << 16) | ((g / win) << 8) | (b / win);
                int add = in[base + clamp(k + r + 1, len) * step];
                int sub = in[base + clamp(k - r, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                rd += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int k, int len) {
        return k < 0 ? 0 : (k >= len ? len - 1 : k);
    }
}
