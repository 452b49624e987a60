/*
 * Tests GalleryActivity over the process-wide GalleryDirectory. The folder is emptied before each
 * test, images are written with set modification times, and the activity is started with or
 * without a "hasBitmap" extra. Tapping a cell opens a menu dialog whose actions the tests find by
 * text. 删除 always needs the positive button of an alert dialog, and 打开 needs it only when
 * hasBitmap is true. Results are read through Robolectric shadows: result code 2 with the Uri
 * under "base", the started chooser intent, the visibility of the empty view xiong, and the banner
 * container's children.
 */
package com.cytemex.addtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytemex.addtext.util.GalleryDirectory;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The gallery folder outlives each test, so cleanFolder empties it before every one.
     */
    private File dir;

    @Before
    public void cleanFolder() {
        dir = GalleryDirectory.getDirectory();
        dir.mkdirs();
        // listFiles returns null when the path is not a readable folder; an empty array stands in
        // so the loop just does nothing. Only entries directly inside are deleted.
        File[] old = dir.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
    }

    private File image(String name, long modified) throws Exception {
        File f = EditorTestSupport.writeImage(dir, name, 300, 200, Color.BLUE, true);
        // The modification time fixes the listing order: a larger value is newer and comes first.
        f.setLastModified(modified);
        return f;
    }

    /**
     * null adds no extra at all, which differs from passing false; both cases are tested. The idle
     * after setup runs work the activity posts while loading.
     */
    private static GalleryActivity start(Boolean hasBitmap) {
        Intent intent = new Intent();
        if (hasBitmap != null) {
            intent.putExtra("hasBitmap", hasBitmap.booleanValue());
        }
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ExpandableHeightGridView grid(GalleryActivity a) {
        return (ExpandableHeightGridView) a.findViewById(R.id.gridview);
    }

    /** Taps the cell, then the menu action of that text. */
    private static void menu(GalleryActivity a, int position, String action) {
        ExpandableHeightGridView g = grid(a);
        // The id passed is the position, and the view is the child at that position, so only
        // visible cells can be tapped.
        g.performItemClick(g.getChildAt(position), position, position);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Searches the dialog's whole view tree for the action text and clicks the first match.
        // The final check requires every action, including 取消, to close the menu.
        sheet.getWindow().getDecorView().findViewsWithText(found, action, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    /**
     * Clicks the positive button of whatever alert dialog appeared last, then idles so its
     * handler's posted work runs.
     */
    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedImagesNewestFirstAndShowsTheMenu() throws Exception {
        File older = image("a.jpg", 1000000L);
        File newer = image("b.png", 2000000L);
        // A non-image file; the count of 2 shows it is left out of the grid.
        new File(dir, "notes.txt").createNewFile();
        GalleryActivity a = start(null);

        assertEquals(2, grid(a).getChildCount());
        assertEquals(Uri.fromFile(newer), grid(a).getAdapter().getItem(0));
        assertEquals(Uri.fromFile(older), grid(a).getAdapter().getItem(1));
        assertEquals(View.GONE, a.findViewById(R.id.xiong).getVisibility());

        grid(a).performItemClick(grid(a).getChildAt(0), 0, 0);
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ArrayList<String> texts = new ArrayList<>();
        collect(sheet, texts);
        // Collected depth-first in layout order, so the string also checks the order of the four
        // actions.
        assertEquals("[打开, 删除, 分享, 取消]", texts.toString());
    }

    private static void collect(View v, ArrayList<String> texts) {
        // Buttons are TextViews, so their labels are collected; any other ViewGroup is walked
        // child by child, and all other views are skipped.
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void emptyFolderShowsEmptyView() {
        GalleryActivity a = start(null);
        assertEquals(0, grid(a).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.xiong).getVisibility());
    }

    @Test
    public void deleteAfterConfirmRemovesFileAndCell() throws Exception {
        File older = image("a.jpg", 1000000L);
        File newer = image("b.jpg", 2000000L);
        GalleryActivity a = start(null);

        menu(a, 0, "删除");
        // Choosing 删除 alone keeps the file; only the confirmation deletes it.
        assertTrue(newer.exists());
        confirm();
        assertFalse(newer.exists());
        assertEquals(1, grid(a).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.xiong).getVisibility());

        // After the newer file is removed, the older one has moved to position 0.
        menu(a, 0, "删除");
        confirm();
        assertFalse(older.exists());
        assertEquals(0, grid(a).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.xiong).getVisibility());
    }

    @Test
    public void openReturnsTheUriAtOnceOrAfterConfirm() throws Exception {
        File f = image("a.jpg", 1000000L);
        // With hasBitmap false, 打开 finishes at once. With true, the activity stays open until the
        // confirmation, then returns the same code and Uri.
        GalleryActivity a = start(false);
        menu(a, 0, "打开");
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(Uri.fromFile(f), shadowOf(a).getResultIntent().getParcelableExtra("base"));

        GalleryActivity b = start(true);
        menu(b, 0, "打开");
        assertFalse(b.isFinishing());
        confirm();
        assertTrue(b.isFinishing());
        assertEquals(2, shadowOf(b).getResultCode());
        assertEquals(Uri.fromFile(f), shadowOf(b).getResultIntent().getParcelableExtra("base"));
    }

    @Test
    public void shareStartsAnImageChooser() throws Exception {
        File f = image("a.jpg", 1000000L);
        GalleryActivity a = start(null);
        menu(a, 0, "分享");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cancelOnlyClosesBackFinishesAndBannerHasNoAd() throws Exception {
        File f = image("a.jpg", 1000000L);
        GalleryActivity a = start(null);
        menu(a, 0, "取消");
        assertTrue(f.exists());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        ViewGroup banner = (ViewGroup) a.findViewById(R.id.banner_container);
        // The banner container holds exactly one UnifiedBannerView, and that view has no children,
        // so no ad content was added under test.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());

        // The back control finishes the activity directly, with no dialog in between.
        a.findViewById(R.id.gallery_back).performClick();
        assertTrue(a.isFinishing());
    }
}
