package com.cytemex.addtext.crop;

import android.content.Context;

import com.cytemex.addtext.util.DimenUtils;

/**
 * Spacing of the second-level effect list.
 */
public class ListStyleHelper {

    /**
     * 5 dp at either end of the row; the gaps between items come from setDividerWidth.
     */
    public static void applyItemSpacing(Context context, HorizontalListView list) {
        int pad = DimenUtils.dpToPx(5.0F);
        list.setPadding(pad, list.getPaddingTop(), pad, list.getPaddingBottom());
    }
}
