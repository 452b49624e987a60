package com.cytemex.addtext.crop;

import android.view.MotionEvent;

/**
 * Copies the action and pointer positions out of each event, so they stay valid after the event
 * is recycled.
 */
public class DefaultTouchTracker implements TouchTracker {

    private int action = -1;
    private float[] xs = new float[0];
    private float[] ys = new float[0];

    @Override
    public void update(MotionEvent event) {
        action = event.getActionMasked();
        int n = event.getPointerCount();
        xs = new float[n];
        ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    public int getPointerCount() {
        return xs.length;
    }

    @Override
    public float getX(int index) {
        return xs[index];
    }

    @Override
    public float getY(int index) {
        return ys[index];
    }
}
