/*
 * Flips or rotates the ground image directly, one button press at a time, from a rotate menu.
 * perform only sets up the view and the menu without calling super.perform, so the base queue and
 * cache are not used. onOk and onCancel remove the menu before the base cleanup.
 */
package com.cytemex.addtext.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.cytemex.addtext.crop.BitmapUtils;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.FlipMode;
import com.cytemex.addtext.crop.ItemSelector;
import com.cytemex.addtext.crop.RotateMenuLayout;

public class OneKeyRotateEffect extends OneKeyEffect implements ItemSelector.ItemClickListener {
	private RotateMenuLayout rotateMenu = null;

	public OneKeyRotateEffect(EditPanelController controller) {
		super(controller);
		mShouldDetectFace = true;
	}

	@Override
	protected boolean applyEffect(Context context, Bitmap bitmap) {
		return true;
	}

	private void clearMenu() {
		if (rotateMenu != null) {
			removeMenuLayout(rotateMenu);
			rotateMenu = null;
		}
	}

	@Override
	public boolean onCancel() {
		clearMenu();
		return super.onCancel();
	}

	@Override
	public boolean onOk() {
		clearMenu();
		return super.onOk();
	}

	@Override
	public void onItemClick(int index) {
		// Buttons 0 to 3 map to horizontal flip, vertical flip, rotate left and rotate right;
		// other indices do nothing.
		switch (index) {
		default:
			break;
		case 0:
			rotateImage(FlipMode.FLIP_HORIZONTAL);
			break;
		case 1:
			rotateImage(FlipMode.FLIP_VERTICAL);
			break;
		case 2:
			rotateImage(FlipMode.ROTATE_LEFT);
			break;
		case 3:
			rotateImage(FlipMode.ROTATE_RIGHT);
			break;
		}
	}

	/**
	 * On a null result or an OutOfMemoryError the current bitmap stays; view setup is re-run
	 * either way.
	 */
	public void rotateImage(FlipMode flipMode) {
		try {
			Bitmap rotatedBitmap = BitmapUtils.rotate(flipMode, getGroundImage().getCurrentBitmap(), true);
			if (rotatedBitmap != null) {
				getGroundImage().setBitmap(rotatedBitmap);
				getGroundImage().postInvalidate();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		getGroundImage().setupImageView();
	}

	@Override
	public void perform() {

		getGroundImage().setupImageView();
		getGroundImage().setTranslatable(false);
		getGroundImage().setScalable(false);

		rotateMenu = new RotateMenuLayout(getLayoutController().getActivity(), null);
		addMenuLayout(rotateMenu);
		new ItemSelector(this, rotateMenu.getButtonBar());
	}
}
