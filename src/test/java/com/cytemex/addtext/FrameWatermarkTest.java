/*
 * Tests the frame and watermark tools on a 300x200 green image with a black square in the middle.
 * For the frame, cancel must leave the bitmap's size and colour alone, and ok on frame 0 must
 * enlarge the bitmap and surround the whole photo with the frame colour. For the watermark,
 * picking the second mark must replace the first in the drawn view, survive a reopened editor, and
 * appear in the saved JPEG. WatermarkManager's static instance is cleared by reflection before and
 * after each test, and once mid-test, so the mark list is rebuilt from the stored choice.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.controller;
import static com.cytemex.addtext.EditorTestSupport.count;
import static com.cytemex.addtext.EditorTestSupport.drawn;
import static com.cytemex.addtext.EditorTestSupport.editor;
import static com.cytemex.addtext.EditorTestSupport.finishTool;
import static com.cytemex.addtext.EditorTestSupport.near;
import static com.cytemex.addtext.EditorTestSupport.startTool;
import static com.cytemex.addtext.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytemex.addtext.crop.StorageUtils;
import com.cytemex.addtext.crop.WatermarkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

/** Frame and watermark from their buttons. */
@RunWith(RobolectricTestRunner.class)
public class FrameWatermarkTest {
    /**
     * Exact ARGB values: count() and the frame checks compare pixels for equality, so these must
     * match the drawn colours to the bit.
     */
    private static final int FRAME0 = 0xFF8D6E63;
    private static final int MARK0 = 0xFFE53935;
    private static final int MARK1 = 0xFF1E88E5;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The watermark list is process-wide; each test starts from the stored choice. */
    @Before
    @After
    public void forgetWatermarks() throws Exception {
        // Setting the static field to null makes the next use build a fresh manager.
        Field f = WatermarkManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private FirstActivity open() throws Exception {
        return EditorTestSupport.open(EditorTestSupport.writeImage(tmp.getRoot(), "p.png", 300, 200, Color.GREEN, true));
    }

    private static void pick(FirstActivity a, int index) {
        ((ViewGroup) a.findViewById(R.id.item_list)).getChildAt(index).performClick();
        // Idles so the work the click posts runs before the next check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the ground image view shows, with what is drawn over it. */
    private static Bitmap shown(FirstActivity a) {
        // Draws the view itself rather than reading the bitmap, so marks drawn over the image are
        // included.
        return drawn(editor(a).getGroundImage().getImageView());
    }

    @Test
    public void frameCancelLeavesImageAndOkFramesIt() throws Exception {
        FirstActivity a = open();
        a.findViewById(R.id.frame_button_layout).performClick();
        pick(a, 1);
        finishTool(a, false);
        // Lets the cancel's background work finish before the bitmap is read; near allows for the
        // restored image having gone through JPEG.
        EditorTestSupport.settle();
        Bitmap b = editor(a).getGroundImage().getBitmap();
        assertEquals(300, b.getWidth());
        assertTrue(near(Color.GREEN, b.getPixel(0, 0)));

        a.findViewById(R.id.frame_button_layout).performClick();
        pick(a, 0);
        finishTool(a, true);
        b = editor(a).getGroundImage().getBitmap();
        int w = b.getWidth();
        int h = b.getHeight();
        assertTrue(w > 300 && h > 200);
        // Corners and edge midpoints all carry the frame colour, so the border runs round every
        // side.
        for (int[] p : new int[][]{{0, 0}, {w / 2, 0}, {w - 1, h / 2}, {w - 1, h - 1}, {w / 2, h - 1}, {0, h / 2}}) {
            assertEquals(FRAME0, b.getPixel(p[0], p[1]));
        }
        // the photo, whole and centred: its black mark in the middle, green up to its left edge
        assertTrue(near(Color.BLACK, b.getPixel(w / 2, h / 2)));
        assertTrue(near(Color.GREEN, b.getPixel((w - 300) / 2, h / 2)));
        // The column just left of the photo's edge is white, not the frame colour, so a white
        // margin separates photo and frame.
        assertEquals(Color.WHITE, b.getPixel((w - 300) / 2 - 1, h / 2));
    }

    @Test
    public void secondWatermarkIsShownKeptAndSaved() throws Exception {
        FirstActivity a = open();
        assertTrue(count(shown(a), MARK0) > 0);
        // Position 1 of the second-level list under the add button opens the watermark choice that
        // pick then uses.
        startTool(a, R.id.add_button_layout, 1);
        pick(a, 1);
        assertTrue(count(shown(a), MARK1) > 0);
        assertEquals(0, count(shown(a), MARK0));
        finishTool(a, true);

        // Clearing the manager and reopening shows MARK1 only if the choice was stored, not merely
        // kept in memory.
        forgetWatermarks();
        a = open();
        assertTrue(count(shown(a), MARK1) > 0);

        controller(a).showSaveDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_dialog_text)).setText("marked");
        d.findViewById(R.id.input_dialog_ok).performClick();
        File saved = new File(StorageUtils.getSaveDirectory(), "marked.jpg");
        // The file appears before writing may be complete; settle gives the save time to finish
        // before decoding.
        waitFor(saved::exists);
        EditorTestSupport.settle();
        Bitmap file = BitmapFactory.decodeStream(new FileInputStream(saved));
        // a blue mark in the bottom-right corner of the green photo (JPEG, so near the colour)
        int c = file.getPixel(file.getWidth() - 26, file.getHeight() - 26);
        // Loose bounds because of JPEG. Blue near 0xE5 matches MARK1, and green below 0xB0 rules
        // out the plain green photo, whose green channel is 0xFF.
        assertTrue(Math.abs(Color.blue(c) - 0xE5) < 30 && Color.green(c) < 0xB0);
    }
}
