/*
 * Turns effect names into boolean flags plus a list of numeric effect ids. Each setter both sets
 * its flag and appends its id.
 */
package com.cytemex.addtext.crop;

import android.text.TextUtils;

import java.util.ArrayList;

public class EffectFlags {

	private boolean mosaic;
	private boolean bubble;
	private boolean decoration;
	private boolean filter;
	private ArrayList<Integer> effectIds = new ArrayList<Integer>();

	/**
	 * A null, empty or unknown name changes nothing. Two different names both map to the filter
	 * flag.
	 */
	public void applyEffectName(String effectName) {
		if (TextUtils.isEmpty(effectName)) {
			return;
		}

		if (effectName.equals("AddingDecorationEffect")) {
			setDecoration(true);
		} else if (effectName.equals("AddingBubbleEffect")) {
			setBubble(true);
		} else if (effectName.equals("MosaicEffect")) {
			setMosaic(true);
		} else if (effectName.equals("CustomOneKeyFilter") || effectName.equals("OneKeyOriginalEffect")) {
			setFilter(true);
		}
	}

	/**
	 * The id is appended on every call whatever the argument, so calling this twice lists 1005
	 * twice.
	 */
	public void setMosaic(boolean mosaic) {
		this.mosaic = mosaic;
		effectIds.add(1005);
	}

	public void setBubble(boolean bubble) {
		this.bubble = bubble;
		effectIds.add(1003);
	}

	public void setDecoration(boolean decoration) {
		this.decoration = decoration;
		effectIds.add(1001);
	}

	public void setFilter(boolean filter) {
		this.filter = filter;
		effectIds.add(4001);
	}
}
