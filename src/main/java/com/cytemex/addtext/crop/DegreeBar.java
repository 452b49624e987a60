/*
 * Routes seek bar events to a ProgressListener. The constructor sets max and progress before it
 * installs itself, so the initial setProgress never reaches this listener; notifyInitial is the
 * way to report that value.
 */
package com.cytemex.addtext.crop;

import android.widget.SeekBar;

/**
 * Binds a host's seek bar to a listener: update while the user drags, stopUpdate on release.
 */
public class DegreeBar implements SeekBar.OnSeekBarChangeListener {

    public interface ProgressListener {
        void update(int progress);

        void stopUpdate(int progress, boolean fromUser);
    }

    private ProgressListener listener;

    public DegreeBar(DegreeBarHost host, ProgressListener listener, int initial) {
        // Both short constructors use a maximum of 100.
        this(host, listener, initial, 100, false);
    }

    public DegreeBar(DegreeBarHost host, ProgressListener listener, int initial, boolean notifyInitial) {
        this(host, listener, initial, 100, notifyInitial);
    }

    /**
     * With notifyInitial the listener gets stopUpdate(initial, false) at once.
     */
    public DegreeBar(DegreeBarHost host, ProgressListener listener, int initial, int max,
                     boolean notifyInitial) {
        this.listener = listener;
        SeekBar seekBar = host.getSeekBar();
        seekBar.setMax(max);
        seekBar.setProgress(initial);
        seekBar.setOnSeekBarChangeListener(this);
        if (notifyInitial) {
            listener.stopUpdate(initial, false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags call update; programmatic setProgress calls are ignored here.
        if (fromUser) {
            listener.update(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // fromUser is true here, unlike the constructor's notifyInitial call, which passes false.
        listener.stopUpdate(seekBar.getProgress(), true);
    }
}
