package com.cytemex.addtext.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cytemex.addtext.R;

/**
 * Menu of the brush effects: a row of brushes above the pen-width bar.
 */
public class DrawMenuLayout extends RelativeLayout {

    private final GridView brushRow;
    private final DegreeBarLayout degreeBarLayout;
    private BrushAdapter adapter;

    public DrawMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.draw_menu_layout, this);
        brushRow = (GridView) view.findViewById(R.id.draw_brush_row);
        degreeBarLayout = (DegreeBarLayout) view.findViewById(R.id.draw_degree_layout);
    }

    /** Shows the brushes in one row; a tap on one goes to the listener. */
    public void setAdapter(BrushAdapter adapter, AdapterView.OnItemClickListener listener) {
        this.adapter = adapter;
        brushRow.setNumColumns(adapter.getCount());
        brushRow.setAdapter(adapter);
        brushRow.setOnItemClickListener(listener);
    }

    /** Marks the brush in use. */
    public void setCurrentBrush(Brush brush) {
        adapter.setLatestBrush(adapter.indexOfBrush(brush.getId()));
    }

    public DegreeBarLayout getDegreeBarLayout() {
        return degreeBarLayout;
    }
}
