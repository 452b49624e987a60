/*
 * Keeps crop corners in a static array and answers geometry questions about them, while the
 * instance shows the image with rotation and scaling off and only translation allowed.
 */
package com.cytemex.addtext.crop;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class CropRegion extends ImageEditor {
    
    public static Vector2[] corners; 
    
    private static int sizeLimit;
    
    public CropRegion(ImageView imageView, Bitmap bitmap, EditorView screenControl) {
        super(imageView, bitmap, screenControl);
        // The array is static, so each new instance replaces the corners every caller reads; the
        // helpers below read only the first four slots.
        corners = new Vector2[5];
        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Vector2();
        }
        setRotatable(false);
        setScalable(false);
    }

    public static void setSizeLimit(int limit) {
        sizeLimit = limit;
    }
    
    public static boolean isLargeEnough(EditorView screenControl) {
        int[] displayRect = new int[4];
        screenControl.getBounds(displayRect);
        int width = displayRect[2];
        int height = displayRect[3];
        // Example: a width of 100 and a height of 30 give a smaller edge of 30, below the fixed
        // threshold, so the result is false.
        int smallerEdge = (width > height) ? height : width;
        if (smallerEdge > 40) {
            return true;
        } else {
            return false;
        }
    }
    
    public static int getSizeLimit() {
        return sizeLimit;
    }
    
    /**
     * Returns the index of the corner with the smallest y among the first four corners.
     */
    public static int findSmallestCornerIndex() {
        int index = 0;
        for (int i = 1; i < 4; i++) {
            if (corners[i].y < corners[index].y) {
                index = i;
            }
        }
        return index;
    }
    
    public static boolean isClockwise() {
        int index = findSmallestCornerIndex();
        // Takes the top-most corner and the next one in order, wrapping from 3 to 0.
        Vector2 diff = Vector2.difference(corners[index], corners[(index + 1) % 4]);
        return !(diff.x > diff.y); 
    }
    
    public static float getMinEdge() {
        float diff01 = Vector2.distance(corners[0], corners[1]);
        float diff12 = Vector2.distance(corners[1], corners[2]);
        return (diff01 > diff12) ? diff12 : diff01;
    }

    public void translateImage(float dx, float dy) {
        // Resetting first makes the offset absolute: two calls with (10, 0) leave the image 10 to
        // the right, not 20.
        matrix.reset();
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);        
        imageView.invalidate();
    }

}
