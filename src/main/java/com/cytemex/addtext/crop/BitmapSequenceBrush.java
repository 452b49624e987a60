/*
 * Brush that stamps a cycling sequence of bitmaps. Each drawFrame call draws the next frame into a
 * square centred on the given point, wrapping back to the first frame after the last. layoutFrame
 * sizes that square from the stroke width plus a fixed padding and then divides it by the X scale
 * of getTransformMatrix. Frames are supplied either as bitmaps or as BitmapDrawables whose bitmaps
 * are extracted.
 */
package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BitmapSequenceBrush extends ToolBase {

    private final int paddingX;
    private final int paddingY;
    /**
     * Stamp size in canvas pixels; starts at 180 and is recomputed by layoutFrame.
     */
    private int frameWidth = 180;
    private int frameHeight = 180;

    private Bitmap[] bitmaps = null;
    /**
     * Starts at -1 so that the first nextFrame call yields index 0.
     */
    private int frameIndex = -1;

    private RectF frameRect = new RectF();
    private Rect frameClip = new Rect();

    public BitmapSequenceBrush(Bitmap[] frames, int size, Canvas c, ImageView iv, Bitmap b,
                               BrushHistory queue) {
        super(c, iv, b, queue);

        paddingX = 18;
        paddingY = 20;

        bitmaps = frames;

        this.brushSize = size;
    }

    /**
     * Every drawable must be a BitmapDrawable, or the cast throws ClassCastException; a null or
     * empty array leaves bitmaps null.
     */
    public BitmapSequenceBrush(Drawable[] frames, int size, Canvas c, ImageView iv, Bitmap b,
                               BrushHistory queue) {
        super(c, iv, b, queue);

        paddingX = 18;
        paddingY = 20;

        if (frames != null && frames.length > 0) {
            bitmaps = new Bitmap[frames.length];
            for (int j = 0; j < bitmaps.length; j++) {
                bitmaps[j] = ((BitmapDrawable) frames[j]).getBitmap();
            }
        }

        this.brushSize = size;
    }

    /**
     * Advances round-robin: with 3 frames the indices run 0, 1, 2, 0. bitmaps must be non-null and
     * non-empty.
     */
    private Bitmap nextFrame() {
        frameIndex++;
        if (frameIndex >= bitmaps.length)
            frameIndex = 0;
        return bitmaps[frameIndex];
    }

    @Override
    public void setSize(int s) {
        super.setSize(s);
    }

    @Override
    protected void drawFrame(Canvas c, Vector2 cpos, Paint p) {
        if (c == null)
            return;

        frameRect.set(
                cpos.x - frameWidth / 2,
                cpos.y - frameHeight / 2,
                cpos.x + frameWidth / 2,
                cpos.y + frameHeight / 2);

        // A null source rect makes the whole frame scale into frameRect.
        c.drawBitmap(nextFrame(), null, frameRect, p);

        // frameClip receives the smallest integer rectangle enclosing frameRect.
        frameRect.roundOut(frameClip);
        imageView.invalidate();
    }

    @Override
    public void layoutFrame(Vector2 v) {
        // Both sides use paddingY. With a stroke width of 9: 9*160 = 1440, /18 = 80, +20 = 100, so
        // width and height are 100; at stroke width 18 the result is 180.
        int width = (getStrokeWidth() * 160) / 18 + paddingY;
        int height = (getStrokeWidth() * 160) / 18 + paddingY;
        float scale = (float) width / frameWidth;
        frameHeight = (getStrokeWidth() * 160) / 18 + paddingY;
        frameWidth = width;
        frameHeight = height;
        // brushSize follows the ratio of the new width to the previous frameWidth; for example,
        // 100 against 180 multiplies it by about 0.56.
        brushSize *= scale;

        float[] values = new float[9];
        getTransformMatrix().getValues(values);
        // Dividing by the view's X scale keeps stamps the same on screen: at 2x zoom a 180 stamp
        // becomes 90 canvas pixels, and the int fields truncate.
        frameHeight /= values[Matrix.MSCALE_X];
        frameWidth /= values[Matrix.MSCALE_X];
        brushSize /= values[Matrix.MSCALE_X];
        super.layoutFrame(v);
    }
}
