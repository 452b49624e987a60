/*
 * Image editor for zooming and panning, with scale limits tied to how the bitmap fits the view and
 * to the zoom of the host's main editor. setupImageView centres the bitmap through onMove, which
 * rebuilds the matrix from identity, translates it, scales it about the view centre, and records
 * the fit-based limits and the main editor's current scale as baseScale. transformWithRotation
 * then cancels any scale step that would take the current scale outside those limits, multiplied
 * by how far the main editor has zoomed since, or above 3.
 */
package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

public class ZoomImageEditor extends ImageEditor {

    /**
     * Static, so every instance shares the limits that onMove last set.
     */
    private static float maxScale = 4f;

    private static float minScale = 0.05f;

    private float baseScale;

    private boolean autoFit = true;

    public ZoomImageEditor(ImageView iv, Bitmap b, EditorView h) {
        super(iv, b, h);
    }

    private Matrix scaleAround(float scale) {
        Matrix m = new Matrix();
        m.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        concatMatrix(m);
        return m;
    }

    @Override
    public void transformWithRotation(float dtx, float dty, float ds,
                                      boolean useRotation, Vector2 newFinger0, Vector2 newFinger1, boolean skipRotation, double degree) {
        Matrix mtx = new Matrix(), mscale = new Matrix(), mrotate = new Matrix();
        Vector2 center = new Vector2();
        center.set(bitmapWidth / 2, bitmapHeight / 2);

        Vector2 trueCenter = center.transformed(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        // Scale is taken from the length of the matrix's first row, so it stays correct when the
        // image is rotated.
        float currentScale = (float) Math.sqrt(values[0] * values[0] + values[1] * values[1]);

        //获取原始图像的matrix的信息
        float[] mainValues = new float[9];
        host.getMainEditor().getMatrix().getValues(mainValues);
        float mainScale = mainValues[Matrix.MSCALE_X];
        // How far the main editor has zoomed since onMove: a main scale of 2 against a baseScale
        // of 1 doubles both limits.
        float k = mainScale / baseScale;
        boolean resetRot = false;
        if (!rotatable || !useRotation) {
            resetRot = true;
        }
        if (rotatable && useRotation) {
            // The scale step is the ratio of the centre's distances to the two finger points, or
            // ds when skipRotation is set.
            float oldDistance = Vector2.distance(trueCenter, newFinger0);
            float newDistance = Vector2.distance(trueCenter, newFinger1);
            float s = (newDistance / oldDistance);
            if (skipRotation)
                s = ds;

            // A step is cancelled rather than trimmed: with maxScale 1, k = 1 and currentScale
            // 0.9, s = 1.2 would reach 1.08, so s becomes 1.
            if ((currentScale * s > maxScale * k && s > 1f) || (currentScale * s < minScale * k && s < 1f)) {
                s = 1f;
            }
            if (currentScale * s > 3f) {
                s = 1f;
            }
            mscale.postScale(s, s, trueCenter.x, trueCenter.y);
            Vector2 sinCos = Vector2.angle(newFinger0, newFinger1, trueCenter);
            if (autoFit) {
                // skipRotation replaces the finger angle with a fixed rotation of degree about the
                // centre.
                if (skipRotation) {
                    mrotate.setRotate((float) degree, trueCenter.x, trueCenter.y);
                } else {
                    mrotate.setSinCos(sinCos.x, sinCos.y, trueCenter.x, trueCenter.y);
                }
            }
        }

        // Translation applies only when rotation is off or skipped.
        if ((skipRotation || resetRot) && translatable)
            mtx.postTranslate(dtx, dty);

        // With rotation in use but skipped, the branch above has already applied ds.
        float s = skipRotation && !resetRot ? 1f : ds;
        if ((currentScale * s > maxScale * k && s > 1f) || (currentScale * s < minScale * k && s < 1f)) {
            s = 1f;
        }
        if (currentScale * s > 3f) {
            s = 1f;
        }

        // This scale stacks onto any scale from the rotation branch, and both pivot on trueCenter.
        mscale.postScale(s, s, trueCenter.x, trueCenter.y);
        applyMatricesDirect(mtx, mscale, mrotate);
    }

    @Override
    public boolean setupImageView()
    {
        // Offsets that centre the bitmap in the view; integer division drops the half pixel for
        // odd differences.
        return onMove((viewWidth - bitmap.getWidth()) / 2, (viewHeight - bitmap.getHeight()) / 2);
    }

    @Override
    public boolean onMove(float dx, float dy) {
        // The base setup resets matrix to identity first, so the translation, scale and limits
        // below always start from scratch.
        if (!super.setupImageView())
            return false;
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);

        // Scales about the view centre by viewHeight / 800 and pushes the result to the view, so
        // an 800-high view leaves the image at 1:1.
        scaleAround(viewHeight / 800f);
        float heightRatio = (float) viewHeight / bitmapHeight;
        float widthRatio = (float) viewWidth / bitmapWidth;
        // The upper limit is the fit scale. A view 1000 wide and 800 high with a 500x800 bitmap
        // gives heightRatio = 1 and widthRatio = 2, so max is 1 and min is 0.001.
        maxScale = heightRatio < widthRatio ? heightRatio : widthRatio;
        minScale = heightRatio < widthRatio ? heightRatio * 0.001f : widthRatio * 0.001f;
        float[] mainValues = new float[9];
        host.getMainEditor().getMatrix().getValues(mainValues);
        // From here on, the main editor's scale at this moment is the reference for later k
        // values.
        baseScale = mainValues[Matrix.MSCALE_X];
        imageView.invalidate();

        return true;
    }
}
