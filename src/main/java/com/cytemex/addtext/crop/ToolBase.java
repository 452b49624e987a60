package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * A tool that stamps frames along the finger: one at the touch-down point, then one each time the
 * finger has moved brushSize image pixels from the last one.
 */
public abstract class ToolBase extends DrawingTool {

    protected float brushSize;
    private Vector2 lastFrame;

    public ToolBase(Canvas canvas, ImageView imageView, Bitmap bitmap, BrushHistory queue) {
        super(canvas, imageView, bitmap, true, queue);
        brushSize = width;
    }

    public void setSize(int s) {
        brushSize = s;
    }

    protected abstract void drawFrame(Canvas c, Vector2 pos, Paint p);

    /** Places the next frame at v. */
    public void layoutFrame(Vector2 v) {
        lastFrame = new Vector2(v);
    }

    @Override
    public void onTouchDown(Vector2 current) {
        layoutFrame(current);
        drawFrame(canvas, current, paint);
    }

    @Override
    public void onTouchMove(Vector2 current, int moveCounter) {
        if (Vector2.distance(lastFrame, current) >= Math.max(1f, brushSize)) {
            layoutFrame(current);
            drawFrame(canvas, current, paint);
        }
    }

    public Matrix getTransformMatrix() {
        return getMatrix();
    }
}
