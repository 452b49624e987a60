/*
 * Checks the top-bar undo and redo history of applied tools on a 60x40 image, where a right
 * rotation shows up as width 40. rotateRight runs the rotate tool and ends it with ok or cancel.
 * shown() reads the current ground bitmap, and diff() measures how close two bitmaps are. The
 * tests cover stepping through edits, a cancel while the last checkpoint is still pending, and how
 * many checkpoints are kept.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.editor;
import static com.cytemex.addtext.EditorTestSupport.finishTool;
import static com.cytemex.addtext.EditorTestSupport.open;
import static com.cytemex.addtext.EditorTestSupport.settle;
import static com.cytemex.addtext.EditorTestSupport.startTool;
import static com.cytemex.addtext.EditorTestSupport.waitFor;
import static com.cytemex.addtext.EditorTestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Undo/redo of applied effects (top bar) and cancel of a running effect. */
@RunWith(RobolectricTestRunner.class)
public class UndoRedoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FirstActivity a;

    @Before
    public void openImage() throws Exception {
        a = open(writeImage(tmp.getRoot(), "in.png", 60, 40, 0xff3080c0, true));
    }

    @Test
    public void undoAndRedoStepThroughTheAppliedEdits() {
        View undo = a.findViewById(R.id.top_btn_undo);
        View redo = a.findViewById(R.id.top_btn_redo);
        // With no applied edits, both buttons start disabled.
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());

        rotateRight(true);
        // Copied so later edits cannot change the snapshot used for comparison.
        final Bitmap rotated = shown().copy(Bitmap.Config.ARGB_8888, false);
        assertEquals(40, rotated.getWidth());
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        startTool(a, R.id.edit_button_layout, 2); // sharpen
        // The sharpen preview is computed asynchronously, so the test waits until it differs from
        // the rotated image.
        waitFor(() -> diff(shown(), rotated) > 0);
        finishTool(a, true);
        final Bitmap sharpened = shown().copy(Bitmap.Config.ARGB_8888, false);

        undo.performClick();
        // Undo must bring the shown image closer to the rotated snapshot than to the sharpened
        // one.
        waitFor(() -> diff(shown(), rotated) < diff(shown(), sharpened));
        assertTrue(undo.isEnabled());
        assertTrue(redo.isEnabled());

        undo.performClick();
        // A second undo reaches the original 60-wide image, the oldest state, where undo turns
        // off.
        waitFor(() -> shown().getWidth() == 60);
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());

        redo.performClick();
        // Redo goes forward to the rotated state, and redo stays enabled because the sharpen step
        // is still ahead.
        waitFor(() -> shown().getWidth() == 40 && diff(shown(), rotated) < diff(shown(), sharpened));
        assertTrue(undo.isEnabled());
        assertTrue(redo.isEnabled());
    }

    /** The checkpoint of the last ok is still being written when cancel restores it. */
    @Test
    public void cancelShowsTheImageAsBeforeTheEffect() {
        List<Runnable> held = new ArrayList<>();
        // Queues each AsyncTask body instead of running it, so the checkpoint that the first ok
        // writes stays pending while the second rotation is cancelled.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        rotateRight(true);
        rotateRight(false);
        assertEquals(60, shown().getWidth());

        // Restoring the default executor and then running the held tasks lets the pending work
        // finish. The shown image must then settle on the first rotation's width of 40.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable r : held) {
            r.run();
        }
        waitFor(() -> shown().getWidth() == 40);
    }

    @Test
    public void historyKeepsTheLastTenCheckpoints() {
        for (int i = 0; i < 10; i++) {
            // Ten applied rotations plus the original make eleven states. Only ten are kept, so
            // undo can step back nine times.
            rotateRight(true);
        }
        settle();
        View undo = a.findViewById(R.id.top_btn_undo);
        int steps = 0;
        while (undo.isEnabled()) {
            undo.performClick();
            steps++;
        }
        assertEquals(9, steps);
        // The oldest kept state is the first rotation, not the original.
        waitFor(() -> shown().getWidth() == 40);
    }

    private Bitmap shown() {
        return editor(a).getGroundImage().getBitmap();
    }

    /** Opens rotate, turns the image right, then presses ok or cancel. */
    private void rotateRight(boolean ok) {
        // Opens edit tool 1 and clicks child 3 of the rotate bar.
        startTool(a, R.id.edit_button_layout, 1);
        ((ViewGroup) a.findViewById(R.id.rotate_button_bar)).getChildAt(3).performClick();
        finishTool(a, ok);
    }

    /** Mean difference per channel; a different size counts as 255. */
    private static double diff(Bitmap x, Bitmap y) {
        // Example: two 60x40 bitmaps whose red differs by 30 on every pixel give 30*2400 /
        // (3*2400) = 10.
        if (x.getWidth() != y.getWidth() || x.getHeight() != y.getHeight()) {
            return 255;
        }
        long sum = 0;
        for (int j = 0; j < x.getHeight(); j++) {
            for (int i = 0; i < x.getWidth(); i++) {
                int p = x.getPixel(i, j);
                int q = y.getPixel(i, j);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        return sum / (3.0 * x.getWidth() * x.getHeight());
    }
}
