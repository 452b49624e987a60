/*
 * An ImageEditor that shows a bitmap together with a crop rectangle and keeps a TextOverlayView
 * lined up with that rectangle. The rectangle is held in cropData as fractions of the bitmap.
 * concatMatrix, setMatrix, translate, transformBy and transformWithRotation each end in
 * refreshTextMatrix, which rebuilds the overlay's matrix from the image matrix so the text follows
 * pans, zooms, rotations and flips. Setup through onMove also resets the static MAX_SCALE and
 * MIN_SCALE limits and records initialScale, and transformWithRotation clamps zooming against
 * these.
 */
package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytemex.addtext.widget.TextOverlayView;

public class CropImageView extends ImageEditor {
	private TextOverlayView textView;

	private float initialScale;
	private float baseScale;
	private float heightScale;
	protected static float MAX_SCALE = 4.0F;
	protected static float MIN_SCALE = 0.1F;

	private final int orientation0 = 0;
	private final int orientation1 = 1;
	private final int orientation2 = 2;
	private final int orientation3 = 3;
	/**
	 * Cycles through 0 to 3, advancing one step on each rotate90 call.
	 */
	private int orientationIndex = 0;
	private TextStyleData cropData;

	public CropImageView(ImageView v, Bitmap bitmap, TextStyleData data, EditorView host) {
		super(v, bitmap, host);

		cropData = data;
		// This must run before the overlay is built, because the overlay's constructor takes
		// baseScale and heightScale.
		computeBaseScale();
		textView = new TextOverlayView(v.getContext(), cropData, baseScale, heightScale);
		textView.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));
		refreshTextMatrix();
	}

	private void applyMatrix(Matrix m, boolean refreshText) {
		super.concatMatrix(m);
		if (refreshText) {
			refreshTextMatrix();
		}
	}

	/**
	 * baseScale is the view width, and heightScale keeps the crop's aspect ratio. For example, a
	 * 1000x800 bitmap cropped to half on each side gives 500x400, so in a 1080-wide view
	 * heightScale = 1080 * 400 / 500 = 864.
	 */
	private void computeBaseScale() {
		float cropWidth = bitmap.getWidth() * (cropData.rectRight - cropData.rectLeft);
		float cropHeight = bitmap.getHeight() * (cropData.rectBottom - cropData.rectTop);

		baseScale = viewWidth;
		heightScale = baseScale * cropHeight / cropWidth;
	}

	/**
	 * Scales about the view centre and applies the result to the image at once, but without
	 * refreshing the overlay. The matrix is also returned.
	 */
	public Matrix createScaleMatrix(float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
		applyMatrix(matrix, false);
		return matrix;
	}

	@Override
	public void transformBy(float dx, float dy, float ds, boolean rotate, Vector2 sp, Vector2 dp) {
		super.transformBy(dx, dy, ds, rotate, sp, dp);
		refreshTextMatrix();
	}

	@Override
	public void transformWithRotation(float dx, float dy, float ds, boolean rotate, Vector2 sp, Vector2 dp, boolean isXMLRotate,
			double degreesRotate) {
		Matrix tempTranslateMatrix = new Matrix();
		Matrix tempScaleMatrix = new Matrix();
		Matrix tempRotateMatrix = new Matrix();

		Vector2 curCenter = new Vector2();
		curCenter.set(bitmapWidth / 2, bitmapHeight / 2);
		curCenter = curCenter.transformed(matrix);

		float[] currentValues = new float[9];
		matrix.getValues(currentValues);
		// Reads the scale from the first row, which rotation leaves intact: at scale 2 rotated 90
		// degrees the entries are 0 and -2, giving 2.
		float curScale = (float) Math.sqrt(currentValues[0] * currentValues[0] + currentValues[1] * currentValues[1]);

		float[] values = new float[9];
		host.getImageView().getMatrix().getValues(values);
		// The ratio of the view's current x scale to the one recorded in onMove. The zoom limits
		// below are multiplied by this ratio.
		float scaleRelativeToInitial = values[Matrix.MSCALE_X] / initialScale;

		boolean rotated = false;
		if (rotatable && rotate) {
			float dist = Vector2.distance(curCenter, sp);
			float newDist = Vector2.distance(curCenter, dp);
			// For a drag, the scale step is the ratio of the finger's distances from the image
			// centre, so going from 100 px to 150 px gives 1.5. An XML rotation uses ds instead.
			float diffScale = newDist / dist;
			if (isXMLRotate) {
				diffScale = ds;
			}
			// Keep the zoom within the allowed range relative to the initial scale
			if (diffScale * curScale > scaleRelativeToInitial * MAX_SCALE && diffScale > 1 ||
					diffScale * curScale < scaleRelativeToInitial * MIN_SCALE && diffScale < 1)
				diffScale = 1;
			tempScaleMatrix.postScale(diffScale, diffScale, curCenter.x, curCenter.y);

			// rot holds the sine and cosine, in that order, that setSinCos needs to turn the image
			// about its centre.
			Vector2 rot = Vector2.angle(sp, dp, curCenter);
			if (isXMLRotate) {
				tempRotateMatrix.setRotate((float) degreesRotate, curCenter.x, curCenter.y);
				rotated = true;
			} else {
				tempRotateMatrix.setSinCos(rot.x, rot.y, curCenter.x, curCenter.y);
				rotated = true;
			}
		}

		// A touch rotation blocks translation for this step, while an XML rotation still allows
		// it.
		boolean noTranslate = false;
		if (!isXMLRotate) {
			noTranslate = rotated;
		}
		if (!noTranslate && translatable) {
			tempTranslateMatrix.postTranslate(dx, dy);
			(new Vector2(bitmapWidth / 2, bitmapHeight / 2)).transformed(matrix);
		}

		// A pinch step that would leave the allowed zoom range is dropped, leaving the scale
		// unchanged. An XML rotation has already applied ds above.
		if (rotatable && rotate && isXMLRotate)
			ds = 1;
		if (ds * curScale > scaleRelativeToInitial * MAX_SCALE && ds > 1 || ds * curScale < scaleRelativeToInitial * MIN_SCALE && ds < 1)
			ds = 1;
		tempScaleMatrix.postScale(ds, ds, curCenter.x, curCenter.y);

		applyMatrices(tempTranslateMatrix, tempScaleMatrix, tempRotateMatrix);
		refreshTextMatrix();
	}

	@Override
	public void concatMatrix(Matrix m) {
		applyMatrix(m, true);
	}

	@Override
	public boolean setupImageView() {
		// Centres the bitmap in the view: a 1080x1920 view and an 800x600 bitmap give dx = 140 and
		// dy = 660.
		float dx = (viewWidth - bitmap.getWidth()) / 2;
		float dy = (viewHeight - bitmap.getHeight()) / 2;
		return onMove(dx, dy);
	}

	@Override
	public boolean onMove(float dx, float dy) {
		// If the base setup fails, this returns false before the matrix is touched.
		if (!super.setupImageView())
			return false;
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
		// Scales the image by the view height over 850, so a view 1700 px high doubles it about
		// the view centre.
		float zoom = viewHeight / 850f;
		createScaleMatrix(zoom);
		float heightRatio = (float) viewHeight / bitmapHeight;
		float widthRatio = (float) viewWidth / bitmapWidth;
		// These limits are static, so the last instance set up decides them for all instances. For
		// example, a 1080x1920 view and a 2160x1920 bitmap give widthRatio = 0.5, so MAX_SCALE is 0.5 and
		// MIN_SCALE is 0.05.
		MAX_SCALE = heightRatio < widthRatio ? heightRatio : widthRatio;
		MIN_SCALE = heightRatio < widthRatio ? heightRatio * 0.1F : widthRatio * 0.1F;
		float[] values = new float[9];
		host.getImageView().getMatrix().getValues(values);
		// initialScale is recorded after the zoom above has been applied, and later clamping is
		// measured from it.
		initialScale = values[Matrix.MSCALE_X];

		imageView.invalidate();
		return true;
	}

	/**
	 * Alternates between flips. Indexes 0 and 2 flip horizontally and mirror the crop's left and
	 * right, so 0.2 and 0.5 become 0.5 and 0.8. Indexes 1 and 3 flip vertically and mirror the top
	 * and bottom.
	 */
	public void rotate90() {
		Matrix m = null;

		if (orientationIndex == orientation0 || orientationIndex == orientation2) {
			m = BitmapUtils.getFlipMatrix(FlipMode.HORIZONTAL, getCurrentBitmap(), false);
			concatMatrix(m);
			float tmp = cropData.rectLeft;
			cropData.rectLeft = 1 - cropData.rectRight;
			cropData.rectRight = 1 - tmp;

		} else if (orientationIndex == orientation1 || orientationIndex == orientation3) {
			m = BitmapUtils.getFlipMatrix(FlipMode.VERTICAL, getCurrentBitmap(), false);
			concatMatrix(m);
			float tmp = cropData.rectTop;
			cropData.rectTop = 1 - cropData.rectBottom;
			cropData.rectBottom = 1 - tmp;
		}
		// The overlay is refreshed again here because concatMatrix refreshed it before the crop
		// rectangle was mirrored.
		refreshTextMatrix();
		orientationIndex = (orientationIndex + 1) % 4;
	}

	@Override
	public void setMatrix(Matrix m) {
		super.setMatrix(m);
		refreshTextMatrix();
	}

	public TextOverlayView getTextView() {
		return textView;
	}

	@Override
	public void translate(float x, float y) {
		super.translate(x, y);
		refreshTextMatrix();
	}

	public TextStyleData getCropData() {
		return cropData;
	}

	/**
	 * Places the overlay at the crop's top-left corner mapped through the image matrix. It uses
	 * the image matrix without its translation, scaled by bitmap width over view width times the
	 * crop's width fraction, and the same factor is used on both axes. For a 1080-wide bitmap in a
	 * 1080-wide view with a crop width of 0.5, that factor is 0.5.
	 */
	public void refreshTextMatrix() {
		Matrix mScale = new Matrix();
		Point pStart = new Point((int) (bitmap.getWidth() * cropData.rectLeft), (int) (bitmap.getHeight() * cropData.rectTop));
		pStart = Vector2.mapPoint(pStart, matrix);
		float[] values = new float[9];
		matrix.getValues(values);
		values[Matrix.MTRANS_X] = 0;
		values[Matrix.MTRANS_Y] = 0;
		mScale.setValues(values);
		float scaleRatio = 1.0F * bitmap.getWidth() / viewWidth;
		mScale.postScale(scaleRatio * (cropData.rectRight - cropData.rectLeft), scaleRatio * (cropData.rectRight - cropData.rectLeft));
		mScale.postTranslate(pStart.x, pStart.y);
		textView.setTextMatrix(mScale);
	}
}
