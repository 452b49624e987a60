package com.cytemex.addtext.crop;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytemex.addtext.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The brushes of a brush array. Each item of the array is an array: id, type, icon (or @null),
 * colour, then the images of a stamp brush.
 */
public class BrushAdapter extends BaseAdapter {

    private final Context context;
    private final List<Brush> brushes = new ArrayList<Brush>();
    private int latest = -1;

    public BrushAdapter(Context context, int brushRes) {
        this.context = context;
        Resources res = context.getResources();
        TypedArray list = res.obtainTypedArray(brushRes);
        for (int i = 0; i < list.length(); i++) {
            TypedArray item = res.obtainTypedArray(list.getResourceId(i, 0));
            int[] images = new int[Math.max(0, item.length() - 4)];
            for (int j = 0; j < images.length; j++) {
                images[j] = item.getResourceId(4 + j, 0);
            }
            brushes.add(new Brush(item.getInt(0, 0), item.getInt(1, 0), item.getResourceId(2, 0),
                    item.getColor(3, 0), images));
            item.recycle();
        }
        list.recycle();
    }

    /** Position of the brush with this id, -1 if there is none. */
    public int indexOfBrush(int id) {
        for (int i = 0; i < brushes.size(); i++) {
            if (brushes.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** The brush at pos, or null when pos is out of range. */
    public Brush getBrushAt(int pos) {
        return pos >= 0 && pos < brushes.size() ? brushes.get(pos) : null;
    }

    /** Marks the brush at pos as the one in use. */
    public void setLatestBrush(int pos) {
        latest = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brushes.size();
    }

    @Override
    public Object getItem(int position) {
        return brushes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return brushes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView v = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.brush_item_size);
        v.setLayoutParams(new AbsListView.LayoutParams(size, size));
        int pad = size / 8;
        v.setPadding(pad, pad, pad, pad);
        v.setBackgroundResource(R.drawable.brush_item_bg);
        Brush b = brushes.get(position);
        if (b.icon != 0) {
            v.setImageResource(b.icon);
        } else {
            v.setImageDrawable(new ColorDrawable(b.color));
        }
        v.setActivated(position == latest);
        return v;
    }
}
