package com.cytemex.addtext;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.EditorView;
import com.cytemex.addtext.crop.GroundImage;
import com.cytemex.addtext.crop.Vector2;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the editor the way the system does and waits for the work it hands to other threads. */
public final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /** Writes a w x h image of one colour (with a black square in the middle when marked) as PNG. */
    public static File writeImage(File dir, String name, int w, int h, int color, boolean marked) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        if (marked) {
            new Canvas(b).drawRect(w / 2f - 10, h / 2f - 10, w / 2f + 10, h / 2f + 10, blackPaint());
        }
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    private static Paint blackPaint() {
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        return p;
    }

    /** Opens FirstActivity on the file and waits until the editor shows the image. */
    public static FirstActivity open(File image) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(Uri.fromFile(image), "image/*");
        ActivityController<FirstActivity> c = Robolectric.buildActivity(FirstActivity.class, intent).setup();
        FirstActivity a = c.get();
        waitFor(() -> a.isFinishing() || controller(a).getEditSession().getGroundImage() != null);
        return a;
    }

    public static EditPanelController controller(FirstActivity a) {
        try {
            Field f = FirstActivity.class.getDeclaredField("editState");
            f.setAccessible(true);
            return (EditPanelController) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static EditorView editor(FirstActivity a) {
        return controller(a).getEditSession();
    }

    /** Runs the main looper (and lets background threads post to it) until the condition holds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the view shows, drawn into a bitmap. */
    public static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** How many pixels of b have exactly this colour. */
    public static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /** Colours equal per channel within 8, as a restored checkpoint has gone through JPEG. */
    public static boolean near(int c, int d) {
        return Math.abs(Color.red(c) - Color.red(d)) < 8 && Math.abs(Color.green(c) - Color.green(d)) < 8
                && Math.abs(Color.blue(c) - Color.blue(d)) < 8;
    }

    /** Idles the main looper for a while so background tasks can finish and post back. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a bottom-menu button, then the item of the second-level list at that position. */
    public static void startTool(FirstActivity a, int bottomButtonId, int position) {
        a.findViewById(bottomButtonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> list = controller(a).getActionGallery();
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags one finger over the image from (x0,y0) to (x1,y1), given in image pixels. */
    public static void stroke(FirstActivity a, float x0, float y0, float x1, float y1) {
        GroundImage g = editor(a).getGroundImage();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 20; i++) {
            Vector2 p = new Vector2(
                    x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20).transformed(g.getMatrix());
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, p.x, p.y, 0);
            g.getImageView().dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses ok (true) or cancel (false) of the effect bar. */
    public static void finishTool(FirstActivity a, boolean ok) {
        try {
            Field f = EditPanelController.class.getDeclaredField(ok ? "rightView" : "leftView");
            f.setAccessible(true);
            ((View) f.get(controller(a))).performClick();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
