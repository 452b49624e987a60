/*
 * Inflates the unshape menu into this RelativeLayout when it is built from XML, and keeps its
 * DegreeBarLayout for callers.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytemex.addtext.R;

public class UnshapeMenuLayout extends RelativeLayout {
	
	private DegreeBarLayout degreeBarLayout = null;
	
	public UnshapeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.unshape_menu_layout, this);
		// A missing id leaves the field null, and a view of another type makes the cast throw
		// ClassCastException.
		degreeBarLayout = (DegreeBarLayout) view.findViewById(R.id.unshape_degree_layout);
	}
	
	public DegreeBarLayout getDegreeBarLayout() {
		return degreeBarLayout;
	}
}
