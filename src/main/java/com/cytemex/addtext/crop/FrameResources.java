/*
 * Loads the pieces of a decorative frame, all named by one shared prefix, either from the app's
 * assets or from the file system. The constructor first parses prefix+"config" as JSON, which
 * gives the piece count, optional border widths and whether the center is a solid color or an
 * image. It then decodes images "1", "2" and "4"; a four-piece frame builds its remaining parts by
 * mirroring those, while a nine-piece frame reads them from files "3", "6", "7", "8" and "9". Any
 * failure is only printed and leaves the remaining fields null or zero, so callers check isLoaded
 * before drawing.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class FrameResources {
    /**
     * Checks only the three base images; the center image and the mirrored or extra parts may
     * still be null when this returns true.
     */
    public boolean isLoaded() {
        return image1 != null && image2 != null && image4 != null;
    }

    public Bitmap image1;
    public Bitmap image2;
    public Bitmap image4;
    public Bitmap part9;
    public Bitmap part7;
    public Bitmap part3;
    public Bitmap part8;
    public Bitmap part6;
    public Bitmap centerImage;
    public int topWidth;
    public int leftWidth;
    public int topInnerWidth;
    public int leftInnerWidth;
    /**
     * Stays white unless the config's center is "color", in which case the four ARGB values from
     * the config replace it.
     */
    public int centerColor = Color.WHITE;


    public FrameResources(Context context, String prefix, boolean isInAsset) {
        try {
            // The prefix is joined with no separator, so it must end with one: "frames/a/" gives
            // "frames/a/config" and "frames/a/1".
            String configFile = prefix + "config";

            StringBuilder content = new StringBuilder();
            InputStream input = openStream(context, isInAsset, configFile);
            // If the config can't be opened, content stays empty and parsing the empty string
            // throws a JSONException, so construction stops before any image is loaded.
            if (input != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                    content.append('\n');
                }
                input.close();
            }

            JSONObject json = new JSONObject(content.toString());
            // "number" is required; a missing key throws here and every later field stays unset.
            int count = json.getInt("number");

            // The four widths are optional and stay 0 when their keys are absent.
            if (json.has("topwidth")) {
                topWidth = json.getInt("topwidth");
            }
            if (json.has("topwidthinner")) {
                topInnerWidth = json.getInt("topwidthinner");
            }
            if (json.has("leftwidth")) {
                leftWidth = json.getInt("leftwidth");
            }
            if (json.has("leftwidthinner")) {
                leftInnerWidth = json.getInt("leftwidthinner");
            }

            input = openStream(context, isInAsset, prefix + "1");
            if (input != null) {
                image1 = BitmapFactory.decodeStream(input);
                input.close();
            }

            input = openStream(context, isInAsset, prefix + "2");
            if (input != null) {
                image2 = BitmapFactory.decodeStream(input);
                input.close();
            }

            input = openStream(context, isInAsset, prefix + "4");
            if (input != null) {
                image4 = BitmapFactory.decodeStream(input);
                input.close();
            }

            // "center" is also required; any value other than "color" means the center comes from
            // image "5".
            String center = json.getString("center");
            if (center.equals("color")) {
                // Color.argb takes alpha first, and all four channel keys must be present or the
                // rest of the loading is skipped.
                centerColor = Color.argb(json.getInt("centercolora"),
                    json.getInt("centercolorr"),
                    json.getInt("centercolorg"),
                    json.getInt("centercolorb"));
            } else {
                input = openStream(context, isInAsset, prefix + "5");
                if (input != null) {
                    centerImage = BitmapFactory.decodeStream(input);
                    input.close();
                }
            }

            // A count other than 4 or 9 leaves all five derived parts null.
            if (count == 4) {
                // the remaining parts are mirrored copies of the corner and edge images
                part3 = BitmapUtils.flipBitmap(FlipMode.HORIZONTAL, image1, false);
                part9 = BitmapUtils.flipBitmap(FlipMode.BOTH, image1, false);
                part7 = BitmapUtils.flipBitmap(FlipMode.VERTICAL, image1, false);
                part8 = BitmapUtils.flipBitmap(FlipMode.VERTICAL, image2, false);
                part6 = BitmapUtils.flipBitmap(FlipMode.HORIZONTAL, image4, false);
            } else if (count == 9) {
                input = openStream(context, isInAsset, prefix + "3");
                part3 = BitmapFactory.decodeStream(input);
                input.close();

                input = openStream(context, isInAsset, prefix + "7");
                part7 = BitmapFactory.decodeStream(input);
                input.close();

                input = openStream(context, isInAsset, prefix + "9");
                part9 = BitmapFactory.decodeStream(input);
                input.close();

                input = openStream(context, isInAsset, prefix + "8");
                part8 = BitmapFactory.decodeStream(input);
                input.close();

                input = openStream(context, isInAsset, prefix + "6");
                part6 = BitmapFactory.decodeStream(input);
                input.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the file can't be opened; asset names are relative to
     * the assets root, while other names are plain file-system paths.
     */
    private InputStream openStream(Context context, boolean isInAsset, String fileName) {
        InputStream inputStream = null;

        try {
            if (isInAsset) {
                inputStream = context.getAssets().open(fileName);
            } else {
                inputStream = new FileInputStream(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Maps 0 to 3 onto image1 and its three derived versions in the order image1, part3, part9,
     * part7; any other index falls back to image1.
     */
    public Bitmap getBitmap(int part) {
        switch (part) {
            case 0:
                return image1;
            case 1:
                return part3;
            case 2:
                return part9;
            case 3:
                return part7;
            default:
                return image1;
        }
    }
}
