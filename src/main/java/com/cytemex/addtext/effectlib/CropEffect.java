/*
 * Lets the user pick a crop region over the displayed image and, on confirmation, replaces the
 * image's bitmap with the cropped one. perform sets up a crop bar, takes the overlay and handle
 * views from the screen control and installs this effect as the image view's touch listener.
 * onTouch turns gestures into corner drags, whole-region moves or two-finger rotate-and-scale
 * steps. Each gesture edits the shared static CropRegion.corners array (four corners, with the
 * centre at index 4), and refreshHandles then moves the handle views and redraws. perform must run
 * before touches, scale selections, onOk or onCancel, since it sets the handles, overlay and bar
 * those use.
 */
package com.cytemex.addtext.effectlib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.cytemex.addtext.R;
import com.cytemex.addtext.crop.CropOverlayView;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.Vector2;
import com.cytemex.addtext.crop.TouchGeometry;
import com.cytemex.addtext.crop.TouchTracker;
import com.cytemex.addtext.crop.DefaultTouchTracker;
import com.cytemex.addtext.crop.CropBar;
import com.cytemex.addtext.crop.CropRegion;

/**
 * Acts as both the image view's touch listener and the crop bar's ratio listener, so gestures and
 * ratio changes edit or reset the same corner points.
 */
public class CropEffect extends BaseEffect  implements View.OnTouchListener, CropBar.ScaleChangeListener {

	/**
	 * refreshHandles draws handles[k] at CropRegion.corners[k], and onTouch hit-tests it for
	 * corner k.
	 */
	private CropRegion[] handles = null;
	/**
	 * Width-to-height ratio the crop keeps; 0 means free transform. Only non-preview scale
	 * selections change it.
	 */
	private float aspectRatio = 0.0f;
	CropOverlayView cropOverlay;

	/**
	 * onTouch calls update first, then reads the action, pointer count and coordinates only
	 * through this tracker.
	 */
	protected TouchTracker touchTracker = new DefaultTouchTracker();
	/**
	 * Anchor for incremental drags: after each move step it is set to the latest point, so the
	 * next step applies only the new delta.
	 */
	private Vector2 downPoint = new Vector2();
	private Vector2 lastPoint = new Vector2();
	/**
	 * Mode of the current gesture, chosen on ACTION_DOWN and reset to idleMode on ACTION_UP or any
	 * unhandled action.
	 */
	private int dragMode = -1;
	private final int rotateMode = 10;
	private final int moveMode = 5;
	private final int idleMode = -1;
	// Corner drag modes; the handle each one belongs to is chosen in onTouch
	private final int corner0Mode = 2;
	private final int corner1Mode = 0;
	private final int corner2Mode = 3;
	private final int corner3Mode = 1;
	private Vector2 rotateStartA = new Vector2();
	private Vector2 rotateLastA = new Vector2();
	private Vector2 rotateStartB = new Vector2();
	private Vector2 rotateLastB = new Vector2();

	/**
	 * Finger angle and spacing at the previous step. A rotate step applies only the change since
	 * then, so both are updated after every step, even one that is undone.
	 */
	private double lastAngle;
	private double currentAngle;
	private double lastScale;
	private double currentScale;
	private CropBar cropBar = null;

	/**
	 * Turns on face detection, which onOk runs after the crop is committed.
	 */
	public CropEffect(EditPanelController layoutController) {
		super(layoutController);
		this.mShouldDetectFace = true;
	}

	/**
	 * Builds the crop bar, takes the overlay and handles from the screen control, and starts with
	 * a centred region. The size limit is set from half the handle bitmap's width here, and
	 * resetCropRect sets it again.
	 */
	@Override
	public void perform() {
		getGroundImage().setupImageView();
		// disable two finger translate and two finger scale
		getGroundImage().setTranslatable(false);
		getGroundImage().setScalable(false);

		cropBar =  new CropBar(getLayoutController().getActivity(), null);
		cropBar.setScreenControl(this.getScreenControl());
		this.addMenuLayout(cropBar);
		cropBar.bindViews();
		cropBar.setVisibility(View.VISIBLE);
		cropBar.setCropScaleChangedListener(this);

		this.cropOverlay = this.getScreenControl().getCropOverlay();
		this.handles = this.getScreenControl().getCropHandles();
		CropRegion.setSizeLimit(this.handles[0].bitmapWidth / 2);
		// From here on, touches on the image go to onTouch until dismissCropBar clears the
		// listener.
		getGroundImage().getImageView().setOnTouchListener(this);
		this.resetCropRect();
	}

