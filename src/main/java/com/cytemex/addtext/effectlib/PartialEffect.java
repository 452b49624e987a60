/*
 * Base for brush edits on parts of the image. It shows a brush menu with a strength bar, an
 * undo/redo overlay, a press-and-hold compare button and a round brush cursor, and it turns
 * touches on the ground image into calls to the empty onPointMoved and onSegmentMoved hooks.
 * perform must run before any touch: it builds the controls, takes originalBitmap and
 * compareBitmap from the displayed bitmap, sets the brush radius from strengthLevel and pushes the
 * first history entry. One finger is handled according to touchMode; two fingers are handed to the
 * screen control as a CropState.
 */
package com.cytemex.addtext.effectlib;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.cytemex.addtext.R;
import com.cytemex.addtext.util.FeatureGate;
import com.cytemex.addtext.crop.BrushMenuView;
import com.cytemex.addtext.crop.BrushView;
import com.cytemex.addtext.crop.CropState;
import com.cytemex.addtext.crop.DegreeBar;
import com.cytemex.addtext.crop.DegreeBarHost;
import com.cytemex.addtext.crop.DegreeBarLayout;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.EditorView;
import com.cytemex.addtext.crop.OverlayView;
import com.cytemex.addtext.crop.TouchTracker;
import com.cytemex.addtext.crop.SmoothPaint;
import com.cytemex.addtext.crop.DefaultTouchTracker;
import com.cytemex.addtext.crop.ToastUtil;
import com.cytemex.addtext.crop.Vector2;

public abstract class PartialEffect extends BaseEffect implements View.OnClickListener, View.OnTouchListener, OverlayView.UndoStateListener, DegreeBar.ProgressListener {

	protected View menuView;
	protected DegreeBarLayout seekBarLayout;
	protected OverlayView undoRedoLayout;
	protected int beautifyLabel;
	protected boolean touched;
	protected Bitmap originalBitmap;
	protected Bitmap compareBitmap;
	protected View compareTextView;
	protected boolean compareShown = false;
	/**
	 * Title resource that restoreCompareView puts back when the compare button is released.
	 */
	protected int layoutState;
	protected boolean skipDrag = false;
	protected Button beautifyButton = null;
	protected boolean showTipOnce;
	protected SharedPreferences prefs;
	protected String tipKey;
	protected String logTag = "PartialEffect";
	protected BrushView brushView = null;
	/**
	 * When true, refreshPreview pushes no history and touch mode 0 sends no points to
	 * onPointMoved; it is also passed to createBrushView.
	 */
	protected boolean previewLocked = false;
	protected int guideImageId = 0;
	protected int lastMidY = 0;
	protected int tipResId = 0;
	protected int touchCount = 0;
	protected boolean active = true;

	/**
	 * Order matters: the strength bar, beautify button and compare view are all taken from
	 * menuView, so it must be created first. Undo and redo start disabled, and touches on the
	 * ground image view are routed to this class.
	 */
	protected void initControls() {
		menuView = new BrushMenuView(getLayoutController().getActivity(), null);
		addMenuLayout(menuView);
		((BrushMenuView) menuView).setBeautifyLabel(beautifyLabel);
		((BrushMenuView) menuView).setSeekbarType(false);
		menuView.setVisibility(View.VISIBLE);
		((BrushMenuView) menuView).getButton().setVisibility(View.VISIBLE);

		seekBarLayout = ((BrushMenuView) menuView).getSeekBarLayout();
		new DegreeBar((DegreeBarHost) menuView, this, strengthLevel, true);

		beautifyButton = ((BrushMenuView) menuView).getButton();
		beautifyButton.setOnClickListener(this);

		undoRedoLayout = new OverlayView(getLayoutController().getActivity(), null);
		getLayoutController().addOverlayView(undoRedoLayout);
		undoRedoLayout.setOnUndoRedoListener(this);
		undoRedoLayout.setVisibility(View.VISIBLE);
		undoRedoLayout.setUndoRedoEnabled(false, false);

		getGroundImage().getImageView().setOnTouchListener(this);

		brushView = getScreenControl().createBrushView(previewLocked);

		compareTextView = menuView.findViewById(R.id.layout_compare_text);
		compareTextView.setVisibility(View.VISIBLE);
		compareTextView.setOnTouchListener(this);
	}

