/*
 * Lets the user paint over part of the ground image and fills the painted region by native
 * inpainting. Each drawn path starts a bolts task chain. The chain shows the progress dialog, runs
 * inpaintPath on the background executor, then pushes the edited bitmap to history and dismisses
 * the dialog on the UI thread executor. perform restores the stored strength level and onOk saves
 * it. On first use, setNewStateBack also sets a stored flag, clears a badge and rebuilds the
 * effect gallery.
 */
package com.cytemex.addtext.effectlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import bolts.Continuation;
import bolts.Task;

import cn.jingling.lib.filters.CMTProcessor;

import com.cytemex.addtext.R;
import com.cytemex.addtext.crop.BottomItemLayout;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.SmoothPaint;
import com.cytemex.addtext.crop.AppPreferences;
import com.cytemex.addtext.crop.EffectGalleryAdapter;

import java.util.concurrent.Callable;

public class PartialRemoverEffect extends PartialEffect {

	
	protected String TAG = "PartialRemoverEffect_OK";
	public PartialRemoverEffect(EditPanelController layoutController) {
		super(layoutController);
		
		tipResId = R.string.remover_guide_txt;

		this.radiusScale = 1.0f;
		this.maxRadius = layoutController.getActivity().getResources()
				.getDimensionPixelOffset(R.dimen.effect_partial_remover_radius_max);
		this.minRadius = layoutController.getActivity().getResources()
				.getDimensionPixelOffset(R.dimen.effect_partial_remover_radius_min);
		// The midpoint of the two bounds by integer division: for example, max 41 and min 20 give
		// 30.
		this.defaultRadius = (this.maxRadius + this.minRadius) / 2;
		this.beautifyLabel = R.string.effect_remover_label;
		this.layoutState = R.string.effect_remover;

		this.showTipOnce = true;
		tipKey = "guide_remover";
		this.guideImageId = R.drawable.guide_remover;
		
	}

	private void runInpaintTask(final Path path, final SmoothPaint paint) {
		final Dialog dialog = getLayoutController().createProgressDialog();

		// Each continueWith step runs even if the step before it failed, so the dialog is still
		// dismissed after an inpainting exception.
		Task.call(new Callable<Void>() {

			public Void call() throws Exception {
				dialog.show(); // 显示 Dialog
				return null;
			}
		}).continueWith(new Continuation<Void, Object>() {

			@Override
			public Object then(Task<Void> task) {
				inpaintPath(path, paint);
				return null;
			}
		}, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {

			@Override
			public Object then(Task<Object> task) {
				updateGroundPreview();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * 对路径所覆盖的区域进行修复
	 * 
	 * @param path
	 */
	private void inpaintPath(Path path, SmoothPaint paint) {
		Bitmap ground = getGroundImage().getBitmap();
		// With no bitmap nothing is inpainted, but runInpaintTask still pushes history and
		// dismisses the dialog afterwards.
		if (ground == null) {
			return;
		}
		float values[] = new float[9];
		getGroundImage().getImageMatrix().getValues(values);
		// values[0] is the matrix's x scale. Dividing the pen width by it turns screen pixels into
		// bitmap pixels: width 30 at scale 2 gives 15. The path is drawn unchanged onto a mask the
		// size of the bitmap, so it must already be in bitmap coordinates.
		float scaleX = values[0];
		float orgPenWidth = paint.getStrokeWidth();
		final Paint tmpPaint = new Paint(paint);
		tmpPaint.setStrokeWidth(orgPenWidth / scaleX);
		// Only the alpha channel is kept in the ALPHA_8 mask below, so the stroke is recorded
		// there as a nonzero alpha.
		tmpPaint.setColor(0x01000000);
		RectF bound = new RectF();
		path.computeBounds(bound, false);
		// The path bounds are widened by half the stroke on each side and truncated to ints: left
		// 100 with stroke 15 gives 92.
		Rect inpaintRect = new Rect((int) (bound.left - tmpPaint.getStrokeWidth() / 2f),
				(int) (bound.top - tmpPaint.getStrokeWidth() / 2f), (int) (bound.right + tmpPaint
						.getStrokeWidth() / 2f), (int) (bound.bottom + tmpPaint.getStrokeWidth()
						/ 2f));
		Rect imageRect = new Rect(0, 0, ground.getWidth(), ground.getHeight());
		// Clips to the image, so a stroke wholly outside it skips both the mask and the native
		// call.
		if (inpaintRect.intersect(imageRect)) {
			// A full-size mask is allocated for every stroke, while only the clipped rectangle is
			// passed to the native call.
			Bitmap mask = Bitmap.createBitmap(ground.getWidth(), ground.getHeight(), Bitmap.Config.ALPHA_8);
			final Canvas canvas = new Canvas(mask);
			canvas.drawPath(path, tmpPaint);
			CMTProcessor.nativeInpainting(ground, mask, inpaintRect.left, inpaintRect.top,
					inpaintRect.right, inpaintRect.bottom);
			getGroundImage().refresh();
		}
	}

	private void updateGroundPreview() {
		// Pushes the bitmap after each stroke as a new history entry.
		getLayoutController().getPanelHelper().pushHistory(getGroundImage().getBitmap(), false);
	}

	@Override
	protected void onPathDrawn(Path path, SmoothPaint paint) {
		runInpaintTask(path, paint);
	}
	
	@Override
	public boolean onOk() {
		// Stores the current strength before the base class finishes the effect.
		AppPreferences.setEffectRemover(strengthLevel);
		return super.onOk();
	}

	@Override
	public void perform() {
		// The strength and previewLocked are set before super.perform runs, and touched is set
		// after it.
		strengthLevel = AppPreferences.getEffectRemover();
		previewLocked = true;
		super.perform();
		touched = true;

		// 标记功能已使用
		setNewStateBack();
		setShowPoints(true);
	}
	
	@Override
	protected void setNewStateBack() {
		// Updates the badge only while the stored flag for this function reads false and then sets
		// the flag, so later calls do nothing.
		if (!AppPreferences
				.isFunctionNew(getActivity().getString(
						R.string.func_name_effect_remover))) {
			AppPreferences.setFunctionNew(getActivity().getString(
					R.string.func_name_effect_remover), true);
			try {
				((BottomItemLayout) getLayoutController().getBottomMenu().findViewById(
						R.id.edit_button_layout)).setNew(false);
				// A fresh adapter is built and set so the gallery redraws. Failures, such as a
				// missing view, are logged and ignored.
				EffectGalleryAdapter adapter = new EffectGalleryAdapter(
						getLayoutController().getActivity(), R.array.edit_catelog_conf,
						getScreenControl());
				getLayoutController().getActionGallery().setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