	/**
	 * Shared teardown for onOk and onCancel. The null check means a second call only clears the
	 * listener again.
	 */
	private void dismissCropBar() {
		// With the bar, the image stops taking the crop's touches; the handles may be gone.
		getGroundImage().getImageView().setOnTouchListener(null);
		if (this.cropBar != null) {
			this.removeMenuLayout(this.cropBar);
			this.cropBar = null;
		}
	}

	/**
	 * Moves along x and y in two separately checked steps, so a move blocked on one axis can still
	 * slide along the other. With the region against the left edge, a drag of (-15, 30) is
	 * rejected for x, but the region still moves 30 down.
	 */
	private void translateArea(float dx, float dy) {
		moveHandles(dx, 0);
		moveHandles(0, dy);
	}

	/**
	 * Shows handle bitmap 1 while a handle is pressed and bitmap 2 otherwise, and redraws that
	 * handle view at once.
	 */
	private void setHandleImage(int index, boolean press) {
		Bitmap handleImage = null;
		if (press) {
			handleImage = 
					this.getScreenControl().getHandleBitmap(1);
		} else {
			handleImage = this.getScreenControl().getHandleBitmap(2);
		}
		this.handles[index].getImageView().setImageBitmap(handleImage);
		this.handles[index].getImageView().invalidate();
	}

