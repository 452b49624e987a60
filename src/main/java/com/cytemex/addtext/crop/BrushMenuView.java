package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytemex.addtext.R;

/**
 * Menu of the partial brush effects: the effect's button, the brush bar with its label, and the
 * compare label (layout_compare_text) that shows the original while held.
 */
public class BrushMenuView extends RelativeLayout implements DegreeBarHost {

    private final Button button;
    private final TextView barLabel;
    private final DegreeBarLayout seekBarLayout;

    public BrushMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.brush_menu_layout, this);
        button = (Button) findViewById(R.id.brush_menu_button);
        barLabel = (TextView) findViewById(R.id.brush_bar_label);
        seekBarLayout = (DegreeBarLayout) findViewById(R.id.brush_degree_layout);
    }

    public void setBeautifyLabel(int stringRes) {
        button.setText(stringRes);
    }

    /** true: the bar sets a strength; false: the brush size. */
    public void setSeekbarType(boolean strength) {
        barLabel.setText(strength ? R.string.brush_strength : R.string.brush_size);
    }

    public Button getButton() {
        return button;
    }

    public DegreeBarLayout getSeekBarLayout() {
        return seekBarLayout;
    }

    @Override
    public SeekBar getSeekBar() {
        return seekBarLayout.getSeekBar();
    }
}
