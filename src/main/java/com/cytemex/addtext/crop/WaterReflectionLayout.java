/*
 * Inflates the water reflection panel: a checker toggle, four direction options, a cover view and
 * a degree bar. Clicks go through onClick, which keeps exactly one direction selected through
 * selectOption and reports changes to the optional callback. The checker shows or hides the cover.
 * setOption updates the same views from code without notifying the callback, except in its default
 * branch.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytemex.addtext.R;

public class WaterReflectionLayout extends RelativeLayout implements View.OnClickListener {
	private DegreeBarLayout seekBarLayout;

	private View checkerView;
	private View bottomView;
	private View upView;
	private View leftView;
	private View rightView;
	private View coverView;

	/**
	 * The direction view that is currently selected, or null before any choice has been made.
	 */
	private View currentSelected;
	private WaterReflectionCallback callback;

	public WaterReflectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.water_reflection_layout, this);

		seekBarLayout = (DegreeBarLayout) layout.findViewById(R.id.degree_layout);

		checkerView = layout.findViewById(R.id.water_reflection_checker);
		bottomView = layout.findViewById(R.id.water_reflection_bottom);
		upView = layout.findViewById(R.id.water_reflection_up);
		leftView = layout.findViewById(R.id.water_reflection_left);
		rightView = layout.findViewById(R.id.water_reflection_right);
		coverView = layout.findViewById(R.id.water_reflection_cover);

		checkerView.setOnClickListener(this);
		bottomView.setOnClickListener(this);
		upView.setOnClickListener(this);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		coverView.setOnClickListener(this);
	}

	private void enableChecker() {
		checkerView.setSelected(true);
		if (callback != null) {
			callback.onCheckerOn();
		}

		if (coverView != null) {
			coverView.setVisibility(View.GONE);
		}
	}

	/**
	 * The old selection is cleared only when a different view is picked, so picking the same view
	 * again does nothing.
	 */
	private void selectOption(View view) {
		if (currentSelected != view) {
			if (currentSelected != null) {
				currentSelected.setSelected(false);
			}

			view.setSelected(true);
			currentSelected = view;
		}
	}

	private void disableChecker() {
		checkerView.setSelected(false);
		if (callback != null) {
			callback.onCheckerOff();
		}

		if (coverView != null) {
			coverView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the checker and cover state directly. Unlike a click, it does not notify the callback.
	 */
	public void setOption(int option, boolean checked) {
		if (checked) {
			checkerView.setSelected(true);
			if (coverView != null) {
				coverView.setVisibility(View.GONE);
			}
		} else {
			checkerView.setSelected(false);
			if (coverView != null) {
				coverView.setVisibility(View.VISIBLE);
			}
		}

		// 0: bottom, 1: left, 2: up, 3: right
		switch (option) {
		case 0:
			selectOption(bottomView);
			break;
		case 1:
			selectOption(leftView);
			break;
		case 2:
			selectOption(upView);
			break;
		case 3:
			selectOption(rightView);
			break;
		default:
			// An unknown option simulates a click on the bottom option. That click runs onClick,
			// which does notify the callback with 0.
			bottomView.performClick();
			break;
		}
	}

	public DegreeBarLayout getSeekBarLayout() {
		return seekBarLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.water_reflection_bottom:
			selectOption(bottomView);
			if (callback != null) {
				// The codes passed to the callback follow the same numbering that setOption uses.
				callback.onOptionChanged(0);
			}
			break;
		case R.id.water_reflection_up:
			selectOption(upView);
			if (callback != null) {
				callback.onOptionChanged(2);
			}
			break;
		case R.id.water_reflection_right:
			selectOption(rightView);
			if (callback != null) {
				callback.onOptionChanged(3);
			}
			break;
		case R.id.water_reflection_left:
			selectOption(leftView);
			if (callback != null) {
				callback.onOptionChanged(1);
			}
			break;
		case R.id.water_reflection_checker:
			// Toggles from the checker's current selected state. Turning it on hides the cover,
			// and turning it off shows it.
			if (checkerView.isSelected()) {
				disableChecker();
			} else {
				enableChecker();
			}
		default:
			break;
		}
	}

	public void setCallback(WaterReflectionCallback callback) {
		this.callback = callback;
	}

	public interface WaterReflectionCallback {
		void onCheckerOn();

		void onOptionChanged(int option);

		void onCheckerOff();
	}
}
