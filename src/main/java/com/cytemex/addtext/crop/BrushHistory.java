package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo history inside a brush effect: copies of the bitmap after each step, restored into the
 * image (undo/redo) or into an ink layer (undo/redo with a ScrawlState). Each finished stroke is
 * recorded as a step of its own, so dirty stays false.
 */
public class BrushHistory {

    public boolean dirty = false;

    private final EditPanelController host;
    private final List<Bitmap> states = new ArrayList<Bitmap>();
    private int index = -1;
    private OverlayView listener;

    public BrushHistory(EditPanelController host) {
        this.host = host;
    }

    /** The overlay whose undo/redo buttons follow this history. */
    public void setListener(OverlayView view) {
        listener = view;
        updateButtons();
    }

    /**
     * Records a copy of b as the newest state, dropping the states that were undone. pending is
     * true for the strokes recorded just before an undo.
     */
    public void pushHistory(Bitmap b, boolean pending) {
        dropRedo();
        states.add(b.copy(Bitmap.Config.ARGB_8888, true));
        index = states.size() - 1;
        dirty = false;
        updateButtons();
    }

    public void clearHistory() {
        states.clear();
        index = -1;
        dirty = false;
        updateButtons();
    }

    public void undo() {
        if (index > 0) {
            index--;
            restoreGround();
        }
    }

    public void redo() {
        if (index < states.size() - 1) {
            index++;
            restoreGround();
        }
    }

    public void undo(ScrawlState layer) {
        if (index > 0) {
            index--;
            restoreLayer(layer);
        }
    }

    public void redo(ScrawlState layer) {
        if (index < states.size() - 1) {
            index++;
            restoreLayer(layer);
        }
    }

    /**
     * A finished stroke: draws it into the active ink layer and records the result as a step.
     */
    public void createCheckPoint(Bitmap stroke) {
        ScrawlState layer = getScreenControl().getActiveLayer();
        new Canvas(layer.bitmap).drawBitmap(stroke, 0, 0, null);
        layer.invalidate();
        pushHistory(layer.bitmap, false);
    }

    public EditorView getScreenControl() {
        return host.getEditSession();
    }

    private void restoreGround() {
        GroundImage ground = getScreenControl().getGroundImage();
        ground.setBitmap(states.get(index).copy(Bitmap.Config.ARGB_8888, true));
        ground.refresh();
        updateButtons();
    }

    private void restoreLayer(ScrawlState layer) {
        layer.bitmap.eraseColor(Color.TRANSPARENT);
        new Canvas(layer.bitmap).drawBitmap(states.get(index), 0, 0, null);
        layer.invalidate();
        updateButtons();
    }

    private void dropRedo() {
        while (states.size() > index + 1) {
            states.remove(states.size() - 1);
        }
    }

    private void updateButtons() {
        if (listener != null) {
            listener.setUndoRedoEnabled(index > 0, index < states.size() - 1);
        }
    }
}
