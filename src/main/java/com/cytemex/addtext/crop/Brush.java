package com.cytemex.addtext.crop;

import android.graphics.Bitmap;

/**
 * One brush of a brush array: id, type, icon and colour, or the images a stamp brush lays down.
 * Types: 0 pen, 1 glowing pen, 2 image stamps, 8 mosaic of the image, 10 plain image, 11 blurred
 * image. Types 8 and 11 paint from the bitmap set with setBitmap (the size of the image).
 */
public class Brush {

    private final int id;
    private final int type;
    final int icon;
    final int color;
    final int[] images;
    Bitmap bitmap;

    public Brush(int id, int type, int icon, int color, int[] images) {
        this.id = id;
        this.type = type;
        this.icon = icon;
        this.color = color;
        this.images = images;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
