/*
 * Wraps an ImageView and its bitmap with a Matrix that maps bitmap pixels to view coordinates. The
 * view area is the screen size minus the host activity's top and bottom menus, any visible bottom
 * banner and resource margins, and setSizeMode recomputes it for three layouts. Gesture deltas are
 * built into separate scale, translate and rotate matrices and post-concatenated onto matrix in
 * that order; applyMatrices rejects a result that leaves the image out of view, while
 * applyMatricesDirect does not. compositeLayers paints other editors' bitmaps into this one.
 * translate and rotate change matrix without updating the view, so refresh must follow them.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytemex.addtext.R;
import com.cytemex.addtext.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageEditor {

    /**
     * Layout params of the host's top and bottom menus, kept so that setSizeMode can recompute
     * viewHeight from their current heights.
     */
    private ViewGroup.LayoutParams topLayoutParams;

    private ViewGroup.LayoutParams bottomLayoutParams;

    /**
     * Size of the editing area in pixels, set by initLayout and setSizeMode; isOutOfBounds and
     * clampToBounds use it as their bounds.
     */
    public int viewWidth;

    public int viewHeight;
    protected int margin;
    protected int marginVertical;

    protected EditorView host;

    protected ImageView imageView = null;

    protected Bitmap bitmap = null;

    private boolean selected;

    /**
     * When this is true and alternateBitmap is set, the view and getCurrentBitmap use
     * alternateBitmap in place of bitmap.
     */
    private boolean showingAlternate = false;

    protected Bitmap alternateBitmap = null;

    /**
     * Maps bitmap pixels to view coordinates; it is pushed to the ImageView with setImageMatrix
     * after changes, and setupImageView replaces it with a new identity matrix.
     */
    protected Matrix matrix = null;

    /**
     * These flags are boxed, so auto-unboxing in transformWithRotation throws NullPointerException
     * if a setter is passed null.
     */
    protected Boolean translatable = true;

    protected Boolean scalable = true;

    protected Boolean rotatable = true;

    public float scale = 1f;

    private int alpha = 255;

    private boolean enabled = true;

    private String tag = null;

    public enum SizeMode {
        BIG_SIZE,
        NORMAL_SIZE,
        SMALL_SIZE
    }

    private SizeMode sizeMode = SizeMode.NORMAL_SIZE;

    /**
     * Cached size of bitmap, refreshed by setBitmap and setupImageView; the corner and centre
     * calculations read these values rather than the bitmap.
     */
    public int bitmapWidth;

    public int bitmapHeight;

    /**
     * Creates its own ImageView sized to the view area and uses mat as given; any exception, such
     * as a null bitmap, is only logged and leaves the editor partly set up.
     */
    public ImageEditor(Context ctx, Bitmap b, Matrix mat, EditorView h) {
        try {
            initLayout(ctx, h);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    viewWidth, viewHeight);
            imageView = new ImageView(ctx);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(b);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);

            bitmap = b;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            imageView.invalidate();

            matrix = mat;
            imageView.setImageMatrix(matrix);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * iv must be non-null; setupImageView then resets matrix to identity and resizes the view, and
     * a failure inside it is only logged.
     */
    public ImageEditor(ImageView iv, Bitmap b, EditorView h) {

        initLayout(iv.getContext(), h);
        imageView = iv;
        bitmap = b;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        setupImageView();
    }

    /**
     * Must run before any sizing, because it stores host and the menu params that viewHeight and
     * setSizeMode depend on. Example: screen height 1920, top 150, bottom 200, no banner and
     * marginVertical 40 give viewHeight 1530; screen width 1080 with margin 20 gives viewWidth
     * 1040.
     */
    private void initLayout(Context ctx, EditorView h) {
        host = h;
        topLayoutParams = host.getActivity().getTopMenu().getLayoutParams();
        bottomLayoutParams = host.getActivity().getBottomMenu().getLayoutParams();
        int margin = ctx.getResources().getDimensionPixelSize(
                R.dimen.imageViewMargin);
        int marginVertical = ctx
                .getResources()
                .getDimensionPixelSize(R.dimen.imageViewMarginVertical);
        this.margin = margin;
        this.marginVertical = marginVertical;
        viewHeight = ScreenUtils.getScreenHeight() - topLayoutParams.height
                - bottomLayoutParams.height - getBottomBarHeight()
                - marginVertical;
        viewWidth = ScreenUtils.getScreenWidth() - 2 * margin;
    }


    // True when all four mapped corners lie within 40px of (or beyond) the same view edge.
    private boolean isOutOfBounds(Matrix mx) {
        // Maps the corners (0,0), (w,0), (0,h) and (w,h) with x' = sx*x + kx*y + tx and y' = ky*x
        // + sy*y + ty, so rotation and skew are taken into account.
        float[] values = new float[9];
        mx.getValues(values);
        float p00 = values[Matrix.MSCALE_X] * 0 + values[Matrix.MSKEW_X] * 0
                + values[Matrix.MTRANS_X], p01 = values[Matrix.MSKEW_Y] * 0
                + values[Matrix.MSCALE_Y] * 0 + values[Matrix.MTRANS_Y];
        float p10 = values[Matrix.MSCALE_X] * bitmapWidth + values[Matrix.MSKEW_X] * 0
                + values[Matrix.MTRANS_X], p11 = values[Matrix.MSKEW_Y] * bitmapWidth
                + values[Matrix.MSCALE_Y] * 0 + values[Matrix.MTRANS_Y];
        float p20 = values[Matrix.MSCALE_X] * 0
                + values[Matrix.MSKEW_X] * bitmapHeight + values[Matrix.MTRANS_X], p21 = values[Matrix.MSKEW_Y]
                * 0 + values[Matrix.MSCALE_Y] * bitmapHeight + values[Matrix.MTRANS_Y];
        float p30 = values[Matrix.MSCALE_X] * bitmapWidth + values[Matrix.MSKEW_X]
                * bitmapHeight + values[Matrix.MTRANS_X], p31 = values[Matrix.MSKEW_Y]
                * bitmapWidth + values[Matrix.MSCALE_Y] * bitmapHeight + values[Matrix.MTRANS_Y];
        // Example: in a view 1000 wide, a 500-wide unrotated bitmap translated to x = 980 has
        // every corner x above 960, so the function returns true.
        return (p00 < 40 && p10 < 40 && p20 < 40 && p30 < 40)
                || (p00 > viewWidth - 40 && p10 > viewWidth - 40
                && p20 > viewWidth - 40 && p30 > viewWidth - 40)
                || (p01 < 40 && p11 < 40 && p21 < 40 && p31 < 40)
                || (p01 > viewHeight - 40 && p11 > viewHeight - 40
                && p21 > viewHeight - 40 && p31 > viewHeight - 40);
    }

    /**
     * Draws onto the current bitmap in place and returns it. A null or empty list, or an immutable
     * bitmap, returns the bitmap unchanged; each drawn layer uses its own alpha.
     */
    public Bitmap compositeLayers(List<ImageEditor> layers) {
        if (layers == null || layers.isEmpty())
            return getCurrentBitmap();
        if (!getCurrentBitmap().isMutable())
            return getCurrentBitmap();
        Canvas c = new Canvas(getCurrentBitmap());
        SmoothPaint paint = new SmoothPaint();
        Matrix current = getMatrix(), inverse = new Matrix();
        // Layers are placed in screen space, so the inverse maps them into this bitmap's pixels.
        // If the matrix cannot be inverted, inverse stays identity.
        current.invert(inverse);
        for (int i = 0; i < layers.size(); i++) {
            // A layer that throws is logged and skipped, and the remaining layers still draw.
            try {
                ImageEditor layer = layers.get(i);
                // This editor itself and layers whose view is not VISIBLE are left out.
                if (!(layer == this) && layer.getImageView().getVisibility() == View.VISIBLE) {
                    paint.setAlpha(layer.getAlpha());
                    // The layer's matrix is copied so that postConcat leaves the layer's own
                    // matrix untouched.
                    Matrix layerMatrix = new Matrix(layer.getMatrix());
                    layerMatrix.postConcat(inverse);
                    c.drawBitmap(layer.getCurrentBitmap(), layerMatrix, paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getCurrentBitmap();
    }

    /**
     * Always passes skipRotation = false and degree 0.
     */
    public void transformBy(float dtx, float dty, float ds, boolean useRotation, Vector2 newFinger0, Vector2 newFinger1) {
        transformWithRotation(dtx, dty, ds, useRotation, newFinger0, newFinger1, false, 0);
    }

    /**
     * Scale and rotation pivot on the image centre mapped into view space, which is where the
     * image currently appears. This implementation ignores skipRotation and degree;
     * ZoomImageEditor's override uses them.
     */
    public void transformWithRotation(float dtx, float dty, float ds, boolean useRotation, Vector2 newFinger0, Vector2 newFinger1, boolean skipRotation, double degree) {
        Matrix mtx = new Matrix(), mscale = new Matrix(), mrotate = new Matrix();

        if (scalable) {
            Vector2 center = new Vector2(bitmapWidth / 2, bitmapHeight / 2).transformed(matrix);
            mscale.postScale(ds, ds, center.x, center.y);
        }

        if (rotatable && useRotation) {
            Vector2 center = new Vector2(bitmapWidth / 2, bitmapHeight / 2).transformed(matrix);
            // The x and y of the result are used as the sine and cosine of the rotation about the
            // centre.
            Vector2 sinCos = Vector2.angle(newFinger0, newFinger1, center);
            mrotate.setSinCos(sinCos.x, sinCos.y, center.x, center.y);
        }

        if (translatable)
            mtx.postTranslate(dtx, dty);

        // Committed without the out-of-bounds check that applyMatrices makes.
        applyMatricesDirect(mtx, mscale, mrotate);
    }

    /**
     * A null bitmap is ignored. The matrix is kept, so a bitmap of a different size appears under
     * the old transform.
     */
    public void setBitmap(Bitmap bm) {
        if (bm != null) {
            bitmap = bm;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();
        }
    }

    /**
     * Post-concatenation applies m after the existing transform, in view coordinates.
     */
    public void concatMatrix(Matrix m) {
        matrix.postConcat(m);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    /**
     * Tests the combined result on a copy first and commits it only if isOutOfBounds is false, so
     * a rejected gesture leaves matrix and the view unchanged.
     */
    public void applyMatrices(Matrix mtx, Matrix mscale, Matrix mrotate) {

        Matrix trial = new Matrix();

        trial.set(matrix);
        trial.postConcat(mscale);
        trial.postConcat(mtx);
        trial.postConcat(mrotate);

        if (!isOutOfBounds(trial)) {
            matrix.postConcat(mscale);
            matrix.postConcat(mtx);
            matrix.postConcat(mrotate);

            imageView.setImageMatrix(matrix);
            imageView.invalidate();
        }
    }

    /**
     * Recomputes only when the mode changes, and viewWidth is left as it is. NORMAL subtracts both
     * menus, SMALL uses the frame_bottom_height resource in place of the bottom menu, and BIG
     * leaves the bottom menu out; setupImageView then resets matrix to identity.
     */
    public void setSizeMode(SizeMode mode) {
        if (sizeMode != mode) {
            int marginVertical = imageView.
                    getContext().getResources()
                    .getDimensionPixelSize(R.dimen.imageViewMarginVertical);
            sizeMode = mode;
            switch (sizeMode) {
                case NORMAL_SIZE:
                    viewHeight = ScreenUtils.getScreenHeight() - topLayoutParams.height
                            - bottomLayoutParams.height - getBottomBarHeight()
                            - marginVertical;
                    break;
                case SMALL_SIZE:
                    viewHeight = ScreenUtils.getScreenHeight() - topLayoutParams.height
                            - getBottomBarHeight()
                            - imageView.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.frame_bottom_height)
                            - marginVertical;
                    break;
                case BIG_SIZE:
                    viewHeight = ScreenUtils.getScreenHeight() - topLayoutParams.height
                            - marginVertical - getBottomBarHeight();
                    break;
            }
            setupImageView();
        }
    }

    public void setTranslatable(Boolean translatable) {
        this.translatable = translatable;
    }

    public void setSelected(boolean b) {
        selected = b;
    }

    /**
     * Replaces matrix with a new identity, discarding any previous transform, and does not push it
     * to the view here. Returns false after logging if any step throws, for example when bitmap is
     * null.
     */
    protected boolean setupImageView() {
        matrix = new Matrix();
        try {
            imageView.setImageBitmap(bitmap);
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            ViewGroup.LayoutParams layoutParams = imageView
                    .getLayoutParams();
            // Creates params when the view has none yet; otherwise resizes the existing params in
            // place.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(viewWidth,
                        viewHeight);
            } else {
                layoutParams.height = viewHeight;
                layoutParams.width = viewWidth;
            }

            imageView.setLayoutParams(layoutParams);

            imageView.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Hook for subclasses; the base version accepts every move.
     */
    protected boolean onMove(float x, float y) {
        return true;
    }

    /**
     * A null layer returns the current bitmap without drawing anything.
     */
    public Bitmap getBitmapWith(ImageEditor layer) {
        if (layer == null)
            return getCurrentBitmap();
        List<ImageEditor> layers = new ArrayList<ImageEditor>();
        layers.add(layer);
        return compositeLayers(layers);
    }

    public void setMatrix(Matrix m) {
        // Copies m's values into the existing matrix object rather than replacing the object.
        matrix.set(m);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();

    }

    public void applyMatricesDirect(Matrix mtx, Matrix mscale, Matrix mrotate) {
        matrix.postConcat(mscale);
        matrix.postConcat(mtx);
        matrix.postConcat(mrotate);

        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    public void setScalable(Boolean scalable) {
        this.scalable = scalable;
    }

    /**
     * showingAlternate records the request even when no alternate exists, in which case the view
     * falls back to bitmap.
     */
    public void showAlternate(boolean show) {
        showingAlternate = show;
        if (showingAlternate && alternateBitmap != null) {
            imageView.setImageBitmap(alternateBitmap);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public Boolean isInside(Vector2 point, int b) {
        // Maps the point back into bitmap pixels through the inverse matrix, then tests it against
        // [0, width) by [0, height).
        Vector2 p = point.transformedInverse(matrix);
        return p.x >= 0 && p.x < bitmapWidth && p.y >= 0 && p.y < bitmapHeight;
    }

    /**
     * Changes matrix only; the view shows the change after refresh or another call that sets the
     * image matrix.
     */
    public void translate(float dx, float dy) {
        if (matrix != null) {
            matrix.postTranslate(dx, dy);
        }
    }

    public void setRotatable(Boolean rotatable) {
        this.rotatable = rotatable;
    }

    /**
     * Rotates about the image's current on-screen centre, and does not update the view.
     */
    public void rotate(float sin, float cos) {
        Vector2 center = new Vector2(bitmapWidth / 2, bitmapHeight / 2).transformed(matrix);
        Matrix m = new Matrix();
        m.setSinCos(sin, cos, center.x, center.y);
        matrix.postConcat(m);
    }

    public String getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isAlternateShown() {
        return showingAlternate;
    }

    public void postInvalidate() {
        if (imageView != null)
            imageView.postInvalidate();
    }

    public void refresh() {
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * compositeLayers draws into and returns this bitmap.
     */
    public Bitmap getCurrentBitmap() {
        return (isAlternateShown() && alternateBitmap != null ? alternateBitmap
                : bitmap);
    }

    /**
     * Integer division rounds odd sizes down: a bitmap 101 wide gives x = 50 before mapping.
     */
    public Vector2 getCenter() {
        Vector2 point = new Vector2();
        point.set(bitmapWidth / 2, bitmapHeight / 2);
        return point.transformed(matrix);
    }

    /**
     * Corrects only the translation, so scale is written back unchanged and rotation or skew terms
     * are kept. An image larger than the view is pulled until its edge meets the view edge, and a
     * smaller one is centred. Example: viewWidth 1000, a 400-wide bitmap at scale 2 (800 wide)
     * with transX 300 overflows to 1100, so transX becomes (1000 - 800) / 2 = 100.
     */
    public void clampToBounds() {
        float[] values = new float[9];
        matrix.getValues(values);
        double scaleX = values[Matrix.MSCALE_X], scaleY = values[Matrix.MSCALE_Y], transX = values[Matrix.MTRANS_X], transY = values[Matrix.MTRANS_Y];
        if (transX > 0 && bitmapWidth * scaleX + transX > viewWidth)
            transX = bitmapWidth * scaleX > viewWidth ? 0 : (viewWidth - bitmapWidth * scaleX) / 2;
        // A negative offset that leaves a gap on the right: a wide image is pinned to the right
        // edge, and a narrow one is centred.
        if (transX < 0 && bitmapWidth * scaleX + transX < viewWidth)
            transX = bitmapWidth * scaleX > viewWidth ? viewWidth - bitmapWidth * scaleX : (viewWidth - bitmapWidth * scaleX) / 2;
        if (transY > 0 && bitmapHeight * scaleY + transY > viewHeight)
            transY = bitmapHeight * scaleY > viewHeight ? 0 : (viewHeight - bitmapHeight * scaleY) / 2;
        if (transY < 0 && bitmapHeight * scaleY + transY < viewHeight)
            transY = bitmapHeight * scaleY > viewHeight ? viewHeight - bitmapHeight * scaleY : (viewHeight - bitmapHeight * scaleY) / 2;
        // A positive offset with the image fully inside the view: recentre it.
        if (transX > 0 && bitmapWidth * scaleX + transX < viewWidth)
            transX = (viewWidth - bitmapWidth * scaleX) / 2;
        if (transY > 0 && bitmapHeight * scaleY + transY < viewHeight)
            transY = (viewHeight - bitmapHeight * scaleY) / 2;
        values[Matrix.MSCALE_X] = (float) scaleX;
        values[Matrix.MSCALE_Y] = (float) scaleY;
        values[Matrix.MTRANS_X] = (float) transX;
        values[Matrix.MTRANS_Y] = (float) transY;
        matrix.setValues(values);
        refresh();
    }

    /**
     * The corners are assigned so that topRight is (0, h) and bottomLeft is (w, 0) in bitmap
     * pixels, before mapping through matrix.
     */
    protected Quad getBoundsCorners() {
        Quad q = new Quad();
        q.topLeft = new Vector2(0, 0);
        q.topRight = new Vector2(0, bitmapHeight);
        q.bottomRight = new Vector2(bitmapWidth, bitmapHeight);
        q.bottomLeft = new Vector2(bitmapWidth, 0);
        return q.transform(matrix);
    }

    /**
     * Only the main bitmap is recycled and nulled; after this, setupImageView returns false, and
     * other reads of bitmap throw.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the height from the layout params of the host's banner view when that view exists
     * and is VISIBLE, and 0 otherwise.
     */
    public int getBottomBarHeight() {
        View bottomBar = host.getActivity().getAdBanner();
        int bottomBarHeight = 0;
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBarHeight = bottomBar.getLayoutParams().height;
        }
        return bottomBarHeight;
    }

}
