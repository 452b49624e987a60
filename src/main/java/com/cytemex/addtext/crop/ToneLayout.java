/*
 * Inflates the tone panel into this RelativeLayout and gives callers access to its compare button.
 * getCompareView returns null if that id is not found.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytemex.addtext.R;

public class ToneLayout extends RelativeLayout {

	public ToneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.tone_layout, this);
	}

	public View getCompareView() {
		return findViewById(R.id.compare_button);
	}
}
