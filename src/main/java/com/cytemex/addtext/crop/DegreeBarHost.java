package com.cytemex.addtext.crop;

import android.widget.SeekBar;

/**
 * A view that holds the seek bar a DegreeBar binds.
 */
public interface DegreeBarHost {
    SeekBar getSeekBar();
}