	/**
	 * The five strength steps that stopUpdate snaps the bar to.
	 */
	protected final int minLevel = 0;
	protected final int quarterLevel = 25;
	protected final int halfLevel = 50;
	protected final int threeQuarterLevel = 75;
	protected final int maxLevel = 100;

	protected TouchTracker pointerTracker = new DefaultTouchTracker();

	@Override
	public void onClick(View v) {
		// The button only shows a hint, and only while the feature gate is off.
		if (!FeatureGate.isEnabled()) {
			ToastUtil.showTop(R.string.double_finger_move_tips);
		}
	}

	private boolean firstTouch = true;

	protected int touchMode = 0;// 0 move 1 click 2 drag
	protected Vector2 anchorPoint = null;// the finger down point
	protected boolean dragging = false;
	/**
	 * Set by a two-finger gesture, so lifting the last finger afterwards does not finish a mode 0
	 * stroke.
	 */
	protected boolean dragEnded = false;
	protected int pointerCount = 0;
	protected GestureDetector gestureDetector = null;

	@Override
	public boolean onCancel() {

		// Drops the strokes by putting originalBitmap back on the ground image, then clears the
		// history and removes the menu and overlay.
		if (brushView != null) {
			getScreenControl().removeBrushView();
		}
		brushView = null;

		if (getGroundImage() != null) {
			getGroundImage().setBitmap(originalBitmap);
		}

		getLayoutController().getPanelHelper().clearHistory();
		if (menuView != null) {
			removeMenuLayout(menuView);
		}
		if (undoRedoLayout != null) {
			getLayoutController().removeOverlayView(undoRedoLayout);
			undoRedoLayout.setOnUndoRedoListener(null);
			undoRedoLayout = null;
		}
		stopRendering();
		return true;
	}

	@Override
	public boolean onOk() {
		// An untouched edit is not finished: a toast asks the user to operate first, the controls
		// stay, and false is returned. Rendering stops either way.
		if (touched) {
			if (brushView != null) {
				getScreenControl().removeBrushView();
			}
			brushView = null;
			getLayoutController().getPanelHelper().clearHistory();
			if (menuView != null) {
				removeMenuLayout(menuView);
			}
			if (undoRedoLayout != null) {
				getLayoutController().removeOverlayView(undoRedoLayout);
				undoRedoLayout.setOnUndoRedoListener(null);
				undoRedoLayout = null;
			}
		} else {
			ToastUtil.showShortRes(R.string.operate_confirm);
		}
		stopRendering();
		return touched;
	}

	/**
	 * The default of 25 gives radiusForLevel 5 + 0.1 * 25 = 7.5, truncated to 7.
	 */
	protected int strengthLevel = quarterLevel;
	protected int radius = 10;
	protected float radiusScale = 1;

	private BrushHelper brushHelper = null;
	private boolean showPoints = false;
	protected boolean showTip = true;

	protected void drawPoint(Vector2 pos) {
		if (showPoints && pos != null) {
			if (getGroundImage() != null) {
				// The helper gets both the point in image coordinates, via the inverse of the
				// ground matrix, and the screen point.
				Vector2 temp = pos.transformedInverse(getGroundImage().getMatrix());
				if (brushHelper != null) {
					brushHelper.addPoint((int) temp.x, (int) temp.y, getGroundImage().getMatrix(), pos);
				}
			}
		}
	}

	protected void stopRendering() {
		if (brushHelper != null) {
			brushHelper.stop();
		}
	}

	protected void showMidPoint(Vector2 pos) {
		if (brushView != null && pos != null && getScreenControl() != null && getScreenControl().getImageView() != null) {
			
			brushView.setMidPoint(pos);
			brushView.setVisibility(View.VISIBLE);
		}
	}

