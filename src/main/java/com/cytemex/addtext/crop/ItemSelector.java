package com.cytemex.addtext.crop;

import android.view.View;
import android.view.ViewGroup;

/**
 * Reports a click on the i-th child of a button bar as item i.
 */
public class ItemSelector {

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    public ItemSelector(final ItemClickListener listener, ViewGroup bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            final int index = i;
            bar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(index);
                }
            });
        }
    }
}
