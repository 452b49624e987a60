package com.cytemex.addtext.effectlib;

import android.graphics.Bitmap;

import com.cytemex.addtext.crop.DegreeBar;
import com.cytemex.addtext.crop.EditPanelController;

/**
 * An effect on the whole image, steered by a degree bar. original is the image to restore on
 * cancel, source the image to process. A result larger than the image (the reflection) is shown
 * by the editor's result layer while the ground image is hidden.
 */
public abstract class GlobalEffect extends BaseEffect implements DegreeBar.ProgressListener {
	protected Bitmap original;
	protected Bitmap source;

	public GlobalEffect(EditPanelController layoutController) {
		super(layoutController);
	}

	@Override
	public void perform() {
		setNewStateBack();
		original = getGroundImage().getBitmap();
		source = original;
	}

	/**
	 * A shown result becomes the image.
	 */
	@Override
	public boolean onOk() {
		Bitmap result = getScreenControl().getResultBitmap();
		if (result != null) {
			getGroundImage().setBitmap(result);
		}
		showGround();
		return true;
	}

	/**
	 * The original goes back on the ground image.
	 */
	@Override
	public boolean onCancel() {
		if (original != null && !original.isRecycled()) {
			getGroundImage().setBitmap(original);
		}
		showGround();
		return true;
	}

	private void showGround() {
		getScreenControl().setResultBitmap(null);
		getGroundImage().setShowBitmap(true);
		getGroundImage().setVisible(true);
	}
}
