/*
 * Draws freehand strokes as midpoint-smoothed quadratic curves. Touch down starts a path, each
 * move of at least 4 pixels adds a curve segment, and touch up finishes with a straight line. It
 * then hands the bitmap to the active layer's checkpoints and clears it. Calls must come in down,
 * move, up order, since down creates the path the others extend.
 */
package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

public class FreeformPathTool extends DrawingTool {
    protected Path path = null;
    protected SmoothPaint strokePaint = null;

    public FreeformPathTool(Canvas canvas, ImageView imageView,
                            Bitmap bitmap, BrushHistory operationsQueue) {
        super(canvas, imageView, bitmap, false, operationsQueue);
        this.strokePaint = new SmoothPaint(paint);
    }

    protected int getOffset() {
        return 0;
    }

    protected void drawPath(Canvas canvas, Path path, Paint paint) {
        if (canvas != null && path != null && paint != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onTouchDown(Vector2 current) {
        path = new Path();
        path.reset();
        path.moveTo(current.x, current.y);

        float x = current.x;
        float y = current.y;

        lastX = (int) x;
        lastY = (int) y;
        midX = (int) x;
        midY = (int) y;
        anchorX = midX;
        anchorY = midY;
        // get matrix[0] only (scale factor)
        float[] matrixValues = new float[9];
        getMatrix().getValues(matrixValues);

        // Dividing by the matrix scale keeps the on-screen width fixed: a brush width of 20 at
        // scale 2 draws 10 units wide in bitmap space.
        paint.setStrokeWidth(getBrushWidth() / matrixValues[0]);
        strokePaint.setStrokeWidth(getBrushWidth() / matrixValues[0]);
    }

    @Override
    public void onTouchMove(Vector2 current, int moveCounter) {

        int x = (int) current.x;
        int y = (int) current.y;
        int dx = Math.abs(x - lastX);
        int dy = Math.abs(y - lastY);
        Path tempPath = new Path();
        tempPath.moveTo(midX, midY);
        // Example: a last point of (10, 10) and a current point of (20, 10) give the midpoint (15,
        // 10). The curve runs from the previous midpoint, with the last point as its control.
        if (dx >= 4 || dy >= 4) {
            midX = (lastX + x) / 2;
            midY = (lastY + y) / 2;
            tempPath.quadTo(lastX, lastY, midX, midY);
            drawPath(canvas, tempPath, paint);
            path.addPath(tempPath);
            drawPath(canvas, path, strokePaint);
            // The margin is half the brush width plus getOffset, so the redrawn area covers the
            // stroke's thickness.
            invalidateWithMargin(getBrushWidth() / 2 + getOffset());
            lastX = x;
            lastY = y;
            anchorX = midX;
            anchorY = midY;
        }
    }

    @Override
    public void onTouchUp(Vector2 current, int moveCounter) {

        Path tempPath = new Path();
        tempPath.moveTo(midX, midY);
        tempPath.lineTo(current.x, current.y);
        drawPath(canvas, tempPath, paint);
        path.lineTo(current.x, current.y);

        drawPath(canvas, path, strokePaint);
        path.reset();

        getEditor().getScreenControl().getActiveLayer().checkPoints.createCheckPoint(getBitmap());
        // Clearing the bitmap after the checkpoint leaves it empty for the next stroke.
        getBitmap().eraseColor(Color.TRANSPARENT);
        imageView.invalidate();
    }
}
