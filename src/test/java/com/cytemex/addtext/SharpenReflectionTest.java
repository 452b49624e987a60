/*
 * Opens generated images with a known vertical edge, grey 100 on the left and grey 160 on the
 * right, and an optional red top-left quarter. It drives sharpen (edit tool 2) and water
 * reflection (edit tool 3) with degree bars and buttons. Sharpen checks read the ground image,
 * while reflection checks read the editor's result bitmap until ok or cancel.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.editor;
import static com.cytemex.addtext.EditorTestSupport.finishTool;
import static com.cytemex.addtext.EditorTestSupport.startTool;
import static com.cytemex.addtext.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.SeekBar;

import com.cytemex.addtext.crop.DegreeBarLayout;
import com.cytemex.addtext.crop.EditorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Sharpen and water reflection from the 编辑 list. */
@RunWith(RobolectricTestRunner.class)
public class SharpenReflectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens a w x h image: grey 100 with the right half grey 160 and the top-left quarter red. */
    private FirstActivity open(int w, int h, boolean redCorner) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(100, 100, 100));
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(Color.rgb(160, 160, 160));
        // The right half starts at column w/2, which is the exact column that edge() reads as the
        // bright side.
        c.drawRect(w / 2, 0, w, h, p);
        if (redCorner) {
            p.setColor(Color.RED);
            c.drawRect(0, 0, w / 2, h / 2, p);
        }
        // The name is fixed, so open() can run only once per test; TemporaryFolder.newFile throws
        // if the file already exists.
        File f = tmp.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return EditorTestSupport.open(f);
    }

    /** Moves a degree bar as a finger would: progress while dragging, then release. */
    private static void drag(FirstActivity a, int barId, int progress) {
        SeekBar bar = ((DegreeBarLayout) a.findViewById(barId)).getSeekBar();
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // Programmatic setProgress reports fromUser as false, so onProgressChanged is then called
        // again by hand with true, as a finger drag would report.
        bar.setProgress(progress);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
        // settle lets the effect rerun on the new value before the caller reads pixels.
        EditorTestSupport.settle();
    }

    private static Bitmap image(FirstActivity a) {
        return editor(a).getGroundImage().getBitmap();
    }

    /** Difference of red across the vertical edge in the middle of the image. */
    private static int edge(Bitmap b) {
        // For a 100x80 image, x=50 is the first grey-160 column and x=49 the last grey-100 column,
        // so an untouched image gives 60.
        int x = b.getWidth() / 2, y = b.getHeight() / 2;
        return Color.red(b.getPixel(x, y)) - Color.red(b.getPixel(x - 1, y));
    }

    @Test
    public void sharpenRaisesEdgeContrastAndOkKeepsIt() throws Exception {
        FirstActivity a = open(100, 80, false);
        startTool(a, R.id.edit_button_layout, 2);
        // The tool applies a default sharpening on its own, so the test first waits until the edge
        // is no longer 60.
        waitFor(() -> edge(image(a)) != 60);
        drag(a, R.id.unshape_degree_layout, 0);
        // Progress 0 gives back the edge of exactly 60, meaning no sharpening at all.
        assertEquals(60, edge(image(a)));
        drag(a, R.id.unshape_degree_layout, 100);
        int sharpened = edge(image(a));
        assertTrue("edge " + sharpened, sharpened > 80);
        finishTool(a, true);
        assertEquals(sharpened, edge(image(a)));
    }

    private static Bitmap result(FirstActivity a) {
        return editor(a).getResultBitmap();
    }

    @Test
    public void reflectionStitchesMirrorAndCancelRestores() throws Exception {
        FirstActivity a = open(400, 300, true);
        EditorView ev = editor(a);
        startTool(a, R.id.edit_button_layout, 3);
        // The result bitmap stays null until the reflection has been computed.
        waitFor(() -> result(a) != null);
        // bottom, gradient on at strength 25: the seam row mirrors the last row exactly
        Bitmap r = result(a);
        assertEquals(400, r.getWidth());
        // A mirror added below doubles the height, from 300 to 600.
        assertEquals(600, r.getHeight());
        assertEquals(r.getPixel(50, 299), r.getPixel(50, 300));
        // While the reflection preview is shown, the ground image view is hidden.
        assertNotEquals(View.VISIBLE, ev.getGroundImage().getImageView().getVisibility());

        a.findViewById(R.id.water_reflection_checker).performClick();
        // Each recomputation produces a new bitmap, so the test waits for the reference to change.
        waitFor(() -> result(a) != r);
        Bitmap plain = result(a);
        // With the gradient off, row 599 mirrors row 0 exactly: (50,0) is in the red corner and
        // (350,0) in the grey-160 half.
        assertEquals(Color.RED, plain.getPixel(50, 599));
        assertEquals(Color.rgb(160, 160, 160), plain.getPixel(350, 599));

        a.findViewById(R.id.water_reflection_left).performClick();
        // Left places the source at x 400..799 and its mirror at 0..399, doubling the width.
        waitFor(() -> result(a).getWidth() == 800);
        Bitmap left = result(a);
        assertEquals(300, left.getHeight());
        // the added left half mirrors the image, which sits on the right
        assertEquals(Color.RED, left.getPixel(410, 10));
        // Mirror column 389 maps to source column 399-389 = 10, which is red. Column 10 maps to
        // source column 389, which is in the grey-160 half.
        assertEquals(Color.RED, left.getPixel(389, 10));
        assertEquals(Color.rgb(160, 160, 160), left.getPixel(10, 10));

        // The checker turns the gradient back on; full strength then fades the outer edge at x=0
        // to pure white, while the source side keeps its colours.
        a.findViewById(R.id.water_reflection_checker).performClick();
        waitFor(() -> result(a) != left);
        drag(a, R.id.degree_layout, 100);
        Bitmap faded = result(a);
        assertEquals(Color.WHITE, faded.getPixel(0, 10));
        assertEquals(Color.RED, faded.getPixel(410, 10));
        assertEquals(Color.rgb(160, 160, 160), faded.getPixel(790, 10));

        finishTool(a, false);
        // Cancel clears the result and restores the 400x300 source.
        assertNull(result(a));
        assertEquals(400, image(a).getWidth());
        assertEquals(300, image(a).getHeight());
        // the restored checkpoint may have gone through JPEG
        assertTrue(Color.red(image(a).getPixel(10, 10)) > 240 && Color.green(image(a).getPixel(10, 10)) < 16);
        assertEquals(View.VISIBLE, ev.getGroundImage().getImageView().getVisibility());
    }

    @Test
    public void reflectionOkKeepsResult() throws Exception {
        FirstActivity a = open(400, 300, true);
        startTool(a, R.id.edit_button_layout, 3);
        waitFor(() -> result(a) != null);
        finishTool(a, true);
        // Ok makes the stacked 400x600 result the ground image, with the source's red corner still
        // on top.
        assertEquals(600, image(a).getHeight());
        assertEquals(Color.RED, image(a).getPixel(10, 10));
    }

    @Test
    public void directionChangeAcrossAxesRescalesWithinMaxSize() throws Exception {
        // 1280x720 stacked would be 1440 high, so the source shrinks to 1138x640; side by side it
        // must shrink to 640x360 instead of keeping the stacked scale.
        FirstActivity a = open(1280, 720, false);
        startTool(a, R.id.edit_button_layout, 3);
        waitFor(() -> result(a) != null);
        assertEquals(1280, result(a).getHeight());
        a.findViewById(R.id.water_reflection_left).performClick();
        waitFor(() -> result(a).getHeight() != 1280);
        // Side by side, 640x360 twice is 1280 wide, the same limit that made the stacked result
        // 1280 high.
        assertEquals(1280, result(a).getWidth());
        assertEquals(360, result(a).getHeight());
    }
}
