package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Round brush preview over the image, in view coordinates: a ring of the brush radius at the
 * finger, and the trail of the stroke so far. startPoint, segmentPoint and endPoint are the first,
 * previous and last points of that trail; reset clears them.
 */
public class BrushView extends View {

    public Vector2 startPoint;
    public Vector2 endPoint;
    public Vector2 segmentPoint;

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trail = new Path();
    private Vector2 mid;
    private int radius = 10;

    public BrushView(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        ring.setColor(Color.WHITE);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        trailPaint.setColor(0x80FF4081);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setMidPoint(Vector2 pos) {
        mid = new Vector2(pos);
        invalidate();
    }

    /** Adds a point to the trail. */
    public void trace(Vector2 pos) {
        if (startPoint == null) {
            startPoint = new Vector2(pos);
            trail.moveTo(pos.x, pos.y);
        }
        segmentPoint = endPoint;
        endPoint = new Vector2(pos);
        trail.lineTo(pos.x, pos.y);
        invalidate();
    }

    public void reset() {
        startPoint = null;
        endPoint = null;
        segmentPoint = null;
        trail.reset();
        mid = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        trailPaint.setStrokeWidth(radius * 2);
        canvas.drawPath(trail, trailPaint);
        if (mid != null) {
            canvas.drawCircle(mid.x, mid.y, radius, ring);
        }
    }
}
