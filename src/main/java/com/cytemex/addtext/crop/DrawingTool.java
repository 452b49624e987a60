package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * A drawing tool: it draws one stroke at a time, in image pixels, into its own bitmap (shown by
 * imageView over the image). When the finger lifts, the stroke goes into the editor's active layer
 * and the bitmap is cleared. The paint takes the current pen of that layer.
 */
public abstract class DrawingTool {

    protected SmoothPaint paint = new SmoothPaint();
    protected Paint maskPaint = new Paint();
    protected Canvas canvas;
    protected ImageView imageView;
    protected int lastX, lastY, midX, midY, anchorX, anchorY;
    protected int paintColor = Color.BLACK;
    protected int width = 10;

    private final Bitmap bitmap;
    private final BrushHistory editor;

    /**
     * filled: the paint fills shapes (stamps) rather than stroking a line.
     */
    public DrawingTool(Canvas canvas, ImageView imageView, Bitmap bitmap, boolean filled, BrushHistory queue) {
        this.canvas = canvas;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.editor = queue;
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStyle(Paint.Style.STROKE);
        queue.getScreenControl().getActiveLayer().applyPen(this);
    }

    public abstract void onTouchDown(Vector2 current);

    public abstract void onTouchMove(Vector2 current, int moveCounter);

    /**
     * Hands the stroke to the active layer, then clears the tool's bitmap.
     */
    public void onTouchUp(Vector2 current, int moveCounter) {
        getEditor().getScreenControl().getActiveLayer().checkPoints.createCheckPoint(getBitmap());
        getBitmap().eraseColor(Color.TRANSPARENT);
        imageView.invalidate();
    }

    public void setWidth(int w) {
        width = w;
        paint.setStrokeWidth(w);
    }

    public void setColor(int color) {
        paintColor = color;
        paint.setColor(color);
    }

    /** Pen width in screen pixels. */
    public int getStrokeWidth() {
        return width;
    }

    public int getBrushWidth() {
        return getStrokeWidth();
    }

    /** The image matrix (image pixels to screen). */
    public Matrix getMatrix() {
        return editor.getScreenControl().getGroundImage().getMatrix();
    }

    public BrushHistory getEditor() {
        return editor;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void invalidateWithMargin(float margin) {
        imageView.invalidate();
    }
}
