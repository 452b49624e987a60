package com.cytemex.addtext.crop;

/**
 * Face detection after an edit. No face detector can run here, so it finds nothing.
 */
public class FaceFinder {

    /** Looks for faces in the current image; finds none. */
    public void detect(boolean inBackground) {
    }

    /** Lets the next image change start a detection; there is none to start. */
    public void setDetectEnabled(boolean enabled) {
    }
}