	/**
	 * Applies one incremental drag step to the dragged corner. dragMode must be a corner mode, or
	 * t, a and c stay null. The opposite corner i never moves, so the region grows or shrinks
	 * about it. Always returns true.
	 */
	private boolean applyCornerDrag(Vector2 oldTouch, Vector2 newTouch) {
		float dx = newTouch.x - oldTouch.x;
		float dy = newTouch.y - oldTouch.y;
		
		// Determine the dragged corner, its two neighbours and the opposite (fixed) corner
		Vector2 t = null, a = null, i = null, c = null;
		// Copies taken before any change so the step can be rolled back. t, a, c and m alias the
		// shared array entries and are edited in place.
		Vector2 oldT = new Vector2();
		Vector2 oldA = new Vector2();
		Vector2 oldC = new Vector2();
		if (dragMode == corner0Mode) {
			t = CropRegion.corners[0];
			a = CropRegion.corners[1];
			i = CropRegion.corners[2];
			c = CropRegion.corners[3];
			oldT = new Vector2(CropRegion.corners[0]);
			oldA = new Vector2(CropRegion.corners[1]);
			oldC = new Vector2(CropRegion.corners[3]);
		}
		else if (dragMode == corner1Mode) {
			t = CropRegion.corners[1];
			a = CropRegion.corners[2];
			i = CropRegion.corners[3];
			c = CropRegion.corners[0];
			oldT = new Vector2(CropRegion.corners[1]);
			oldA = new Vector2(CropRegion.corners[2]);
			oldC = new Vector2(CropRegion.corners[0]);
		}
		else if (dragMode == corner2Mode) {
			t = CropRegion.corners[2];
			a = CropRegion.corners[3];
			i = CropRegion.corners[0];
			c = CropRegion.corners[1];
			oldT = new Vector2(CropRegion.corners[2]);
			oldA = new Vector2(CropRegion.corners[3]);
			oldC = new Vector2(CropRegion.corners[1]);
		}
		else if (dragMode == corner3Mode) {
			t = CropRegion.corners[3];
			a = CropRegion.corners[0];
			i = CropRegion.corners[1];
			c = CropRegion.corners[2];
			oldT = new Vector2(CropRegion.corners[3]);
			oldA = new Vector2(CropRegion.corners[0]);
			oldC = new Vector2(CropRegion.corners[2]);
		}
		Vector2 m = CropRegion.corners[4];
		Vector2 oldM = new Vector2(CropRegion.corners[4]);

		// Calculate new corner positions
		Vector2 newT; 
		Vector2 newA; 
		Vector2 newC; 
		Vector2 newM;
		if (this.aspectRatio == 0) {
			// Free transform
			newT = new Vector2(t);
			newT.offset(dx, dy);
			// Edges from the dragged corner to its two neighbours; the drag is measured against
			// each one.
			Vector2 v1 = new Vector2(a.x - t.x, a.y - t.y);
			Vector2 v2 = new Vector2(c.x - t.x, c.y - t.y);
			Vector2 v5 = Vector2.angle(new Vector2(dx, dy), v1, new Vector2());
			Vector2 v6 = Vector2.angle(new Vector2(dx, dy), v2, new Vector2());
			float dragLength = Vector2.distance(t, newT);
			float di2 = v6.y * dragLength;
			float di1 = v5.y * dragLength;
			float m2 = Vector2.distance(i, a);
			float m1 = Vector2.distance(i, c);
			Matrix matrix = new Matrix();
			// Each neighbour moves along its own line to the fixed corner i. The drag measured
			// against edge t→c shortens the parallel edge i→a, and the one measured against t→a
			// shortens i→c. With m2 = 200 and di2 = 20, sx = 0.9, so a ends up at 90% of its
			// distance from i.
			float sx = (m2 - di2) / m2;
			matrix.setScale(sx, sx, i.x, i.y);
			newA = a.transformed(matrix);
			matrix.reset();
			float sy = (m1 - di1) / m1;
			matrix.setScale(sy, sy, i.x, i.y);
			newC = c.transformed(matrix);
			// The centre becomes the midpoint of the fixed corner and the dragged corner's new
			// position.
			newM = Vector2.midpoint(i, newT);
		}
		else {
			// Fixed aspect ratio
			Vector2 d = new Vector2(t);
			Vector2 dragVec = new Vector2(dx, dy);
			Vector2 edgeVec;
			edgeVec = new Vector2(t.x - i.x, t.y - i.y);

			d.offset(dx, dy);

			Vector2 v1 = Vector2.angle(edgeVec, dragVec, new Vector2());

			float a1 = Vector2.distance(t, i);
			float tEdge = Vector2.distance(t, d);
			// Scales every point uniformly about the fixed corner, which keeps the ratio. The
			// factor is the diagonal length a1 plus the drag measured against the diagonal,
			// divided by a1. For example, a1 = 500 and v1.y * tEdge = 50 give 1.1, so every point
			// moves 10% farther from i.
			float tempScale = (v1.y * tEdge + a1) / a1;

			Matrix mx = new Matrix();
			mx.postScale(tempScale, tempScale, i.x, i.y);
			// newT comes from the scale, not from the finger position, so the dragged corner stays
			// on its diagonal through i.
			newT = t.transformed(mx);
			newA = a.transformed(mx);
			newC = c.transformed(mx);
			newM = m.transformed(mx);
		}

		// Validate: the moved corners must stay inside the image
		int margin = 20;
		// The step is committed only if all three moved corners lie inside the image within a
		// margin of 20; otherwise nothing changes.
		if (getGroundImage().isInside(newT, margin)
				&& getGroundImage().isInside(newC, margin)
				&& getGroundImage().isInside(newA, margin)) {
			t.set(newT);
			c.set(newC);
			a.set(newA);
			m.set(newM);
		}

		// Revert if the resulting region is not valid
		if (!CropRegion.isLargeEnough(this.getScreenControl())) {
			t.set(oldT);
			c.set(oldC);
			a.set(oldA);
			m.set(oldM);
		}

		return true;
	}

