package cn.jingling.lib.filters;

import android.graphics.Bitmap;

/**
 * Stand-in for the native image library, computed in plain Java: sharpen, water reflection with
 * stitching, and inpainting.
 */
public class CMTProcessor {

    /**
     * Unsharp mask in place: each colour channel moves away from its 3x3 mean by level/6 of the
     * difference; alpha is kept.
     */
    public static void sharpenEffect(int[] pixels, int width, int height, int level) {
        int[] src = pixels.clone();
        float k = level / 6f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = src[y * width + x];
                int out = p & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int sum = 0, n = 0;
                    for (int yy = Math.max(0, y - 1); yy <= Math.min(height - 1, y + 1); yy++) {
                        for (int xx = Math.max(0, x - 1); xx <= Math.min(width - 1, x + 1); xx++) {
                            sum += (src[yy * width + xx] >> shift) & 0xff;
                            n++;
                        }
                    }
                    int v = (p >> shift) & 0xff;
                    int s = Math.round(v + k * (v - sum / (float) n));
                    out |= Math.max(0, Math.min(255, s)) << shift;
                }
                pixels[y * width + x] = out;
            }
        }
    }

    /**
     * Fills out (width*height) with src mirrored: upside down for modes 0 (bottom) and 2 (up),
     * left to right for modes 1 (left) and 3 (right). The gradient is applied when stitching.
     */
    public static void waterReflection(Bitmap src, int width, int height, int channels, int mode,
                                       boolean useGradient, int[] out) {
        int[] px = new int[width * height];
        src.getPixels(px, 0, width, 0, 0, width, height);
        boolean vertical = mode == 0 || mode == 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = vertical ? px[(height - 1 - y) * width + x]
                        : px[y * width + (width - 1 - x)];
            }
        }
    }

    /**
     * Writes src and its reflection into out: mode 0 src above, 2 below, 1 right of, 3 left of the
     * reflection. The reflection fades toward (r,g,b) with a weight that grows from 0 at the seam to
     * alpha at the far edge.
     */
    public static void blendColorAndImageStitching(Bitmap src, int width, int height, int channels,
                                                   int[] reflection, int mode, float alpha,
                                                   int r, int g, int b, Bitmap out) {
        int[] px = new int[width * height];
        src.getPixels(px, 0, width, 0, 0, width, height);
        int[] refl = new int[width * height];
        boolean vertical = mode == 0 || mode == 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Distance from the seam, 0..1.
                float d;
                if (vertical) {
                    d = height < 2 ? 0 : (mode == 0 ? y : height - 1 - y) / (float) (height - 1);
                } else {
                    d = width < 2 ? 0 : (mode == 3 ? x : width - 1 - x) / (float) (width - 1);
                }
                float t = alpha * d;
                int p = reflection[y * width + x];
                int pr = Math.round(((p >> 16) & 0xff) * (1 - t) + r * t);
                int pg = Math.round(((p >> 8) & 0xff) * (1 - t) + g * t);
                int pb = Math.round((p & 0xff) * (1 - t) + b * t);
                refl[y * width + x] = (p & 0xff000000) | (pr << 16) | (pg << 8) | pb;
            }
        }
        int sx = mode == 1 ? width : 0, sy = mode == 2 ? height : 0;
        int rx = mode == 3 ? width : 0, ry = mode == 0 ? height : 0;
        out.setPixels(px, 0, width, sx, sy, width, height);
        out.setPixels(refl, 0, width, rx, ry, width, height);
    }

    /**
     * Fills the pixels in [left,right) x [top,bottom) whose mask alpha is above 0 from the pixels
     * around them, ring by ring from the border inward: each pass gives every masked pixel that has
     * known 8-neighbours their mean. No other pixel changes.
     */
    public static void nativeInpainting(Bitmap image, Bitmap mask, int left, int top, int right,
                                        int bottom) {
        int w = image.getWidth(), h = image.getHeight();
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(w, right);
        bottom = Math.min(h, bottom);
        if (left >= right || top >= bottom) {
            return;
        }
        // Work on the rectangle plus a one-pixel border of known pixels.
        int x0 = Math.max(0, left - 1), y0 = Math.max(0, top - 1);
        int x1 = Math.min(w, right + 1), y1 = Math.min(h, bottom + 1);
        int rw = x1 - x0, rh = y1 - y0;
        int[] px = new int[rw * rh];
        image.getPixels(px, 0, rw, x0, y0, rw, rh);
        int[] m = new int[rw * rh];
        mask.getPixels(m, 0, rw, x0, y0, rw, rh);
        boolean[] unknown = new boolean[rw * rh];
        int remaining = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int i = (y - y0) * rw + (x - x0);
                if ((m[i] >>> 24) > 0) {
                    unknown[i] = true;
                    remaining++;
                }
            }
        }
        int[] idx = new int[remaining];
        int[] val = new int[remaining];
        while (remaining > 0) {
            int n = 0;
            for (int y = 0; y < rh; y++) {
                for (int x = 0; x < rw; x++) {
                    if (!unknown[y * rw + x]) {
                        continue;
                    }
                    int ca = 0, cr = 0, cg = 0, cb = 0, count = 0;
                    for (int yy = Math.max(0, y - 1); yy <= Math.min(rh - 1, y + 1); yy++) {
                        for (int xx = Math.max(0, x - 1); xx <= Math.min(rw - 1, x + 1); xx++) {
                            int j = yy * rw + xx;
                            if (!unknown[j]) {
                                int p = px[j];
                                ca += p >>> 24;
                                cr += (p >> 16) & 0xff;
                                cg += (p >> 8) & 0xff;
                                cb += p & 0xff;
                                count++;
                            }
                        }
                    }
                    if (count > 0) {
                        idx[n] = y * rw + x;
                        val[n++] = (ca / count << 24) | (cr / count << 16) | (cg / count << 8) | (cb / count);
                    }
                }
            }
            if (n == 0) {
                break; // nothing known around what is left
            }
            for (int i = 0; i < n; i++) {
                px[idx[i]] = val[i];
                unknown[idx[i]] = false;
                image.setPixel(x0 + idx[i] % rw, y0 + idx[i] / rw, val[i]);
            }
            remaining -= n;
        }
    }
}
