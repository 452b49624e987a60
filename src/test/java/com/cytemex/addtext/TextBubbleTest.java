/*
 * Simulates replies to the activity request with code 9 through Robolectric's receiveResult,
 * passing the text in the text_bubble_pre_str extra. It then counts the TextOverlayView instances
 * under editor_container and counts the bubble and text colours in a drawing of that container. An
 * OK result shows or replaces a single bubble, and a canceled result with null text removes it.
 */
package com.cytemex.addtext;

import static com.cytemex.addtext.EditorTestSupport.count;
import static com.cytemex.addtext.EditorTestSupport.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cytemex.addtext.widget.TextOverlayView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The text bubble result of request 9. */
@RunWith(RobolectricTestRunner.class)
public class TextBubbleTest {
    /**
     * Exact ARGB values counted pixel by pixel, so only solidly filled pixels of the bubble and
     * the text match.
     */
    private static final int BUBBLE = 0xFFFFF59D;
    private static final int TEXT = 0xFF212121;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search that includes the root view, so an overlay anywhere under the container
     * is found.
     */
    private static void collect(View v, List<TextOverlayView> found) {
        if (v instanceof TextOverlayView) {
            found.add((TextOverlayView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    private static List<TextOverlayView> bubbles(Activity a) {
        List<TextOverlayView> found = new ArrayList<>();
        collect(a.findViewById(R.id.editor_container), found);
        return found;
    }

    private static Bitmap shot(Activity a) {
        return drawn(a.findViewById(R.id.editor_container));
    }

    private static void reply(Activity a, Intent request, int result, String text) {
        // receiveResult matches the reply to the recorded request intent. Idling the main looper
        // then runs the work the result posts.
        shadowOf(a).receiveResult(request, result, new Intent().putExtra("text_bubble_pre_str", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bubbleShowsTextIsReplacedAndCleared() throws Exception {
        // A solid green image contains neither counted colour, so any match comes from the bubble.
        FirstActivity a = EditorTestSupport.open(
                EditorTestSupport.writeImage(tmp.getRoot(), "p.png", 300, 200, Color.GREEN, false));
        Intent request = new Intent("com.cytemex.addtext.TEXT_BUBBLE");
        // Starting the request first lets Robolectric record it, so the replies below have a
        // request to answer.
        a.startActivityForResult(request, 9);

        reply(a, request, Activity.RESULT_OK, "你好");
        assertEquals(1, bubbles(a).size());
        Bitmap first = shot(a);
        assertTrue(count(first, BUBBLE) > 0);
        assertTrue(count(first, TEXT) > 0);

        reply(a, request, Activity.RESULT_OK, "再见");
        assertEquals(1, bubbles(a).size());
        // A second OK keeps one overlay and draws different pixels for the new text.
        assertFalse(first.sameAs(shot(a)));

        reply(a, request, Activity.RESULT_CANCELED, null);
        // A canceled reply removes the overlay, and no bubble-coloured pixels are left.
        assertEquals(0, bubbles(a).size());
        assertEquals(0, count(shot(a), BUBBLE));
    }
}
