/*
 * Builds either the editor or the gallery activity on a 360x640dp xhdpi screen. show() then prints
 * the visible view tree and draws the activity's decor view into a PNG. Input and output paths
 * come from the system properties image and shot.
 */
package com.cytemex.addtext;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytemex.addtext.util.GalleryDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The README's start commands: opens a screen under Robolectric, prints what it shows and writes a
 * screenshot. Not part of the test suite (run by name): -Dimage=FILE opens it in the editor, or puts it
 * in the save folder before the gallery starts; -Dshot=OUT.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenShots {

    @Test
    public void editor() throws Exception {
        // With no image property, the path is empty and resolves to the working directory, so the
        // editor may finish; the printed title reports that case.
        File image = new File(System.getProperty("image", ""));
        FirstActivity a = EditorTestSupport.open(image.getAbsoluteFile());
        show(a.getWindow().getDecorView(), a.isFinishing() ? "editor finished (image could not be opened)" : "editor");
    }

    @Test
    public void gallery() throws Exception {
        File dir = GalleryDirectory.getDirectory();
        String image = System.getProperty("image");
        // The image is copied before the gallery is built, so the gallery can list it. Files.copy
        // throws if a file of that name already exists in the folder.
        if (image != null) {
            dir.mkdirs();
            Files.copy(new File(image).toPath(), new File(dir, new File(image).getName()).toPath());
        }
        // setup() runs the activity through create, start and resume. settle() then runs pending
        // work before the screen is drawn.
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, new Intent()).setup().get();
        EditorTestSupport.settle();
        show(a.getWindow().getDecorView(), "gallery of " + dir);
    }

    private static void show(View root, String title) throws Exception {
        System.out.println("== " + title);
        print(root, "");
        // Math.max(1, …) is needed because Bitmap.createBitmap rejects a zero width or height,
        // which a view that was never laid out would report.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Without a shot property, the file is screen.png in the working directory.
        File out = new File(System.getProperty("shot", "screen.png")).getAbsoluteFile();
        try (FileOutputStream o = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: " + out);
    }

    /**
     * Walks the tree depth first and skips invisible or gone views together with their children.
     * Only views with an id name or text are printed, indented two spaces per level.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Ids of 0 or below get no lookup. An id missing from the resources makes
            // getResourceEntryName throw, which the catch turns into an empty name.
            id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            // a generated id has no name
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + text
                    + " [" + v.getWidth() + "x" + v.getHeight() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