	protected void hideBrush() {
		if (brushView != null) {
			brushView.setVisibility(View.GONE);
			brushView.reset();
		}
	}

	protected void refreshPreview() {
		if (!previewLocked) {
			getLayoutController().getPanelHelper().pushHistory(getGroundImage().getCurrentBitmap(), false);
		}
	}

	protected void restoreCompareView() {
		compareTextView.setPressed(false);
		if (!compareShown) {
			getScreenControl().setDisplayBitmap(compareBitmap);
		}
		getLayoutController().setTopTitleRes(layoutState);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		switch (v.getId()) {
		// Holding one finger on the compare view first cancels ongoing image gestures. It keeps
		// the current display in compareBitmap, shows originalBitmap and changes the title;
		// release restores the display through restoreCompareView.
		case R.id.layout_compare_text:
			pointerTracker.update(event);
			int compareAction = pointerTracker.getAction();

			pointerCount = pointerTracker.getPointerCount();
			if (pointerCount == 1) {
				if (compareAction == MotionEvent.ACTION_DOWN) {
					compareTextView.setPressed(true);
					getScreenControl().cancelGesture();
					if (getScreenControl().touchHandler != null) {
						getScreenControl().touchHandler.cancel();
					}
					compareBitmap = getScreenControl().getDisplayBitmap();
					getScreenControl().setDisplayBitmap(originalBitmap);
					getLayoutController().setTopTitleRes(R.string.yuan_tu);
				} else if (compareAction == MotionEvent.ACTION_UP) {
					restoreCompareView();
				}
			}
			break;
		// Any other view is the ground image. touched is set before anything else, so even a touch
		// the gesture detector consumes counts for onOk; gestureDetector is set by perform.
		default:
			ToastUtil.cancelTopToast();
			touched = true;

			if (!gestureDetector.onTouchEvent(event)) {

				pointerTracker.update(event);

				pointerCount = pointerTracker.getPointerCount();

				int action = pointerTracker.getAction();
				if (pointerCount == 1) {
					
					if (action == MotionEvent.ACTION_DOWN) {
						// A new stroke starts at the down point, reusing the same vector; skipDrag
						// keeps it from becoming a drag.
						if (anchorPoint == null) {
							anchorPoint = new Vector2(pointerTracker.getX(0), pointerTracker.getY(0));
						} else {
							anchorPoint.set(pointerTracker.getX(0), pointerTracker.getY(0));
						}

						dragging = true;
						dragEnded = false;
						if (skipDrag) {
							dragging = false;
						}
						
						if (showPoints) {
							Vector2 pos = new Vector2(anchorPoint);
							showMidPoint(pos);
							drawPoint(pos);
							Log.d(logTag, "==========");
							Log.d(logTag, "down point is: " + anchorPoint.x + ", " + anchorPoint.y);
						}
					} else {

						// Mode 0 reports every move while dragging, and the release point, in
						// image coordinates.
						if (touchMode == 0) {
							
							Vector2 currentPointer = new Vector2(pointerTracker.getX(0), pointerTracker.getY(0));
							
							if (showPoints && dragging && action == MotionEvent.ACTION_MOVE && currentPointer != null) {
								
								
								showMidPoint(currentPointer);
								drawPoint(currentPointer);

								Log.d(logTag, "move currentPointer point is: " + currentPointer.x + ", " + currentPointer.y);
								if (!previewLocked) {
									onPointMoved(currentPointer.transformedInverse(getGroundImage().getMatrix()));
								}
							} else if (action == MotionEvent.ACTION_UP && !dragEnded) {
								
								hideBrush();
								stopRendering();
								if (!previewLocked && showPoints) {
									onPointMoved(currentPointer.transformedInverse(getGroundImage().getMatrix()));
								} else if (showPoints && brushView != null && brushView.startPoint != null && brushView.endPoint != null) {
									onSegmentMoved(brushView.startPoint, brushView.segmentPoint);
								}
								dragging = false;
							}

						} else if (touchMode == 1) {
							Vector2 currentPointer = new Vector2(pointerTracker.getX(0), pointerTracker.getY(0));
							if (showPoints && action == MotionEvent.ACTION_MOVE && !dragEnded && dragging) {
								showMidPoint(currentPointer);
								drawPoint(currentPointer);

							}
							// Mode 1 reports only the release point; the break leaves the switch
							// and skips the shared release handling below.
							if (showPoints && dragging && action == MotionEvent.ACTION_UP) {
								showMidPoint(currentPointer);
								drawPoint(currentPointer);
								onPointMoved(currentPointer.transformedInverse(getGroundImage().getMatrix()));
								dragging = false;
								refreshPreview();
								hideBrush();
								stopRendering();
								break;
							}
						} else if (touchMode == 2) {

							Vector2 currentPointer = new Vector2(pointerTracker.getX(0), pointerTracker.getY(0));
							if (showPoints) {
								showMidPoint(currentPointer);
								drawPoint(currentPointer);
							}

							// Mode 2 reports the segment from the down point to the release point,
							// both in image coordinates. A release exactly where the touch started
							// returns false, leaving the event unconsumed, and dragging stays set.
							if (dragging && action == MotionEvent.ACTION_UP) {
								if (showPoints && getGroundImage() != null) {
									hideBrush();
									stopRendering();
									onSegmentMoved(anchorPoint.transformedInverse(getGroundImage().getMatrix()), currentPointer.transformedInverse(getGroundImage().getMatrix()));
									refreshPreview();
									if (anchorPoint.x == currentPointer.x && anchorPoint.y == currentPointer.y) {
										result = false;
									} else {
										dragging = false;
									}
									break;
								}
							}
						}
						// Shared release handling for the paths that did not break out above.
						if (action == MotionEvent.ACTION_UP && showPoints) {
							hideBrush();
							stopRendering();
							refreshPreview();
						}
					}
				} else {
					// With two or more fingers, the first two positions go to the screen control
					// as a CropState, with a flag for the final up, and the current stroke is
					// abandoned.
					hideBrush();
					stopRendering();
					Vector2 firstPointer = new Vector2(pointerTracker.getX(0), pointerTracker.getY(0));
					Vector2 secondPointer = new Vector2(pointerTracker.getX(1), pointerTracker.getY(1));
					CropState state = new CropState(2, firstPointer, secondPointer, pointerTracker.getAction() == MotionEvent.ACTION_UP);
					getScreenControl().applyCropState(state);
					dragging = false;
					dragEnded = true;
				}
			}
		}

		return result;
	}

