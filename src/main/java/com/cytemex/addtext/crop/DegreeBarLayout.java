/*
 * Inflates its layout into itself and hands out the seek bar. The 0..100 range comes from
 * DegreeBar's default maximum, not from this class.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cytemex.addtext.R;

/**
 * A strength bar (0..100) placed in menu layouts.
 */
public class DegreeBarLayout extends LinearLayout implements DegreeBarHost {

    private SeekBar seekBar;

    public DegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this as the root, the layout's views are attached directly as children.
        LayoutInflater.from(context).inflate(R.layout.degree_bar_layout, this);
        seekBar = (SeekBar) findViewById(R.id.degree_seek_bar);
    }

    @Override
    public SeekBar getSeekBar() {
        return seekBar;
    }
}