	/**
	 * Places a centred starting region over the image as shown on screen. The bitmap's corners are
	 * mapped through the display matrix, reduced to one axis-aligned box, then inset.
	 */
	private void resetCropRect() {
		// init corners offset to image
		float iw = getGroundImage().bitmapWidth;
		float ih = getGroundImage().bitmapHeight;
		Vector2 c00 = new Vector2(0, 0)
				.transformed(getGroundImage().getMatrix());
		Vector2 c11 = new Vector2(iw, ih)
				.transformed(getGroundImage().getMatrix());
		Vector2 c10 = new Vector2(0, ih)
				.transformed(getGroundImage().getMatrix());
		Vector2 c01 = new Vector2(iw, 0)
				.transformed(getGroundImage().getMatrix());
		// Left x averages the top-left and bottom-left x values, and top y averages the top-left
		// and top-right y values; right and bottom work the same way. A rotated image therefore
		// still yields one box.
		c00.x = (c00.x + c10.x) / 2;
		c00.y = (c00.y + c01.y) / 2;
		c11.x = (c01.x + c11.x) / 2;
		c11.y = (c11.y + c10.y) / 2;
		float w = c11.x - c00.x;
		float h = c11.y - c00.y;
		float xOffset, yOffset;
		// With a ratio, the crop takes 80% of the limiting dimension and is centred along the
		// other. For w = 1000, h = 800 and ratio 1.5: 1.5 × 800 = 1200 > 1000, so xOffset = 100,
		// the crop is 800 wide and about 533 high, and yOffset is about 133. Without a ratio, the
		// crop covers the middle 80% each way.
		if (this.aspectRatio != 0) {
			if (this.aspectRatio * h > w) {
				xOffset = w * 0.1f;
				yOffset = (h - w * 0.8f / this.aspectRatio) / 2;
			} else {
				yOffset = h * 0.1f;
				xOffset = (w - h * 0.8f * this.aspectRatio) / 2;
			}
		} else {
			xOffset = w * 0.1f;
			yOffset = h * 0.1f;
		}
		// Corners run clockwise on screen from the top-left: 0 top-left, 1 top-right, 2
		// bottom-right, 3 bottom-left. applyCornerDrag's choice of neighbours relies on this
		// order.
		CropRegion.corners[0].set(c00.x + xOffset, c00.y + yOffset);
		CropRegion.corners[2].set(c11.x - xOffset, c11.y - yOffset);
		CropRegion.corners[1].set(c11.x - xOffset, c00.y + yOffset);
		CropRegion.corners[3].set(c00.x + xOffset, c11.y - yOffset);
		CropRegion.corners[4].set(Vector2.midpoint(CropRegion.corners[0],
				CropRegion.corners[2]));
		CropRegion.setSizeLimit(this.handles[0].bitmapWidth / 2);
		this.refreshHandles();
	}

	/**
	 * Moves all five points as a unit or not at all. Offset copies are checked first and committed
	 * only if every one lies inside the image within a margin of 20.
	 */
	private void moveHandles(float dx, float dy) {
		Vector2[] tempC = new Vector2[5];
		for (int i = 0; i < tempC.length; ++i) {
			tempC[i] = new Vector2();
			tempC[i].set(CropRegion.corners[i]);
			tempC[i].offset(dx, dy);
		}

		int margin = 20;
		for (int i = 0; i < CropRegion.corners.length; ++i)
			if (!getGroundImage().isInside(tempC[i], margin)) {
				for (int j = 0; j < tempC.length; ++j) {
					tempC[j] = null;
				}
				return;
			}

		for (int i = 0; i < CropRegion.corners.length; ++i) {
			CropRegion.corners[i].set(tempC[i]);
		}

		for (int j = 0; j < tempC.length; ++j) {
			tempC[j] = null;
		}
	}

	/**
	 * Places each handle view at its corner minus CropRegion's size limit on both axes, then
	 * redraws the overlay and the image. Call it after any change to the corners.
	 */
	private void refreshHandles() {
		for (int i = 0; i < this.handles.length; ++i) {
			this.handles[i].translateImage(CropRegion.corners[i].x
					- CropRegion.getSizeLimit(),
					CropRegion.corners[i].y - CropRegion.getSizeLimit());
		}
		this.cropOverlay.invalidate();

		getGroundImage().refresh();
	}

	/**
	 * Called by the crop bar. Preview selections leave aspectRatio unchanged but still reset the
	 * region with the current ratio. The fresh region has nothing to undo, so the undo control is
	 * disabled.
	 */
	@Override
	public void onScaleSelected(float scale, boolean isPreview) {
		if (!isPreview) {
			this.aspectRatio = scale;
		}
		this.resetCropRect();

		this.cropBar.setControlState(R.id.cropbar_undo, false);
		this.cropOverlay.update(this.getScreenControl());
	}

	/**
	 * Leaves the bitmap unchanged, releases the overlay and puts the image view back as the
	 * container's only child.
	 */
	@Override
	public boolean onCancel() {
		// show image view
		if (this.getGroundImage().getImageView().getVisibility() != View.VISIBLE) {
			this.getGroundImage().getImageView().setVisibility(View.VISIBLE);
		}

		// remove crop view
		if (this.cropOverlay != null) {
			this.cropOverlay.release();
			this.cropOverlay = null;
		}
		this.getScreenControl().imageContainer.removeAllViews();
		this.getScreenControl().imageContainer.addView(getGroundImage()
				.getImageView());

		this.dismissCropBar();

		return true;
	}

