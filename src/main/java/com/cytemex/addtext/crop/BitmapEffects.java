/*
 * Colour and blend helpers for Android bitmaps. blend draws one bitmap over a copy of another. The
 * level and channel methods all end in drawWithMatrix, which redraws a bitmap onto itself through
 * a ColorMatrix filter, so the target bitmap must be mutable.
 */
package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapEffects {
    /**
     * Returns a new bitmap sized like bottomImage, with topImage drawn at alpha (1 - opacity) *
     * 255: opacity 0.25 gives alpha 191, and opacity 1 hides it. On an Exception topImage comes
     * back; on OutOfMemoryError the result is null if allocation failed.
     */
    public static Bitmap blend(Bitmap bottomImage, Bitmap topImage,
                               double opacity, EditorView session) {
        Bitmap bitmap = null;
        try{
            bitmap = Bitmap.createBitmap(bottomImage.getWidth(), bottomImage.getHeight(), bottomImage.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bottomImage, 0, 0, new Paint());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha((int) ((1-opacity) * 255.0));
            canvas.drawBitmap(topImage, 0, 0, paint);
        }catch(Exception e){
            e.printStackTrace();
            return topImage;
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * With all three weights equal to s, each colour row becomes s times identity plus (1 - s)
     * times the luminance weights, so s = 1 leaves colours unchanged and s = 0 gives grey. The
     * alpha row and offsets keep their reset values, and the writes go into the matrix's own
     * storage.
     */
    private static ColorMatrix buildSaturationMatrix(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.reset();
        float[] values = matrix.getArray();
        float redWeight = (1.0F - red) * 0.213F;
        float greenWeight = (1.0F - green) * 0.715F;
        float blueWeight = (1.0F - blue) * 0.072F;
        values[0] = (redWeight + red);
        values[1] = greenWeight;
        values[2] = blueWeight;
        values[5] = redWeight;
        values[6] = (greenWeight + green);
        values[7] = blueWeight;
        values[10] = redWeight;
        values[11] = greenWeight;
        values[12] = (blueWeight + blue);
        return matrix;
    }

    public static void applyChannelWeights(Bitmap bitmap, float red, float green, float blue) {
        drawWithMatrix(bitmap, buildSaturationMatrix(red, green, blue));
    }

    public static void applyLevel(Bitmap bitmap, int level) {
        // Integer division maps level to a saturation value. Level 0 gives 50, which is weight 1.0
        // and no change. Level -100 gives 0, which is grey. Level 100 gives weight 2.0.
        applySaturationLevel(bitmap, (100 + level) / 2);
    }

    public static void copyPixels(Bitmap source, Bitmap target) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        target.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static void drawWithMatrix(Bitmap bitmap, ColorMatrix matrix) {
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        canvas.save();
    }

    public static int[] applyLevelToPixels(int[] pixels, int width, int height, int level) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        applyLevel(bitmap, level);
        // Results go back into the caller's array, and that same array is returned.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    public static void applySaturationLevel(Bitmap bitmap, int level) {
        applyChannelWeights(bitmap, (float) (level / 50.0), (float) (level / 50.0), (float) (level / 50.0));
    }
}
