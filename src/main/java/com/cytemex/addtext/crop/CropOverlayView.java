/*
 * Each onDraw reads the shared static CropRegion.corners, so whoever moves a corner must call
 * update to redraw, and release detaches the view from its parent when cropping ends.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the crop quad from CropRegion.corners over the image and shades everything outside it.
 */
public class CropOverlayView extends View {

    private final Paint shade = new Paint();
    private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context) {
        super(context);
        // The 0x99 alpha dims the image outside the quad while leaving it visible.
        shade.setColor(0x99000000);
        edge.setColor(Color.WHITE);
        edge.setStyle(Paint.Style.STROKE);
        edge.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until corners are set, nothing is drawn and the image shows unshaded.
        if (CropRegion.corners == null) {
            return;
        }
        Path quad = new Path();
        quad.moveTo(CropRegion.corners[0].x, CropRegion.corners[0].y);
        // Corners are joined in index order 0..3, so they must go around the quad for it not to
        // cross itself.
        for (int i = 1; i < 4; i++) {
            quad.lineTo(CropRegion.corners[i].x, CropRegion.corners[i].y);
        }
        quad.close();
        Path outside = new Path();
        // With even-odd filling, points inside both the rectangle and the quad are left out, so
        // only the area outside the quad is shaded.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addPath(quad);
        canvas.drawPath(outside, shade);
        // The outline is drawn after the shade so it stays on top of it.
        canvas.drawPath(quad, edge);
    }

    /** Redraws after the corners were reset. */
    public void update(EditorView editor) {
        invalidate();
    }

    /** Takes the overlay off the screen. */
    public void release() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
