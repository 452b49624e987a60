package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The ink layer of the brush effects, shown over the image with the image's matrix: bitmap holds
 * the finished strokes (image size, transparent elsewhere), and the stroke being drawn is shown on
 * top. It also keeps the pen (brush and width) the drawing tools take.
 */
public class ScrawlState extends ImageView {

    public Bitmap bitmap;
    /** The undo queue a finished stroke is recorded in. */
    public BrushHistory checkPoints;

    private final GroundImage ground;
    private final Bitmap stroke;
    private Brush pen;
    private int penWidth = 10;
    private Bitmap groundBase;

    public ScrawlState(Context context, GroundImage ground, BrushHistory queue) {
        super(context);
        this.ground = ground;
        checkPoints = queue;
        Bitmap g = ground.getBitmap();
        bitmap = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
        stroke = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void setPenBrush(Brush brush) {
        pen = brush;
    }

    public void setPenWidth(int width) {
        penWidth = width;
    }

    /** The plain image that type 10 brushes paint back. */
    public void setGroundBaseBitmap(Bitmap b) {
        groundBase = b;
    }

    /**
     * A tool for the current pen, drawing into the stroke bitmap: image stamps for type 2, a
     * glowing pen for type 1, a plain path otherwise.
     */
    public DrawingTool newTool() {
        Canvas c = new Canvas(stroke);
        int type = pen == null ? 0 : pen.getType();
        if (type == 2) {
            Drawable[] frames = new Drawable[pen.images.length];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = getResources().getDrawable(pen.images[i]);
            }
            return new BitmapSequenceBrush(frames, penWidth, c, this, stroke, checkPoints);
        } else if (type == 1) {
            return new ShadowEraserBrush(c, this, stroke, checkPoints);
        }
        return new FreeformPathTool(c, this, stroke, checkPoints);
    }

    /**
     * Sets the tool's width and colour, or for types 8, 10 and 11 the image it paints from. Runs in
     * the tool's constructor, so fields are set rather than the tools' overridable setters.
     */
    void applyPen(DrawingTool tool) {
        tool.width = penWidth;
        tool.paint.setStrokeWidth(penWidth);
        if (pen == null) {
            return;
        }
        tool.paintColor = pen.color;
        tool.paint.setColor(pen.color);
        Bitmap source = pen.getType() == 10 ? groundBase : pen.bitmap;
        if ((pen.getType() == 8 || pen.getType() == 10 || pen.getType() == 11) && source != null) {
            tool.paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(ground.getMatrix());
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(stroke, 0, 0, null);
        canvas.restore();
    }
}
