/*
 * Shows the unfiltered image: it hides and clears the category preview, then runs the base task
 * with an applyEffect that changes nothing, so the source is written back unchanged and no
 * progress dialog appears for this class name.
 */
package com.cytemex.addtext.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.cytemex.addtext.crop.EditPanelController;

public class OneKeyOriginalEffect extends OneKeyEffect {

	public OneKeyOriginalEffect(EditPanelController controller) {
		super(controller);
	}
	
	@Override
	public boolean isImageFilter() {
		return true;
	}

	@Override
	public void perform() {

		getGroundImage().setupImageView();
		getGroundImage().setTranslatable(false);
		getGroundImage().setScalable(false);
		getLayoutController().getCategoryPanel().getPreviewView().getImageView().setImageBitmap(null);
		getLayoutController().getCategoryPanel().getPreviewView().getImageView().setVisibility(View.GONE);
		super.perform();
	}
	@Override
	protected boolean applyEffect(Context context, Bitmap bitmap) {
		return true;
	}
}
