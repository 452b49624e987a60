/*
 * Drives the filter panel under Robolectric. Each test opens FirstActivity on a 120x80 image of
 * one colour, taps the effect button, waits for the filter row to fill, then taps filters by
 * title, moves the alpha bar and presses ok or cancel through EditorTestSupport. Expected colours
 * come from running WarmFilter on a small bitmap of the same colour, and they are compared per
 * channel with a tolerance of 2. One test puts a downloaded filter folder and an empty folder in
 * the category directory before opening, then checks the first is listed and applied and the
 * second is gone.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.editor;
import static com.cytemex.addtext.EditorTestSupport.finishTool;
import static com.cytemex.addtext.EditorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytemex.addtext.crop.CategoryPanel;
import com.cytemex.addtext.crop.FilterConfig;
import com.cytemex.addtext.crop.FilterGalleryAdapter;
import com.cytemex.addtext.crop.HorizontalListView;
import com.cytemex.addtext.material.CategoryResolver;
import com.cytemex.addtext.material.EffectType;
import com.cytemex.addtext.onekey.WarmFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The filter panel of the 特效 button: 原图, bundled and downloaded filters, alpha bar, ok/cancel. */
@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {
    /**
     * Every test image is flat in this colour, so any single pixel stands for the whole image;
     * checks read (5,5) or (20,20).
     */
    private static final int COLOR = Color.rgb(200, 100, 50);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes p.png without the black mark into the per-test temporary folder, so every pixel
     * starts as COLOR.
     */
    private FirstActivity open() throws Exception {
        return EditorTestSupport.open(EditorTestSupport.writeImage(tmp.getRoot(), "p.png", 120, 80, COLOR, false));
    }

    /** Taps 特效 and waits until the filter row is loaded. */
    private static HorizontalListView openPanel(FirstActivity a) {
        a.findViewById(R.id.effect_button_layout).performClick();
        HorizontalListView list = panel(a).findViewById(R.id.filter_list);
        // The row fills only after the load posts its result to the main thread, so the child
        // count is polled while the looper runs.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static CategoryPanel panel(FirstActivity a) {
        return EditorTestSupport.controller(a).getCategoryPanel();
    }

    /**
     * Finds an adapter position by title, or fails with the missing title in the message. tap
     * passes the result to getChildAt, so it relies on child 0 being position 0.
     */
    private static int indexOf(HorizontalListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((FilterGalleryAdapter) list.getAdapter()).getFilter(i).title)) return i;
        }
        throw new AssertionError("no filter " + title);
    }

    /** Taps the filter and waits until its result is in the preview. */
    private static void tap(FirstActivity a, HorizontalListView list, String title, boolean changesPixels) {
        list.getChildAt(indexOf(list, title)).performClick();
        // For a filter that changes pixels, this waits until the preview's pixel differs from the
        // committed image. For 原图 (changesPixels false) the condition holds at once. settle then
        // lets any remaining tasks post back.
        waitFor(() -> !changesPixels || panel(a).getPreviewView().getCurrentBitmap().getPixel(5, 5) != pixel(a));
        EditorTestSupport.settle();
    }

    /**
     * Reads the ground image's current bitmap: what is committed, not what the preview layer
     * shows.
     */
    private static int pixel(FirstActivity a) {
        return editor(a).getGroundImage().getCurrentBitmap().getPixel(5, 5);
    }

    /** Moves the alpha bar as a user does: drag, then release. */
    private static void drag(CategoryPanel panel, int progress) {
        SeekBar bar = panel.degreeBar.getSeekBar();
        // setProgress alone does not stand in for a drag. The registered listener is called
        // directly, with fromUser true and then onStopTrackingTouch, so handling tied to either
        // callback runs.
        bar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
    }

    private static int warm(int color) {
        // Expected 暖阳 colour: WarmFilter applied to a 4x4 bitmap of that colour.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        new WarmFilter().apply(null, b);
        return b.getPixel(1, 1);
    }

    /** Channels within 2: blending rounds, and a restored checkpoint went through JPEG. */
    private static void assertColor(int expected, int actual) {
        // shift 0, 8 and 16 check blue, green and red; alpha is not compared. The message shows
        // the actual colour in hex.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xff, (actual >> shift) & 0xff, 2);
        }
    }

    /**
     * Four entries, 原图 first. After tapping 暖阳, the preview is fully opaque while the committed
     * pixel is still COLOR. Dragging to 50 gives alpha 0.5, and ok commits the channel average:
     * red is (200 + warm red) / 2 with integer division, within the tolerance of 2.
     */
    @Test
    public void filterRowPreviewsAndAlphaBarBlendOnOk() throws Exception {
        FirstActivity a = open();
        HorizontalListView list = openPanel(a);
        FilterGalleryAdapter adapter = (FilterGalleryAdapter) list.getAdapter();
        assertEquals(4, adapter.getCount());
        assertEquals("原图", adapter.getFilter(0).title);
        assertColor(COLOR, adapter.getFilter(0).getPreviewBitmap().getPixel(20, 20));
        assertColor(warm(COLOR), adapter.getFilter(indexOf(list, "暖阳")).getPreviewBitmap().getPixel(20, 20));
        assertNotEquals(adapter.getFilter(indexOf(list, "淡雅")).getPreviewBitmap().getPixel(20, 20),
                adapter.getFilter(0).getPreviewBitmap().getPixel(20, 20));

        tap(a, list, "暖阳", true);
        CategoryPanel panel = panel(a);
        View preview = panel.getPreviewView().getImageView();
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(1f, preview.getAlpha(), 0.001f);
        assertColor(COLOR, pixel(a));

        drag(panel, 50);
        assertEquals(0.5f, preview.getAlpha(), 0.001f);
        assertTrue(((TextView) panel.findViewById(R.id.filter_alpha_text)).getText().toString().contains("50"));
        finishTool(a, true);
        int w = warm(COLOR);
        assertColor(Color.rgb((Color.red(COLOR) + Color.red(w)) / 2, (Color.green(COLOR) + Color.green(w)) / 2,
                (Color.blue(COLOR) + Color.blue(w)) / 2), pixel(a));
    }

    /**
     * Each step reopens the panel. 原图 hides the preview (GONE), so ok keeps the already warmed
     * pixel, and cancel after 淡雅 keeps it too.
     */
    @Test
    public void okAtFullAlphaFiltersWhileOriginalAndCancelKeepTheImage() throws Exception {
        FirstActivity a = open();
        tap(a, openPanel(a), "暖阳", true);
        finishTool(a, true);
        int filtered = pixel(a);
        assertColor(warm(COLOR), filtered);

        tap(a, openPanel(a), "原图", false);
        assertEquals(View.GONE, panel(a).getPreviewView().getImageView().getVisibility());
        finishTool(a, true);
        assertColor(filtered, pixel(a));

        tap(a, openPanel(a), "淡雅", true);
        finishTool(a, false);
        assertColor(filtered, pixel(a));
    }

    /**
     * The panel counts as closed when the controller returns no CategoryPanel. The bottom menu is
     * back, the pixel is unchanged, and the activity keeps running.
     */
    @Test
    public void panelOpensOnOriginalAndCancelClosesIt() throws Exception {
        FirstActivity a = open();
        openPanel(a);
        // as for a user: 取消 is enabled once 原图's task has finished
        waitFor(() -> EditorTestSupport.controller(a).isEffectActive()
                && EditorTestSupport.controller(a).getSecondaryTopMenu().getLeftView().isEnabled());
        int before = pixel(a);
        finishTool(a, false);
        assertNull(panel(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomMenu).getVisibility());
        assertEquals(before, pixel(a));
        assertFalse(a.isFinishing());
    }

    /**
     * Resetting the executor to null right after the click puts later tasks back on the default
     * executor. The count of 0 before settle shows that the results wait for the main looper even
     * though the load itself already ran.
     */
    @Test
    public void loadedFiltersReachTheListOnlyOnTheMainThread() throws Exception {
        FirstActivity a = open();
        // the load runs within the tap; what it found may reach the list only on the main thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        a.findViewById(R.id.effect_button_layout).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        HorizontalListView list = panel(a).findViewById(R.id.filter_list);
        assertEquals(0, list.getAdapter().getCount());
        EditorTestSupport.settle();
        assertEquals(4, list.getAdapter().getCount());
        // 原图's task ends before the next test
        waitFor(() -> EditorTestSupport.controller(a).isEffectActive()
                && EditorTestSupport.controller(a).getSecondaryTopMenu().getLeftView().isEnabled());
    }

    @Test
    public void downloadedFilterIsListedAndAppliesItsSteps_folderWithoutConfigIsRemoved() throws Exception {
        // The folder names "7" and "8" must not exist beforehand: mkdirs returns false for an
        // existing folder, and the second mkdirs runs only if the first succeeds.
        File dir = new File(CategoryResolver.getDirectory(EffectType.EFFECT_PORTRAIT, true));
        File filter = new File(dir, "7");
        File broken = new File(dir, "8");
        assertTrue(filter.mkdirs() && broken.mkdirs());
        // brightness +40, then blue laid over at alpha 128, then a makeup step that changes nothing here
        write(new File(filter, "config"), "{\"name\":{\"en\":\"Blue\",\"zh\":\"蓝\"},\"step\":["
                + "{\"operation\":3,\"params\":[\"40\"]},{\"operation\":1,\"params\":[\"tint.png\",\"128\"]},"
                + "{\"operation\":10}]}");
        EditorTestSupport.writeImage(filter, "tint.png", 10, 10, Color.BLUE, false);

        FirstActivity a = open();
        HorizontalListView list = openPanel(a);
        // Five entries: the four bundled ones plus the downloaded filter. It is found by its en
        // name "Blue".
        assertEquals(5, list.getAdapter().getCount());
        assertFalse(broken.exists());
        tap(a, list, "Blue", true);
        finishTool(a, true);
        // Worked from COLOR (200,100,50): brightness +40 gives (240,140,90). Blue at alpha 128
        // scales each channel by 127/255 and adds 255*128/255 = 128 to blue. That gives (119, 69,
        // 44+128 = 172) with integer division.
        assertColor(Color.rgb(240 * 127 / 255, 140 * 127 / 255, 90 * 127 / 255 + 128), pixel(a));
    }

    /**
     * Writes UTF-8 bytes so the zh name in the config keeps its characters.
     */
    private static void write(File f, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
