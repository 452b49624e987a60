/*
 * Drives saving from the top menu's save-as entry. With permission, the entry opens a name dialog
 * whose ok writes name.jpg into StorageUtils.getSaveDirectory() and shows a toast. The back key
 * then finishes the activity with the file's Uri as the result. Without permission, the activity
 * requests it with code 1028: a denial shows a tip, and a grant opens the name dialog. Other cases
 * cover an empty name and a save folder that cannot be written.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.controller;
import static com.cytemex.addtext.EditorTestSupport.finishTool;
import static com.cytemex.addtext.EditorTestSupport.open;
import static com.cytemex.addtext.EditorTestSupport.settle;
import static com.cytemex.addtext.EditorTestSupport.startTool;
import static com.cytemex.addtext.EditorTestSupport.waitFor;
import static com.cytemex.addtext.EditorTestSupport.writeImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytemex.addtext.crop.StorageUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Save from the top-right button: permission, name dialog, the written file, result. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * One array serves both to grant the permission and to compare against the recorded request.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FirstActivity a;

    @Before
    public void openImage() throws Exception {
        // A 60x40 image, so a rotation shows up as a 40x60 file.
        a = open(writeImage(tmp.getRoot(), "in.png", 60, 40, 0xff3080c0, true));
    }

    @Test
    public void saveWithTheDefaultNameWritesTheEditedImageAndBackFinishes() {
        // Granting before the click makes save open the name dialog directly instead of requesting
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        startTool(a, R.id.edit_button_layout, 1); // rotate right, ok
        ((ViewGroup) a.findViewById(R.id.rotate_button_bar)).getChildAt(3).performClick();
        finishTool(a, true);

        Dialog names = clickSave();
        // The name field is prefilled with a default, which must be non-empty.
        String name = input(names).getText().toString();
        assertFalse(name.isEmpty());
        names.findViewById(R.id.input_dialog_ok).performClick();
        // The dialog closes at once, while the write finishes later, so the test waits for the
        // toast before reading the file.
        assertFalse(names.isShowing());
        waitFor(() -> ("已保存至" + StorageUtils.getSaveDirectory()).equals(ShadowToast.getTextOfLatestToast()));

        // The saved file is the typed name plus the .jpg extension.
        File saved = new File(StorageUtils.getSaveDirectory(), name + ".jpg");
        Bitmap b = BitmapFactory.decodeFile(saved.getPath());
        // 40x60 shows that the rotated edit was saved, not the 60x40 original.
        assertEquals(40, b.getWidth());
        assertEquals(60, b.getHeight());
        // The selected watermark is drawn into the file's bottom-right corner, not into the image shown.
        int shown = EditorTestSupport.editor(a).getGroundImage().getBitmap().getPixel(33, 57);
        // A red-channel difference of over 100 at the same pixel shows that the file's
        // bottom-right corner differs from the image on screen.
        assertTrue(Math.abs(Color.red(b.getPixel(33, 57)) - Color.red(shown)) > 100);

        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        // The result intent carries a file Uri that points at the saved JPEG.
        assertEquals(Uri.fromFile(saved), shadowOf(a).getResultIntent().getData());
    }

    @Test
    public void theTypedNameIsUsedAndAnEmptyNameSavesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Dialog names = clickSave();
        input(names).setText("");
        // With an empty name, ok saves nothing. The name dialog stays the latest dialog, and the
        // folder is either missing (list() is null) or empty.
        names.findViewById(R.id.input_dialog_ok).performClick();
        settle();
        assertSame(names, ShadowDialog.getLatestDialog());
        String[] files = new File(StorageUtils.getSaveDirectory()).list();
        assertTrue(files == null || files.length == 0);

        names = clickSave();
        // A non-ASCII name is used as the file name as typed.
        input(names).setText("我的照片");
        names.findViewById(R.id.input_dialog_ok).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("已保存至"));
        assertNotNull(BitmapFactory.decodeFile(new File(StorageUtils.getSaveDirectory(), "我的照片.jpg").getPath()));
    }

    @Test
    public void withoutPermissionItIsRequestedAndADenialShowsTheTip() {
        clickSave();
        // Without permission no dialog appears; the activity only requests permission.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(1028, request.requestCode);
        assertArrayEquals(WRITE, request.requestedPermissions);

        // A denied result shows the tip toast and still opens no dialog.
        a.onRequestPermissionsResult(1028, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.picker_str_save), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A later grant with the same code opens the name dialog.
        a.onRequestPermissionsResult(1028, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(input(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aFailedWriteShowsTheFailureTextsAndTheDialogCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        File dir = new File(StorageUtils.getSaveDirectory());
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile()); // a file where the folder should be: nothing can be written

        Dialog names = clickSave();
        names.findViewById(R.id.input_dialog_ok).performClick();
        // After ok, the latest dialog is the progress dialog. Its title and text change to the
        // failure strings before it closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> a.getString(R.string.save_to_local_fail).equals(text(progress, R.id.title)));
        assertEquals(a.getString(R.string.save_fail_io), text(progress, R.id.text));
        waitFor(() -> !progress.isShowing());
    }

    /**
     * Finds top-menu views by the save-as text and clicks the first one, which throws if none
     * match. Idling the main looper lets posted work show the dialog before the latest one is
     * returned; that may be null.
     */
    private Dialog clickSave() {
        ArrayList<View> found = new ArrayList<>();
        controller(a).getTopMenu().findViewsWithText(found, a.getString(R.string.saveas), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static EditText input(Dialog d) {
        return (EditText) d.findViewById(R.id.input_dialog_text);
    }

    /**
     * Reads the text of the TextView with the given id inside the dialog.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
