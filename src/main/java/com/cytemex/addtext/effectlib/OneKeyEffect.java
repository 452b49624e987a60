/*
 * Applies a whole-image effect on a background AsyncTask, one task at a time across every
 * instance, using a static queue and running flag. perform picks the view to edit (the ground
 * image unless a subclass already set snapshot), queues a task and tries to start it. The task
 * locks the top bar's left view, loads or computes a result the same size as the source, and
 * copies its pixels into the source bitmap in place. Then, on the UI thread, it unlocks the bar,
 * redraws on success and starts the next queued task.
 */
package com.cytemex.addtext.effectlib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.jingling.lib.filters.SmoothSkinProcessor;

import com.cytemex.addtext.crop.ImageEditor;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.TopBarLayout;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class OneKeyEffect extends BaseEffect {
	protected ImageEditor snapshot = null;
	protected TopBarLayout topBar;
	/**
	 * Subclasses change the given mutable copy of the source in place; returning false makes the
	 * task leave the source untouched.
	 */
	protected abstract boolean applyEffect(Context context, Bitmap bitmap);
	/**
	 * Static, and set from a task's start until its onTaskFinished, which keeps tasks of all
	 * effects from overlapping.
	 */
	private static boolean running = false;
	private static Queue<EffectTask> pendingTasks = new LinkedBlockingQueue<EffectTask>();

	public OneKeyEffect(EditPanelController controller) {
		super(controller);
		topBar = getLayoutController().getSecondaryTopMenu();
		mShouldDetectFace = true;
	}

	/**
	 * Starts at most one queued task. The bitmap is read from the snapshot of the task's own
	 * effect when the task starts, not when it is queued, so snapshot must be set by then.
	 */
	protected void runNextTask() {
		if (!running && !pendingTasks.isEmpty()) {
			running = true;
			EffectTask task = pendingTasks.poll();
			Bitmap bmp = task.getSource();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bmp);
		}
	}

	protected class EffectTask extends AsyncTask<Bitmap, Void, Boolean> {
		private Dialog progressDialog;

		Bitmap getSource() {
			return snapshot.getCurrentBitmap();
		}

		protected Boolean applyToBitmaps(Bitmap... bitmaps) {
			if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null || bitmaps[0].isRecycled()) {
				return false;
			}

			final Context context = getActivity();
			final String effectName = getEffectName();
			// Cached results are keyed by effect name. A cached result whose size differs from the
			// source (say 800x600 against 1024x768) is ignored, and the effect is recomputed.
			Bitmap bitCache = EffectCache.load(context, effectName);
			boolean hasCache = bitCache != null && !bitCache.isRecycled();
			if (hasCache) {
				if (bitCache.getWidth() != bitmaps[0].getWidth() || bitCache.getHeight() != bitmaps[0].getHeight()) {
					hasCache = false;
				}
			}

			if (!hasCache) {
				try {
					bitCache = bitmaps[0].copy(bitmaps[0].getConfig(), true);
					if (!applyEffect(getLayoutController().getActivity(), bitCache)) {
						return false;
					}

				} catch (OutOfMemoryError e) {
					return false;
				} catch (Exception e) {
					return false;
				}
				try {

					// The save thread gets its own copy and recycles it after saving, because
					// bitCache is recycled in the finally block below while the save may still be
					// running. A failed copy only skips caching.
					final Bitmap copy = bitCache.copy(bitCache.getConfig(), true);
					Thread thread = new Thread() {
						@Override
						public void run() {
							if (copy != null && !copy.isRecycled()) {
								EffectCache.save(context, effectName, copy);
								copy.recycle();
							}
						}
					};
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

			if (bitCache != null && !bitCache.isRecycled()) {
				try {
					int width = bitCache.getWidth();
					int height = bitCache.getHeight();
					if (width != bitmaps[0].getWidth() || height != bitmaps[0].getHeight()) {
						return false;
					}
					// One int per pixel: a 1000x1000 image needs a 4 MB array, and an
					// OutOfMemoryError here ends in false.
					int[] pixels = new int[width * height];
					bitCache.getPixels(pixels, 0, width, 0, 0, width, height);
					bitmaps[0].setPixels(pixels, 0, width, 0, 0, width, height);
					return true;

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, including the successful return, so bitCache never
					// outlives this call.
					bitCache.recycle();
				}
			} else {
				return false;
			}
			return false;
		}

		@Override
		protected Boolean doInBackground(Bitmap... bitmaps) {
			return applyToBitmaps(bitmaps);
		}

		protected void onTaskFinished(Boolean applied) {
			if (applied) {
				snapshot.postInvalidate();
			}
			topBar.getLeftView().setEnabled(true);
			topBar.getLeftView().setClickable(true);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Clearing the flag before runNextTask is what lets the next queued task start.
			running = false;
			runNextTask();
		}

		@Override
		protected void onPostExecute(Boolean applied) {
			onTaskFinished(applied);
		}

		@Override
		protected void onPreExecute() {
			topBar.getLeftView().setEnabled(false);
			topBar.getLeftView().setClickable(false);
			// The original-image effect gets no progress dialog; onTaskFinished dismisses only a
			// dialog that was created.
			if (!getEffectName().equals("OneKeyOriginalEffect")) {
				progressDialog = getLayoutController().createProgressDialog();
				progressDialog.show();
			}
			super.onPreExecute();
		}
	}

	/**
	 * Takes the text between the last '.' and the last '@' of the default toString form, so
	 * com.a.OneKeyOriginalEffect@1f2 gives OneKeyOriginalEffect.
	 */
	protected String getEffectName() {
		String str = toString();
		return str.substring((str.lastIndexOf('.') + 1), str.lastIndexOf('@'));
	}

	protected void clearEffectCache() {
		EffectCache.clearEffect(getEffectName());
	}

	@Override
	public boolean onCancel() {
		SmoothSkinProcessor.a();
		EffectCache.clearAll();
		getScreenControl().getOverlayContainer().removeAllViews();
		getScreenControl().attachImageView(getGroundImage().getImageView());
		return true;
	}

	@Override
	public boolean onOk() {
		SmoothSkinProcessor.a();
		EffectCache.clearAll();
		getScreenControl().getOverlayContainer().removeAllViews();
		getScreenControl().attachImageView(getGroundImage().getImageView());
		// Only onOk turns face detection back on; onCancel leaves it as it is.
		if (mShouldDetectFace) {
			getScreenControl().getFaceDetector().setDetectEnabled(true);
		}
		return true;
	}

	@Override
	public void perform() {
		if (snapshot == null) {
			snapshot = getGroundImage();
		}
		pendingTasks.add(new EffectTask());
		runNextTask();
	}
}
