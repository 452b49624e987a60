/*
 * Robolectric tests that open a two-colour image in the editor, start the crop tool (position 0)
 * or the rotate tool (position 1) of the edit list, and check the image the editor holds after ok
 * or cancel. Each test builds its own image, so no state is shared between tests. The pixel checks
 * use the red, blue and black areas to show which part of the image survived, and where it ended
 * up.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.editor;
import static com.cytemex.addtext.EditorTestSupport.finishTool;
import static com.cytemex.addtext.EditorTestSupport.near;
import static com.cytemex.addtext.EditorTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytemex.addtext.crop.CropRegion;
import com.cytemex.addtext.crop.EditorView;
import com.cytemex.addtext.crop.Vector2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Crop and rotate / flip from the 编辑 list. */
@RunWith(RobolectricTestRunner.class)
public class CropRotateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens a 400x300 image (red left half, blue right half, black mark in the middle) and starts the tool. */
    private FirstActivity openTool(int position) throws Exception {
        // Each colour area is large enough that pixel probes a few pixels from an edge still hit a
        // single colour after cropping or turning.
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        c.drawRect(200, 0, 400, 300, p);
        p.setColor(Color.BLACK);
        c.drawRect(190, 140, 210, 160, p);
        // The PNG is written into the per-test temporary folder, so it is lossless and removed
        // after the test.
        File f = tmp.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirstActivity a = EditorTestSupport.open(f);
        startTool(a, R.id.edit_button_layout, position);
        return a;
    }

    private static Bitmap image(FirstActivity a) {
        return editor(a).getGroundImage().getBitmap();
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    private static void click(FirstActivity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void oneToOneCropYieldsSquare() throws Exception {
        FirstActivity a = openTool(0);
        click(a, R.id.cropbar_scale);
        click(a, R.id.crop_scale_1_1);
        finishTool(a, true);
        // The starting crop box is 320x240 (the width checks further down see 320), so a square
        // inside it is 240 on each side.
        assertEquals(240, image(a).getWidth());
        assertEquals(240, image(a).getHeight());
    }

    @Test
    public void freeCropAfterDraggingCornerYieldsThatRegion() throws Exception {
        FirstActivity a = openTool(0);
        EditorView ev = editor(a);
        float[] m = new float[9];
        ev.getGroundImage().getMatrix().getValues(m);
        // m[0] is the x scale of the ground image matrix, the number of screen pixels per image
        // pixel while the image is not turned, so image distances are multiplied by s to get touch
        // offsets.
        float s = m[0];
        // The free crop starts at 40..360 x 30..270; drag the bottom-right corner 40 x 30 image pixels in.
        Vector2 c = new Vector2(CropRegion.corners[2]);
        View v = ev.getGroundImage().getImageView();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c.x, c.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, c.x - 40 * s, c.y - 30 * s, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, c.x - 40 * s, c.y - 30 * s, 0));
        finishTool(a, true);
        Bitmap b = image(a);
        // Width and height follow from the drag: 320 - 40 = 280 and 240 - 30 = 210.
        assertEquals(280, b.getWidth());
        assertEquals(210, b.getHeight());
        // The middle mark (190..210, 140..160) lands at 150..170 x 110..130.
        assertNear(Color.BLACK, b.getPixel(160, 120));
        // Image pixel (5, 5) comes from source (45, 35), which lies in the red left half.
        assertNear(Color.RED, b.getPixel(5, 5));
        // Image pixel (275, 205) comes from source (315, 235), which lies in the blue right half.
        assertNear(Color.BLUE, b.getPixel(275, 205));
    }

    @Test
    public void touchOnTheImageAfterOkIsNoLongerACropTouch() throws Exception {
        FirstActivity a = openTool(0);
        finishTool(a, true);
        View v = editor(a).getGroundImage().getImageView();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        // The width stays at the starting box's 320, so the touch after ok did not move a crop
        // edge.
        assertEquals(320, image(a).getWidth());
    }

    @Test
    public void previewShowsResultAndContinueReturnsToHandles() throws Exception {
        FirstActivity a = openTool(0);
        EditorView ev = editor(a);
        click(a, R.id.cropbar_preview);
        // The preview layer holds the cropped result at the starting box's width while the ground
        // image is hidden.
        assertEquals(320, ev.getPreviewLayer().getBitmap().getWidth());
        assertEquals(View.VISIBLE, ev.getPreviewLayer().getImageView().getVisibility());
        assertTrue(ev.getGroundImage().getImageView().getVisibility() != View.VISIBLE);
        assertEquals(a.getString(R.string.crop_go_on), ((TextView) a.findViewById(R.id.cropbar_preview)).getText().toString());

        click(a, R.id.cropbar_preview);
        // A second press on the same button removes the preview layer, turns every child of the
        // image container visible again and restores the button's text.
        assertNull(ev.getPreviewLayer());
        ViewGroup box = ev.imageContainer;
        for (int i = 0; i < box.getChildCount(); i++) {
            assertEquals(View.VISIBLE, box.getChildAt(i).getVisibility());
        }
        assertEquals(a.getString(R.string.crop_preview), ((TextView) a.findViewById(R.id.cropbar_preview)).getText().toString());
    }

    @Test
    public void cancelLeavesImage() throws Exception {
        FirstActivity a = openTool(0);
        // A 16:9 ratio is picked first so that cancelling has a change to throw away; the checks
        // below confirm the size and both halves are untouched.
        click(a, R.id.crop_scale_16_9);
        finishTool(a, false);
        assertEquals(400, image(a).getWidth());
        assertEquals(300, image(a).getHeight());
        assertNear(Color.RED, image(a).getPixel(10, 10));
        assertNear(Color.BLUE, image(a).getPixel(390, 290));
    }

    @Test
    public void rotateRightTurnsImage() throws Exception {
        FirstActivity a = openTool(1);
        ((ViewGroup) a.findViewById(R.id.rotate_button_bar)).getChildAt(3).performClick();
        finishTool(a, true);
        Bitmap b = image(a);
        assertEquals(300, b.getWidth());
        // A quarter turn swaps the sides: the 400x300 image becomes 300x400.
        assertEquals(400, b.getHeight());
        // clockwise: the red left half is now on top
        assertNear(Color.RED, b.getPixel(150, 10));
        assertNear(Color.BLUE, b.getPixel(150, 390));
    }
}
