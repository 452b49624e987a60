package com.cytemex.addtext.crop;

import android.util.SparseArray;
import android.view.View;

/** Keeps views given back by a pager so later pages can reuse them. */
public class ViewRecycler<T extends View> {
    private final SparseArray<T> views = new SparseArray<T>();

    public void put(T view, int position) {
        views.put(position, view);
    }

    /** The view last kept at this position, else any kept view, else null; it leaves the cache. */
    public T get(int position) {
        int i = views.indexOfKey(position);
        if (i < 0 && views.size() > 0) {
            i = 0;
        }
        if (i < 0) {
            return null;
        }
        T view = views.valueAt(i);
        views.removeAt(i);
        return view;
    }
}
