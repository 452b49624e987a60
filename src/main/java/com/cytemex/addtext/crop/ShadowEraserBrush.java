/*
 * Freeform path tool whose stroke paint draws in the chosen colour with a blurred shadow of radius
 * 15 in the same colour, while its mask paint clears pixels (PorterDuff CLEAR) at half the stroke
 * width. The stroke width it reports is always two more than the base tool's, and setWidth and
 * setColor keep both paints in step.
 */
package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

public class ShadowEraserBrush extends FreeformPathTool {

    public ShadowEraserBrush(Canvas c, ImageView iv, Bitmap b, BrushHistory queue) {
        super(c, iv, b, queue);

        strokePaint.setColor(paintColor);
        strokePaint.setShadowLayer(15, 0f, 0f, paintColor);
        strokePaint.setStrokeWidth(getStrokeWidth());

        // Cast to int, so the value is truncated: a stroke width of 21 gives a mask width of 10.
        maskPaint.setStrokeWidth((int) (getStrokeWidth() * 0.5f));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected int getOffset() {
        return 15;
    }

    @Override
    public void setWidth(int s) {
        super.setWidth(s);
        maskPaint.setStrokeWidth((int) (getStrokeWidth() * 0.5f));
    }

    @Override
    public void setColor(int color) {
        paintColor = color;
        strokePaint.setColor(paintColor);
        // The shadow colour is passed separately, because changing the paint colour does not
        // recolour an existing shadow layer.
        strokePaint.setShadowLayer(15, 0f, 0f, paintColor);
    }

    @Override
    public int getStrokeWidth() {
        return super.getStrokeWidth() + 2;
    }
}
