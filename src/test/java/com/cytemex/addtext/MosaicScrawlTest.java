/*
 * Tests the mosaic brush, the blur brush and the scrawl pen on a 240x240 white image that has a
 * black square. Each test starts a tool through the shared helpers, draws strokes, and reads
 * pixels in one of two places. Before the tool finishes, it reads the editor's scrawlState bitmap.
 * After ok or cancel, it reads the ground image. Undo and redo are the first and second children
 * of the controller's overlay view. They are clicked while the tool is still open, so they step
 * through strokes inside the effect, not through the top-bar history.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.controller;
import static com.cytemex.addtext.EditorTestSupport.editor;
import static com.cytemex.addtext.EditorTestSupport.finishTool;
import static com.cytemex.addtext.EditorTestSupport.open;
import static com.cytemex.addtext.EditorTestSupport.startTool;
import static com.cytemex.addtext.EditorTestSupport.stroke;
import static com.cytemex.addtext.EditorTestSupport.waitFor;
import static com.cytemex.addtext.EditorTestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.SeekBar;

import com.cytemex.addtext.crop.DegreeBarLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Mosaic brushes with in-effect undo/redo and the scrawl pen. */
@RunWith(RobolectricTestRunner.class)
public class MosaicScrawlTest {

    /**
     * Each test gets a new folder, so every test writes and opens its own copy of in.png.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FirstActivity a;

    /**
     * Runs before each test, so every test starts from the same unedited image.
     */
    @Before
    public void openImage() throws Exception {
        // white, with a black 20x20 square at 110..130
        a = open(writeImage(tmp.getRoot(), "in.png", 240, 240, Color.WHITE, true));
    }

    /**
     * The bitmap is fetched on each call rather than cached, so assertions see whatever bitmap the
     * editor holds at that moment.
     */
    private Bitmap ground() {
        return editor(a).getGroundImage().getBitmap();
    }

    /**
     * Polls until a dialog has appeared and then closed. A null latest dialog keeps it waiting, so
     * it is only called after an action that shows one.
     */
    private static void waitForBrush() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && !d.isShowing();
        });
    }

    @Test
    public void mosaicStrokeTurnsThePixelsUnderItIntoBlocksAndUndoRedoOkKeep() {
        startTool(a, R.id.edit_button_layout, 4);
        waitForBrush();
        stroke(a, 20, 125, 220, 125);
        // The same bitmap object is read again after undo and redo, so these checks rely on undo
        // and redo changing it in place.
        Bitmap ink = editor(a).scrawlState.bitmap;
        // block 120..131 is part black, part white: both ends get the block's one grey
        int left = ink.getPixel(121, 125);
        assertEquals(left, ink.getPixel(130, 125));
        // Red strictly between 20 and 235 rules out pure black (0) and pure white (255), so the
        // block really is a mix.
        assertTrue(Color.red(left) > 20 && Color.red(left) < 235);
        // The pixel at (30,30) is 95 rows above the stroke at y=125, so the ink layer stays
        // transparent there.
        assertEquals(0, Color.alpha(ink.getPixel(30, 30)));

        controller(a).getOverlayView().getChildAt(0).performClick(); // undo
        assertEquals(0, Color.alpha(ink.getPixel(121, 125)));
        controller(a).getOverlayView().getChildAt(1).performClick(); // redo
        assertEquals(left, ink.getPixel(121, 125));

        // Ok clears scrawlState and copies the block grey into the ground image, while pixels away
        // from the stroke stay pure white.
        finishTool(a, true);
        assertNull(editor(a).scrawlState);
        assertEquals(left, ground().getPixel(121, 125));
        assertEquals(Color.WHITE, ground().getPixel(30, 30));
    }

    @Test
    public void blurBrushBlursUnderTheStrokeAndCancelDropsIt() {
        startTool(a, R.id.edit_button_layout, 4);
        waitForBrush();
        GridView brushes = (GridView) a.findViewById(R.id.draw_brush_row);
        // Clicks the brush at adapter position 1, then waits again, as it does after the tool
        // starts.
        brushes.performItemClick(brushes.getAdapter().getView(1, null, brushes), 1, 2);
        waitForBrush();
        stroke(a, 20, 120, 220, 120);
        // x=104 is 6 px left of the square's edge at 110, and the stroke at y=120 passes through
        // the square. A blur there mixes in black, so the pixel is opaque and lies between the two
        // extremes.
        int nearEdge = editor(a).scrawlState.bitmap.getPixel(104, 120);
        assertTrue(Color.alpha(nearEdge) == 255 && Color.red(nearEdge) < 235 && Color.red(nearEdge) > 20);

        finishTool(a, false);
        assertNull(editor(a).scrawlState);
        // After cancel, the ground pixel is polled until it returns to near white (red above 240).
        waitFor(() -> Color.red(ground().getPixel(104, 120)) > 240);
    }

    @Test
    public void scrawlPaintsItsColourAlongThePathAndAWiderPenPaintsWider() {
        startTool(a, R.id.add_button_layout, 0);
        stroke(a, 20, 40, 220, 40);
        finishTool(a, true);
        assertTrue(isRed(ground().getPixel(60, 40)));
        assertTrue(isRed(ground().getPixel(200, 40)));
        // (60,80) is 40 rows below the first stroke, which bounds how thick the default pen
        // paints.
        assertEquals(Color.WHITE, ground().getPixel(60, 80));

        startTool(a, R.id.add_button_layout, 0);
        SeekBar bar = ((DegreeBarLayout) a.findViewById(R.id.draw_degree_layout)).getSeekBar();
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked directly
        // to commit the new width.
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        stroke(a, 20, 200, 220, 200);
        finishTool(a, true);
        // The wider stroke must cover more than twice as many red rows in column 60 as the default
        // stroke.
        assertTrue(redRun(60, 200) > redRun(60, 40) * 2);
    }

    @Test
    public void scrawlUndoTakesBackTheLastStrokeOnlyAndRedoGivesItBack() {
        startTool(a, R.id.add_button_layout, 0);
        stroke(a, 20, 40, 220, 40);
        stroke(a, 20, 80, 220, 80);
        stroke(a, 20, 200, 220, 200);
        // With three strokes drawn, one undo must remove only the last stroke at y=200 and leave
        // the two earlier ones.
        controller(a).getOverlayView().getChildAt(0).performClick(); // undo
        Bitmap ink = editor(a).scrawlState.bitmap;
        assertTrue(isRed(ink.getPixel(60, 40)) && isRed(ink.getPixel(60, 80)));
        assertEquals(0, Color.alpha(ink.getPixel(60, 200)));
        controller(a).getOverlayView().getChildAt(1).performClick(); // redo
        assertTrue(isRed(ink.getPixel(60, 200)) && isRed(ink.getPixel(60, 40)));
    }

    /**
     * Counts red pixels, contiguous or not, in column x over the 81 rows y-40..y+40, clipped to
     * the image's 0..239. The strokes at y=40 and y=200 are 160 rows apart, so neither window
     * reaches the other stroke.
     */
    private int redRun(int x, int y) {
        int n = 0;
        for (int dy = -40; dy <= 40; dy++) {
            if (y + dy >= 0 && y + dy < 240 && isRed(ground().getPixel(x, y + dy))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Loose thresholds accept red pixels that antialiasing at the stroke edges has blended
     * slightly.
     */
    private static boolean isRed(int c) {
        return Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80;
    }
}
