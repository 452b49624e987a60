/*
 * Sets up the drawing effect for free-hand scrawling and ties its ink canvas and undo history to
 * the editor's scrawl state. addInkCanvas takes the canvas and ScrawlState from the screen
 * control. addCheckPoint selects the default brush and pushes the scrawl bitmap as the first
 * history entry. undo and redo step through that history using the panel helper.
 */
package com.cytemex.addtext.effectlib;

import com.cytemex.addtext.R;
import com.cytemex.addtext.crop.BottomItemLayout;
import com.cytemex.addtext.crop.Brush;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.AppPreferences;
import com.cytemex.addtext.crop.ScrawlState;
import com.cytemex.addtext.material.EffectType;

public class ScrawlEffect extends DrawEffect {
	// 涂鸦状态
	private ScrawlState scrawlState;

	public ScrawlEffect(EditPanelController layoutController) {
		super(layoutController);
		// 笔的粗细系数
		PEN_WIDTH_FACTOR = 0.4f;
		// 初始笔触粗细
		INITIAL_PEN_WIDTH = 25;
		brushRes = R.array.scrawl_config;
		mProductType = EffectType.SCRAWL;
	}

	@Override
	protected void saveBrush(Brush brush) {
		AppPreferences.noOpSetter(brush.getId());
	}

	@Override
	protected void setNewStateBack() {
		AppPreferences.setScrawlNewShowed(true);
		try {
			// The shown flag is always set, but the badge on the add button is cleared only when
			// both of these preferences are true. Lookup failures are logged.
			if (AppPreferences.isAlwaysEnabled() && AppPreferences.isAlwaysVisible()) {
				((BottomItemLayout) getLayoutController().getBottomMenu().findViewById(
						R.id.add_button_layout)).setNew(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addInkCanvas() {
		inkCanvas = getScreenControl().getInkCanvas();
		scrawlState = getScreenControl().scrawlState;
	}

	@Override
	protected void addCheckPoint() {
		// A negative id keeps the existing defaultBrushPosition; otherwise the id is turned into
		// its position in the adapter.
		if (defaultBrushId >= 0) {
			defaultBrushPosition = mAdapter.indexOfBrush(defaultBrushId);
		}
		mAdapter.setLatestBrush(defaultBrushPosition);
		chooseBrush(mAdapter.getBrushAt(defaultBrushPosition));

		// Records the starting bitmap, so the first undo has a state to return to.
		getLayoutController().getPanelHelper().pushHistory(scrawlState.bitmap, false);
	}

	@Override
	protected void drawInkCanvas() {
		// 绘制涂鸦底图
		if(scrawlState != null && scrawlState.bitmap != null){
			getScreenControl().setInkBitmap(scrawlState.bitmap);
		}
	}


	@Override
	public boolean onCancel() {
		// 第一步：删除界面上放置涂鸦的容器，并清除相关的资源
		getScreenControl().removeScrawlLayer();

		// 第二步：清除其他相关资源
		getLayoutController().getPanelHelper().clearHistory();

		// 第三步：释放菜单布局
		releaseMenuLayout();
		return true;
	}
	
	@Override
	public void undo() {
		// Unsaved strokes are pushed to history before stepping back, so undo does not lose the
		// latest drawing.
		if(getLayoutController().getPanelHelper().dirty){
			getLayoutController().getPanelHelper().pushHistory(scrawlState.bitmap, true);
		}
		getLayoutController().getPanelHelper().undo(scrawlState);
	}
	

	@Override
	public void redo() {
		getLayoutController().getPanelHelper().redo(scrawlState);
	}

}
