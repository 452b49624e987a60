/*
 * Holds an ImageView scale type with its sort order and names.
 */
package com.cytemex.addtext.crop;

import android.widget.ImageView;

// define scale option
public class ScaleOption {
    public int sortOrder;
    public ImageView.ScaleType scaleType;
    public String displayName;
    public String resourceName;
}