	public void setShowPoints(boolean value) {
		showPoints = value;
	}

	/**
	 * Hooks for subclasses; the base versions do nothing.
	 */
	protected void onPointMoved(Vector2 point) {
	}

	protected void onSegmentMoved(Vector2 start, Vector2 segmentEnd) {
	}

	protected void onPathDrawn(Path path, SmoothPaint paint) {
	}

	@Override
	public void perform() {

		// Order matters: the gesture detector must exist before touches reach onTouch, and
		// initControls creates brushView, which is used further down.
		setNewStateBack();

		getGroundImage().setupImageView();

		gestureDetector = getScreenControl().getGestureDetector();

		initControls();

		try {
			// Taken before any stroke, so cancel and compare can show the starting image; on
			// OutOfMemoryError perform carries on without them.
			originalBitmap = Bitmap.createBitmap(getScreenControl().getDisplayBitmap());
			compareBitmap = Bitmap.createBitmap(getScreenControl().getDisplayBitmap());

			getScreenControl().setDisplayBitmap(compareBitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// With showTipOnce, the first run shows the tip in the centre, stores the flag and holds
		// back the top tip that time; later runs read true and get the top tip. Without
		// showTipOnce, the top tip shows on every run when tipResId and showTip allow it.
		boolean shouldShowTip = true;
		if (showTipOnce) {
			prefs = PreferenceManager.getDefaultSharedPreferences(getLayoutController().getActivity());
			shouldShowTip = prefs.getBoolean(tipKey, false);
			if (!shouldShowTip) {
				ToastUtil.showCenter(tipResId);
				shouldShowTip = true;
				prefs.edit().putBoolean(tipKey, shouldShowTip).commit();
				shouldShowTip = false;
			} 
		}

		if (tipResId != 0 && showTip && shouldShowTip) {
			ToastUtil.showTop(tipResId);
		}

		touched = false;
		skipDrag = false;
		radius = radiusForLevel(strengthLevel);
		brushView.setRadius((int) (radius * radiusScale));

		brushHelper = new BrushHelper(getLayoutController().getActivity(), getScreenControl());
		brushHelper.setFollowTouch(true);
		brushHelper.setOverlayEnabled(true);
		brushHelper.setTarget(brushView);
		brushHelper.setRadius((int) (radius * radiusScale));

		// First history entry, so undo can return to the state before any stroke.
		getLayoutController().getPanelHelper().pushHistory(getGroundImage().getCurrentBitmap(), false);
	}

	@Override
	public void redo() {
		getLayoutController().getPanelHelper().redo();
	}

	protected int defaultRadius = 10;
	protected int maxRadius = 20;
	protected int minRadius = 5;

	/**
	 * Two straight lines that meet at defaultRadius for level 50. With radii 5, 10 and 20: level 0
	 * gives 5, 25 gives 7, 75 gives 2*10 - 20 + 0.2*75 = 15, and 100 gives 20.
	 */
	protected int radiusForLevel(int level) {
		if (level == halfLevel) {
			return defaultRadius;
		} else if (level > halfLevel) {
			final float k = (maxRadius - defaultRadius) / 50F;
			return (int) (defaultRadius * 2 - maxRadius + k * level);
		}
		final float k = (defaultRadius - minRadius) / 50F;
		return (int) (minRadius + k * level);
	}

	@Override
	public void stopUpdate(int level, boolean flag) {
		// Snaps to the nearest step (40 to 50, 12 to 0, 87 to 100) and moves the bar only if the
		// value changed.
		strengthLevel = level;
		if (strengthLevel < 13) {
			strengthLevel = minLevel;
		} else if (strengthLevel >= 13 && strengthLevel < 37) {
			strengthLevel = quarterLevel;
		} else if (strengthLevel >= 37 & strengthLevel < 62) {
			strengthLevel = halfLevel;
		} else if (strengthLevel >= 62 && strengthLevel < 87) {
			strengthLevel = threeQuarterLevel;
		} else {
			strengthLevel = maxLevel;
		}

		if (level != strengthLevel) {
			seekBarLayout.getSeekBar().setProgress(strengthLevel);
		}
		radius = radiusForLevel(strengthLevel);

		if (brushView != null) {
			brushView.setRadius((int) (radius * radiusScale));
		}
		if (brushHelper != null) {
			brushHelper.setRadius((int) (radius * radiusScale));
		}
		// The cursor that update shows is hidden again here.
		hideBrush();
	}

	private boolean enabled = false;

	@Override
	public void undo() {
		getLayoutController().getPanelHelper().undo();
	}

	@Override
	public void update(int level) {

		// While the bar moves, the radius follows the raw level rather than a step. The brush is
		// shown at the screen centre raised by the title bar height, e.g. (540, 912) on a
		// 1080x1920 screen with a 48 px bar.
		radius = radiusForLevel(level);
		if (brushView != null) {
		
			brushView.setRadius((int) (radius * radiusScale));
			if (brushHelper != null) {
				brushHelper.setRadius((int) (radius * radiusScale));
			}
			showMidPoint(new Vector2(EditorView.screenWidth / 2, EditorView.screenHeight / 2 - getLayoutController().getActivity().getResources().getDimension(R.dimen.title_bar_height)));
		}
	}

	public PartialEffect(EditPanelController controller) {
		super(controller);
	}
}
