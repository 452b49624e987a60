/*
 * Robolectric tests of the editor screen on a 360x640 dp xhdpi configuration. Each test opens the
 * editor on an image written into its own temporary folder, then drives it through clicks, key
 * events and tool starts. The checks cover how an image is fitted between the top and bottom
 * menus, the error path for a missing file, the rows of the edit and add menus, the bars shown
 * while a tool is open, the back and menu keys, and the log lines of the ad. Key presses and
 * layout waits run the main looper, so posted work is finished before any assertion.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.controller;
import static com.cytemex.addtext.EditorTestSupport.editor;
import static com.cytemex.addtext.EditorTestSupport.finishTool;
import static com.cytemex.addtext.EditorTestSupport.open;
import static com.cytemex.addtext.EditorTestSupport.settle;
import static com.cytemex.addtext.EditorTestSupport.startTool;
import static com.cytemex.addtext.EditorTestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cytemex.addtext.crop.GroundImage;
import com.cytemex.addtext.effectlib.EffectDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The editor screen: opening, the menus, the bars of a tool, the back and menu keys, the ad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FirstActivity openRed() throws Exception {
        // A 300x200 red JPEG, wider than it is tall.
        return open(writeImage(tmp.getRoot(), "red.jpg", 300, 200, Color.RED, false));
    }

    private static void press(Activity a, int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Running the main looper until idle lets the work that a key posts, such as a dialog or a
        // toast, happen before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] onScreen(View v) {
        // Screen coordinates are used so that views in different parents can be compared.
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }

    @Test
    public void jpegAndPngOpenFittedBetweenTheBars() throws Exception {
        String[] names = {"wide.jpg", "tall.png"};
        for (String name : names) {
            // A 400x200 wide JPEG and a 150x600 tall PNG, so each of the two fit directions is
            // checked once.
            boolean wide = name.startsWith("wide");
            FirstActivity a = open(writeImage(tmp.getRoot(), name, wide ? 400 : 150, wide ? 200 : 600, Color.RED, false));
            assertFalse(a.isFinishing());
            settle();
            GroundImage g = editor(a).getGroundImage();
            // The bitmap's bounds go through the ground image matrix into view coordinates, and
            // are then offset by the view's screen position to give the drawn rectangle on screen.
            RectF shown = new RectF(0, 0, g.bitmapWidth, g.bitmapHeight);
            g.getMatrix().mapRect(shown);
            int[] iv = onScreen(g.getImageView());
            shown.offset(iv[0], iv[1]);

            View top = a.findViewById(R.id.topMenu);
            View bottom = a.findViewById(R.id.bottomMenu);
            View area = a.findViewById(R.id.editor_container);
            int areaLeft = onScreen(area)[0] + area.getPaddingLeft();
            int areaTop = onScreen(area)[1] + area.getPaddingTop();
            int areaWidth = area.getWidth() - area.getPaddingLeft() - area.getPaddingRight();
            int areaHeight = area.getHeight() - area.getPaddingTop() - area.getPaddingBottom();
            // The one-pixel slack allows for rounding at the edge of a menu.
            assertTrue(name, shown.top >= onScreen(top)[1] + top.getHeight() - 1);
            assertTrue(name, shown.bottom <= onScreen(bottom)[1] + 1);
            // Fitted: the long side fills the image area, and the image is centred in it.
            assertEquals(name, wide ? areaWidth : areaHeight, wide ? shown.width() : shown.height(), 1.5f);
            assertEquals(name, areaLeft + areaWidth / 2f, shown.centerX(), 1.5f);
            assertEquals(name, areaTop + areaHeight / 2f, shown.centerY(), 1.5f);

            View root = a.getWindow().getDecorView();
            // Drawing the whole window into a bitmap shows that the image is really painted where
            // the matrix places it, not just positioned there.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            int centre = shot.getPixel((int) shown.centerX(), (int) shown.centerY());
            // The colour limits are loose because JPEG compression shifts pure red slightly.
            assertTrue(name, Color.red(centre) > 200 && Color.green(centre) < 60);
        }
    }

    @Test
    public void missingFileToastsOpenErrorAndFinishes() {
        // The file is never created, so opening it has to fail.
        FirstActivity a = open(new File(tmp.getRoot(), "missing.jpg"));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menusShowTheirRowsAndAToolsBarReplacesThem() throws Exception {
        FirstActivity a = openRed();
        AdapterView<?> row = controller(a).getActionGallery();
        // The expected thumbnail names of the edit and add menu rows, in the order they must
        // appear.
        String[][] menus = {{"CropEffect", "OneKeyRotateEffect", "GlobalUnsharpEffect",
                "GlobalWaterReflectionEffect", "MosaicEffect", "PartialRemoverEffect"},
                {"ScrawlEffect", "AddingWatermarkEffect"}};
        int[] buttons = {R.id.edit_button_layout, R.id.add_button_layout};
        for (int m = 0; m < buttons.length; m++) {
            a.findViewById(buttons[m]).performClick();
            assertEquals(View.VISIBLE, row.getVisibility());
            assertEquals(menus[m].length, row.getChildCount());
            for (int i = 0; i < menus[m].length; i++) {
                assertEquals(menus[m][i], ((EffectDescriptor) row.getItemAtPosition(i)).getThumbnail());
            }
            // A second click on the same menu button hides the row again, as INVISIBLE rather than
            // GONE.
            a.findViewById(buttons[m]).performClick();
            assertEquals(View.INVISIBLE, row.getVisibility());
        }

        // Position 1 of the edit menu is the rotate tool, so the title checked below is its name.
        startTool(a, R.id.edit_button_layout, 1);
        settle();
        View bar = a.findViewById(R.id.topMenu_gc);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The tool's menu sits above the cancel/ok bar, not over it.
        ViewGroup tools = controller(a).getActionLayout();
        assertTrue(tools.getChildCount() > 0);
        for (int i = 0; i < tools.getChildCount(); i++) {
            View menu = tools.getChildAt(i);
            // The bottom of each tool menu must be at or above the top of the cancel/ok bar.
            assertTrue(onScreen(menu)[1] + menu.getHeight() <= onScreen(bar)[1]);
        }
        assertEquals("旋转", controller(a).getTopTitle().toString());
        assertEquals(View.GONE, a.findViewById(R.id.topMenu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottomMenu).getVisibility());
        finishTool(a, false);
        // After cancel the tool bar is only made invisible, while the main menus come back.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.topMenu_gc).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.topMenu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomMenu).getVisibility());
    }

    @Test
    public void backOnAnUneditedImageFinishesWithOk() throws Exception {
        FirstActivity a = openRed();
        press(a, KeyEvent.KEYCODE_BACK);
        // With nothing applied, back leaves at once and reports RESULT_OK, with no dialog.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void backAfterAnAppliedEditAsksAndDiscardFinishes() throws Exception {
        FirstActivity a = openRed();
        startTool(a, R.id.edit_button_layout, 1);
        finishTool(a, true);
        press(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.isFinishing());
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("");
        // The dialog's cancel text discards the applied edit, which lets the activity finish.
        dialog.getView().findViewById(R.id.custom_dialog_cancel_text_view).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuKeyHidesEveryPanelWithItsToastAndShowsThemAgain() throws Exception {
        FirstActivity a = openRed();
        press(a, KeyEvent.KEYCODE_MENU);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.topMenu).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bottomMenu).getVisibility());
        // One menu-key press hides both menus and every panel and shows the press_menu_key toast;
        // a second press brings the menus back.
        assertFalse(controller(a).isAnyPanelVisible());
        assertEquals(a.getString(R.string.press_menu_key), ShadowToast.getTextOfLatestToast());
        press(a, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, a.findViewById(R.id.topMenu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomMenu).getVisibility());
    }

    @Test
    public void adStandInNeverShowsAnAd() throws Exception {
        FirstActivity a = openRed();
        settle();
        boolean noAd = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirstActivity")) {
            // No log line may report an ad price or an opened ad, and at least one must report
            // that no ad was served; the activity keeps running after that.
            assertFalse(item.msg, item.msg.startsWith("eCPM") || item.msg.startsWith("onADOpened"));
            noAd |= item.msg.startsWith("onNoAD");
        }
        assertTrue(noAd);
        assertFalse(a.isFinishing());
    }
}