	/**
	 * With the image view visible, the new bitmap comes from the screen control's cropped bitmap;
	 * if that throws, the error is printed and teardown continues with the old bitmap. Otherwise
	 * the preview layer's bitmap is used and the image layer's view is made visible again. Both
	 * paths drop the handles before the bar is removed.
	 */
	@Override
	public boolean onOk() {
		if (getGroundImage().getImageView().getVisibility() == View.VISIBLE) {
			try {
				try {
					Bitmap tempBitmap = this.getScreenControl()
							.getCroppedBitmap();
					this.getGroundImage().setBitmap(tempBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// remove crop view
				if (this.cropOverlay != null) {
					this.cropOverlay.release();
					this.cropOverlay = null;
				}
				this.getScreenControl().imageContainer
						.removeAllViews();
				this.getScreenControl().imageContainer
						.addView(getGroundImage().getImageView());

				for (int i = 0; i < this.handles.length; ++i) {
					this.handles[i] = null;
				}
				this.handles = null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Bitmap tempImage = Bitmap
					.createBitmap(this.getScreenControl().getPreviewLayer()
							.getBitmap());
			this.getGroundImage().setBitmap(tempImage);

			// remove crop view
			if (this.cropOverlay != null) {
				this.cropOverlay.release();
				this.cropOverlay = null;
			}
			this.getScreenControl().imageContainer
					.removeAllViews();
			this.getScreenControl().getImageLayer()
					.getImageView().setVisibility(View.VISIBLE);
			this.getScreenControl().imageContainer
					.addView(getGroundImage().getImageView());

			for (int i = 0; i < this.handles.length; ++i) {
				this.handles[i] = null;
			}
			this.handles = null;
		}

		this.dismissCropBar();
		
		if (mShouldDetectFace) {
			getScreenControl().getFaceDetector().detect(true);	
		}

		return true;
	}

	/**
	 * Returns true for down and move events so the view keeps receiving the gesture; ACTION_UP and
	 * other actions return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean rc = false;
		
		this.touchTracker.update(event);
		int action = this.touchTracker.getAction();
		int nPoints = this.touchTracker.getPointerCount();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			// Clears the pressed look left by a previous drag before the new mode is chosen.
			if (dragMode == corner0Mode) {
				setHandleImage(0, false);
			} else if (dragMode == corner1Mode) {
				setHandleImage(1, false);
			} else if (dragMode == corner2Mode) {
				setHandleImage(2, false);
			} else if (dragMode == corner3Mode) {
				setHandleImage(3, false);
			}

			if (nPoints == 1) {
				this.downPoint.set(this.touchTracker.getX(0), this.touchTracker.getY(0));
				this.lastPoint.set(this.touchTracker.getX(0), this.touchTracker.getY(0));

				// Handles are tested in the order 1, 3, 0, 2 with a tolerance of 20, so where they
				// overlap the first match wins. A touch on no handle moves the whole region.
				if (this.handles[1].isInside(this.downPoint, 20)) {
					dragMode = corner1Mode;
					setHandleImage(1, true);
				} else if (this.handles[3]
						.isInside(this.downPoint, 20)) {
					dragMode = corner3Mode;
					setHandleImage(3, true);
				} else if (this.handles[0]
						.isInside(this.downPoint, 20)) {
					dragMode = corner0Mode;
					setHandleImage(0, true);
				} else if (this.handles[2]
						.isInside(this.downPoint, 20)) {
					dragMode = corner2Mode;
					setHandleImage(2, true);
				} else {
					dragMode = moveMode;
				}
			} else if (nPoints == 2) {
				// Two pointers start a rotate-and-scale gesture; the starting angle and spacing
				// are the base for the first move step.
				dragMode = rotateMode;
				this.rotateStartA.set(this.touchTracker.getX(0), this.touchTracker.getY(0));
				this.rotateLastA.set(this.touchTracker.getX(0), this.touchTracker.getY(0));
				this.rotateStartB.set(this.touchTracker.getX(1), this.touchTracker.getY(1));
				this.rotateLastB.set(this.touchTracker.getX(1), this.touchTracker.getY(1));

				lastAngle = TouchGeometry
						.angle(this.touchTracker);
				lastScale = TouchGeometry.spacing(this.touchTracker);
			}

			// Any touch makes the region undoable again, reversing what onScaleSelected turns off.
			this.cropBar.setControlState(R.id.cropbar_undo, true);
			rc = true;
			break;

		case MotionEvent.ACTION_UP:
			if (dragMode == corner0Mode) {
				setHandleImage(0, false);
			} else if (dragMode == corner1Mode) {
				setHandleImage(1, false);
			} else if (dragMode == corner2Mode) {
				setHandleImage(2, false);
			} else if (dragMode == corner3Mode) {
				setHandleImage(3, false);
			}
			dragMode = idleMode;
			break;

		case MotionEvent.ACTION_MOVE:
			// Rotates by the change in finger angle and scales by the ratio of finger spacing,
			// both about the centre at corners[4]. Spacing going from 100 to 110 gives a factor of
			// 1.1.
			if (dragMode == rotateMode) {
				this.rotateLastA.set(this.touchTracker.getX(0), this.touchTracker.getY(0));
				this.rotateLastB.set(this.touchTracker.getX(1), this.touchTracker.getY(1));

				Matrix rotationMatrix = new Matrix();
				currentAngle = TouchGeometry
						.angle(this.touchTracker);
				currentScale = TouchGeometry.spacing(this.touchTracker);
				float deltaScale = (float) (currentScale / lastScale);

				rotationMatrix.postRotate((float) (currentAngle - lastAngle),
						CropRegion.corners[4].x, CropRegion.corners[4].y);
				rotationMatrix.postScale(deltaScale, deltaScale,
						CropRegion.corners[4].x, CropRegion.corners[4].y);

				// Each entry is replaced by a new point, so references taken to the old entries no
				// longer follow the region.
				for (int i = 0; i < CropRegion.corners.length; ++i) {
					CropRegion.corners[i] = CropRegion.corners[i]
							.transformed(rotationMatrix);
				}

				if (CropRegion.isLargeEnough(this.getScreenControl())) {
					// undo the transform when a corner leaves the image
					for (int i = 0; i < CropRegion.corners.length; ++i) {
						if (!this.getGroundImage().isInside(
								CropRegion.corners[i], 20)) {
							for (int j = 0; j < CropRegion.corners.length; ++j) {
								CropRegion.corners[j] = CropRegion.corners[j]
										.transformedInverse(rotationMatrix);
							}
						}
					}
				} else {
					// A region that became too small is returned to its previous place by the
					// inverse matrix.
					for (int i = 0; i < CropRegion.corners.length; ++i) {
						CropRegion.corners[i] = CropRegion.corners[i]
								.transformedInverse(rotationMatrix);
					}
				}

				lastAngle = currentAngle;
				lastScale = currentScale;

				this.refreshHandles();
			} // rotate
			else if (dragMode == moveMode) {
				this.lastPoint.set(this.touchTracker.getX(0), this.touchTracker.getY(0));
				// Only the delta since the previous event is applied, because downPoint is then
				// moved to the latest point.
				this.translateArea(this.lastPoint.x - downPoint.x,
						lastPoint.y - downPoint.y);
				this.downPoint.set(lastPoint);

				this.refreshHandles();
			} // move
			else if (dragMode == corner0Mode || dragMode == corner1Mode || dragMode == corner2Mode || dragMode == corner3Mode) {
				this.lastPoint.set(this.touchTracker.getX(0), this.touchTracker.getY(0));
				// A move event with no change in position is skipped without redrawing.
				if (this.lastPoint.x == this.downPoint.x
						&& this.lastPoint.y == this.downPoint.y) {
					rc = true;
					break;
				}
				this.applyCornerDrag(this.downPoint, this.lastPoint);
				this.downPoint.set(lastPoint);

				this.refreshHandles();
			} 
			rc = true;
			break;

		default:
			// Other actions end the drag, and the handle images are restored as on ACTION_UP.
			for (int i = 0; i < this.handles.length; ++i) {
				setHandleImage(i, false);
			}
			dragMode = idleMode;
			break;
		}

		return rc;
	}

}
