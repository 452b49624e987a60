/*
 * Shows a OneKeyFilter result as a semi-transparent preview over the ground image and commits it
 * on OK. perform copies the ground bitmap into the category panel's preview view, restores this
 * filter's saved strength and sets the preview's opacity to it. It then makes the preview the
 * snapshot, so the base task filters the preview in place. The degree bar only changes opacity and
 * saved strength; onOk turns the final value into the ground bitmap.
 */
package com.cytemex.addtext.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.cytemex.addtext.crop.BitmapEffects;
import com.cytemex.addtext.crop.CategoryPanel;
import com.cytemex.addtext.crop.DegreeBar;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.ImageEditor;
import com.cytemex.addtext.crop.OneKeyFilter;
import com.cytemex.addtext.crop.VerticalDegreeBarLayout;

public class OneKeyEffectImpl extends OneKeyEffect implements DegreeBar.ProgressListener {
	private final int maxProgress = 100;
	private final int minProgress = 0;
	private OneKeyFilter filter;
	protected ImageEditor previewLayout;
	/**
	 * View.setAlpha exists from API 11 (Honeycomb); below that, setViewAlpha sets the drawable's
	 * alpha instead.
	 */
	protected final boolean hasSdkSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	private CategoryPanel categoryPanel;
	protected VerticalDegreeBarLayout degreeBar;

	@Override
	public boolean isImageFilter() {
		return true;
	}

	/**
	 * Appends the filter's suffix to its class name, so each filter variant has its own cache
	 * entry and saved strength; ...SomeFilter@1f with suffix 2 gives SomeFilter2.
	 */
	@Override
	protected String getEffectName() {
		String str = filter.toString();
		return str.substring((str.lastIndexOf('.') + 1), str.lastIndexOf('@')) + filter.getSuffix();
	}

	public OneKeyEffectImpl(EditPanelController controller, OneKeyFilter oneKeyFilter) {
		super(controller);
		filter = oneKeyFilter;
	}

	public OneKeyFilter getFilter() {
		return filter;
	}

	public OneKeyEffectImpl(EditPanelController controller) {
		super(controller);
	}

	@Override
	protected boolean applyEffect(Context context, Bitmap bitmap) {

		// Removes any cached entry under this effect's name before filtering; the task saves the
		// new result under that name afterwards.
		if (this.filter.requiresCache()) {
			clearEffectCache();
		}
		this.filter.apply(context, bitmap);
		return true;
	}

	@Override
	public boolean onCancel() {
		if (previewLayout != null && previewLayout.getImageView() != null) {
			previewLayout.getImageView().setVisibility(View.GONE);
		}
		return super.onCancel();
	}

	@Override
	public boolean onOk() {

		if (degreeBar == null || degreeBar.getSeekBar() == null) {
		} else {
			// Progress 100 takes the preview as is, 0 keeps the ground bitmap, and anything
			// between blends the two: at 30 the weight passed is 1 - 0.3 = 0.7.
			if (degreeBar.getSeekBar().getProgress() == maxProgress) {
				getGroundImage().setBitmap(previewLayout.getCurrentBitmap());
			} else if (degreeBar.getSeekBar().getProgress() != minProgress) {
				Bitmap resultBitmap = BitmapEffects.blend(getGroundImage().getCurrentBitmap(), previewLayout.getCurrentBitmap(), 1.0f - degreeBar.getSeekBar().getProgress() * 1.0F / 100.0F,
						getScreenControl());
				getGroundImage().setBitmap(resultBitmap);
			}
			previewLayout.getImageView().setVisibility(View.GONE);
		}

		return super.onOk();
	}

	@Override
	public void perform() {
		getGroundImage().setupImageView();
		getGroundImage().setTranslatable(false);
		getGroundImage().setScalable(false);

		categoryPanel = getLayoutController().getCategoryPanel();
		previewLayout = categoryPanel.getPreviewView();

		// Only a separate preview bitmap is recycled, so the ground image's own bitmap is not
		// freed here.
		if (previewLayout.getCurrentBitmap() != null && previewLayout.getCurrentBitmap() != getGroundImage().getCurrentBitmap()) {
			previewLayout.recycleBitmap();
		}

		try {
			// A mutable copy, because the task writes the filter result into it in place. On
			// OutOfMemoryError perform returns before the panel is shown or a task is queued.
			previewLayout.setBitmap(getGroundImage().getCurrentBitmap().copy(getGroundImage().getCurrentBitmap().getConfig(), true));
			previewLayout.setMatrix(getGroundImage().getMatrix());
			previewLayout.setTranslatable(false);
			previewLayout.setScalable(false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return;
		}

		previewLayout.getImageView().setVisibility(View.VISIBLE);
		degreeBar = categoryPanel.degreeBar;
		categoryPanel.setPanelVisible(true);
		int progress = categoryPanel.getProgress(getEffectName(), filter.getDefaultValue());
		categoryPanel.setAlphaText(progress);
		new DegreeBar(degreeBar, this, progress, maxProgress, false);
		setViewAlpha(previewLayout.getImageView(), 1.0F * progress / 100.0F);

		// Must be set before super.perform, which falls back to the ground image only when
		// snapshot is null.
		this.snapshot = previewLayout;
		super.perform();
	}

	@Override
	public void stopUpdate(int progress, boolean isSaveInfo) {
		if (isSaveInfo) {
			categoryPanel.saveProgress(getEffectName(), progress);
		}
		setViewAlpha(previewLayout.getImageView(), 1.0F * progress / 100.0F);
		categoryPanel.setAlphaText(progress);
	}

	@Override
	public void update(int progress) {
		setViewAlpha(previewLayout.getImageView(), 1.0F * progress / 100.0F);
		categoryPanel.setAlphaText(progress);
	}

	protected void setViewAlpha(ImageView imageView, float alpha) {
		if (hasSdkSupport) {
			imageView.setAlpha(alpha);
		} else {
			Drawable drawable = imageView.getDrawable();
			// Drawable alpha runs from 0 to 255, so 0.4 becomes 102.
			drawable.setAlpha((int) (255 * alpha));
			imageView.setImageDrawable(drawable);
			imageView.invalidate();
		}
	}
}
