/*
 * Tests the remover brush with the removal already applied. Setup opens a 200x200 grey image that
 * has a black spot, starts edit tool 5, and strokes across the spot at y=100. It then waits until
 * the spot's centre reads near grey and undo is enabled. The tests then check in-effect undo and
 * redo, the compare touch, ok and cancel, mostly by the centre pixel at (100,100), which lies
 * inside the spot.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.controller;
import static com.cytemex.addtext.EditorTestSupport.editor;
import static com.cytemex.addtext.EditorTestSupport.finishTool;
import static com.cytemex.addtext.EditorTestSupport.near;
import static com.cytemex.addtext.EditorTestSupport.open;
import static com.cytemex.addtext.EditorTestSupport.settle;
import static com.cytemex.addtext.EditorTestSupport.startTool;
import static com.cytemex.addtext.EditorTestSupport.stroke;
import static com.cytemex.addtext.EditorTestSupport.waitFor;
import static com.cytemex.addtext.EditorTestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remover brush: inpainting, in-effect undo/redo, compare, ok and cancel. */
@RunWith(RobolectricTestRunner.class)
public class RemoverTest {

    /**
     * Opaque grey with 0xc0 in each channel; exact-equality checks on pixels far from the spot
     * compare against it.
     */
    private static final int BG = 0xffc0c0c0;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FirstActivity a;

    @Before
    public void openImage() throws Exception {
        // grey, with a black 20x20 spot at 90..110
        a = open(writeImage(tmp.getRoot(), "in.png", 200, 200, BG, true));
        startTool(a, R.id.edit_button_layout, 5);
        // The stroke runs from x=60 to 140 at y=100, covering the whole spot from 90 to 110.
        stroke(a, 60, 100, 140, 100);
        // the undo state is pushed on the main thread after the inpaint, as the progress dialog closes
        waitFor(() -> near(centre(), BG)
                && ((ViewGroup) controller(a).getOverlayView()).getChildAt(0).isEnabled());
    }

    private Bitmap ground() {
        return editor(a).getGroundImage().getBitmap();
    }

    private int centre() {
        return ground().getPixel(100, 100);
    }

    @Test
    public void strokeRemovesTheSpotUndoRedoCompareAndOkKeeps() {
        // (20,20) and (100,20) are off the stroke's path, so they must keep exactly BG.
        assertEquals(BG, ground().getPixel(20, 20));
        assertEquals(BG, ground().getPixel(100, 20));

        View undoRedo = controller(a).getOverlayView();
        ((ViewGroup) undoRedo).getChildAt(0).performClick();
        assertTrue(near(centre(), Color.BLACK));
        ((ViewGroup) undoRedo).getChildAt(1).performClick();
        assertTrue(near(centre(), BG));

        View compare = a.findViewById(R.id.layout_compare_text);
        // While the ACTION_DOWN is held, the image from before the removal is shown. The ACTION_UP
        // switches back to the inpainted result.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(near(centre(), Color.BLACK));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(near(centre(), BG));

        finishTool(a, true);
        // settle runs pending work after ok, so the check sees the committed image rather than the
        // preview.
        settle();
        assertTrue(near(centre(), BG));
    }

    @Test
    public void cancelRestoresTheSpot() {
        finishTool(a, false);
        // Cancel restores asynchronously, so the test polls for the black spot, while pixels far
        // from the spot stay grey.
        waitFor(() -> near(centre(), Color.BLACK));
        assertTrue(near(ground().getPixel(20, 20), BG));
    }
}
