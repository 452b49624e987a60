package com.cytemex.addtext.crop;

import android.view.MotionEvent;

/**
 * The pointers of the last touch event.
 */
public interface TouchTracker {

    void update(MotionEvent event);

    /** The masked action, e.g. MotionEvent.ACTION_MOVE. */
    int getAction();

    int getPointerCount();

    float getX(int index);

    float getY(int index);
}
