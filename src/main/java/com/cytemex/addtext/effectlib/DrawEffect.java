package com.cytemex.addtext.effectlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.cytemex.addtext.R;
import com.cytemex.addtext.crop.Brush;
import com.cytemex.addtext.crop.BrushAdapter;
import com.cytemex.addtext.crop.DegreeBar;
import com.cytemex.addtext.crop.DrawMenuLayout;
import com.cytemex.addtext.crop.DrawingTool;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.OverlayView;
import com.cytemex.addtext.crop.ScrawlState;
import com.cytemex.addtext.crop.Vector2;
import com.cytemex.addtext.material.EffectType;

/**
 * Base of the brush effects (mosaic, scrawl). Strokes on the image are drawn with the chosen brush
 * into an ink layer over it; ok merges the layer into the image, cancel drops it. The menu holds
 * the brushes and the pen-width bar, the overlay the in-effect undo/redo.
 */
public abstract class DrawEffect extends BaseEffect implements View.OnTouchListener,
		OverlayView.UndoStateListener, DegreeBar.ProgressListener {

	protected int INITIAL_PEN_WIDTH = 25;
	protected float PEN_WIDTH_FACTOR = 1f;
	protected int MIN_PEN_WIDTH = 5;
	protected int mPenWidth;
	protected int brushRes = R.array.mosaic_config;
	protected EffectType mProductType = EffectType.MOSAIC;
	protected ScrawlState inkCanvas;
	protected BrushAdapter mAdapter;
	protected DrawMenuLayout mMenuLayout;
	// No brush is stored (saveBrush keeps none), so the first brush is the default.
	protected int defaultBrushId = -1;
	protected int defaultBrushPosition = 0;

	private OverlayView undoRedoLayout;
	private DrawingTool tool;
	private int moves;

	public DrawEffect(EditPanelController controller) {
		super(controller);
	}

	protected abstract void addCheckPoint();

	protected abstract void addInkCanvas();

	protected abstract void drawInkCanvas();

	protected abstract void saveBrush(Brush brush);

	@Override
	public void perform() {
		setNewStateBack();
		addInkCanvas();
		mAdapter = new BrushAdapter(getActivity(), brushRes);
		mMenuLayout = new DrawMenuLayout(getActivity(), null);
		mMenuLayout.setAdapter(mAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Brush brush = mAdapter.getBrushAt(position);
				mAdapter.setLatestBrush(position);
				chooseBrush(brush);
				saveBrush(brush);
			}
		});
		addMenuLayout(mMenuLayout);
		mPenWidth = INITIAL_PEN_WIDTH;
		new DegreeBar(mMenuLayout.getDegreeBarLayout(), this, mPenWidth - MIN_PEN_WIDTH);

		undoRedoLayout = new OverlayView(getActivity(), null);
		getLayoutController().addOverlayView(undoRedoLayout);
		undoRedoLayout.setOnUndoRedoListener(this);
		undoRedoLayout.setVisibility(View.VISIBLE);

		drawInkCanvas();
		getGroundImage().getImageView().setOnTouchListener(this);
		addCheckPoint();
	}

	/** The key and value of a category start change nothing here. */
	@Override
	public void perform(String paramKey, int paramValue) {
		perform();
	}

	/** Puts the brush and the pen width on the ink layer and shows them in the menu. */
	protected void chooseBrush(Brush brush) {
		if (brush == null) {
			return;
		}
		inkCanvas.setPenBrush(brush);
		mMenuLayout.setCurrentBrush(brush);
		inkCanvas.setPenWidth((int) (mPenWidth * PEN_WIDTH_FACTOR));
		mMenuLayout.getDegreeBarLayout().getSeekBar().setProgress(mPenWidth - MIN_PEN_WIDTH);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Vector2 p = new Vector2(event.getX(), event.getY()).transformedInverse(getGroundImage().getMatrix());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tool = inkCanvas.newTool();
			moves = 0;
			tool.onTouchDown(p);
			break;
		case MotionEvent.ACTION_MOVE:
			if (tool != null) {
				tool.onTouchMove(p, ++moves);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tool != null) {
				tool.onTouchUp(p, moves);
				tool = null;
			}
			break;
		}
		return true;
	}

	@Override
	public void update(int progress) {
		mPenWidth = progress + MIN_PEN_WIDTH;
		if (inkCanvas != null) {
			inkCanvas.setPenWidth((int) (mPenWidth * PEN_WIDTH_FACTOR));
		}
	}

	@Override
	public void stopUpdate(int progress, boolean fromUser) {
		update(progress);
	}

	@Override
	public void undo() {
		getLayoutController().getPanelHelper().undo(inkCanvas);
	}

	@Override
	public void redo() {
		getLayoutController().getPanelHelper().redo(inkCanvas);
	}

	@Override
	public boolean onOk() {
		Bitmap merged = getGroundImage().getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(merged).drawBitmap(inkCanvas.bitmap, 0, 0, null);
		getGroundImage().setBitmap(merged);
		getScreenControl().removeScrawlLayer();
		getLayoutController().getPanelHelper().clearHistory();
		releaseMenuLayout();
		return true;
	}

	@Override
	public boolean onCancel() {
		getScreenControl().removeScrawlLayer();
		getLayoutController().getPanelHelper().clearHistory();
		releaseMenuLayout();
		return true;
	}

	/** Removes the menu and the undo/redo bar; the image stops taking strokes. */
	protected void releaseMenuLayout() {
		removeMenuLayout(mMenuLayout);
		mMenuLayout = null;
		if (undoRedoLayout != null) {
			getLayoutController().removeOverlayView(undoRedoLayout);
			undoRedoLayout.setOnUndoRedoListener(null);
			undoRedoLayout = null;
		}
		getGroundImage().getImageView().setOnTouchListener(null);
	}
}
