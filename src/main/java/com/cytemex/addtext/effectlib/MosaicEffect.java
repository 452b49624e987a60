/*
 * Prepares what each drawing brush paints with. Choosing a brush runs BrushTask in the background
 * behind a progress dialog. A type 8 brush gets a flattened copy of the ground image plus the ink
 * layer, pixelated into 12-pixel blocks. A type 11 brush gets a blurred copy instead, and type 10
 * sets the flattened copy as the ink canvas ground base. On the UI thread the task then applies
 * the brush and pen width to the ink canvas and the menu. Building either shared bitmap recycles
 * the other, so at most one of them is live after each build.
 */
package com.cytemex.addtext.effectlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.cytemex.addtext.R;
import com.cytemex.addtext.crop.BlurUtil;
import com.cytemex.addtext.crop.BackgroundTask;
import com.cytemex.addtext.crop.BottomItemLayout;
import com.cytemex.addtext.crop.Brush;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.AppPreferences;
import com.cytemex.addtext.crop.SmoothPaint;

public class MosaicEffect extends DrawEffect {

    /**
     * Pixelated or blurred composite that is handed to type 8 and type 11 brushes.
     */
    private Bitmap mMosaicBitmap; // 马赛克

    private Bitmap mPaintingBitmap; // 水彩

    /**
     * Block side in pixels passed to mosaic as blockWidth.
     */
    private static final int MOSAIC_RANGE = 12;

    public MosaicEffect(EditPanelController panel) {
        super(panel);
        // Overrides the pen width set up by DrawEffect for this effect.
        INITIAL_PEN_WIDTH = 25;
    }

    /**
     * Averages every blockWidth square of ARGB pixels and fills the square with that average. It
     * works in place and returns the same array. Blocks at the right and bottom edges shrink. For
     * example, width 30 with block 12 gives columns 0-11, 12-23 and 24-29, the last only 6 wide.
     */
    private int[] mosaic(int[] inPixels, int width, int height, int blockWidth) {
        int rows, cols;
        int row, col;
        int oh, ow;
        int lastRow, lastCol;

        // Assumes inPixels.length equals width*height, so rows comes out as the height and cols as
        // the width; lastRow and lastCol are therefore the last row and column indices.
        rows = inPixels.length / width;
        cols = inPixels.length / height;
        lastRow = rows - 1;
        lastCol = cols - 1;

        // oh is set inside the loop before the step uses it, so each step moves past the block
        // just filled.
        for (row = 0; row <= lastRow; row += oh + 1) {
            if (row + blockWidth - 1 <= lastRow) {
                oh = blockWidth - 1;
            } else {
                oh = lastRow - row;
            }
            for (col = 0; col <= lastCol; col += ow + 1) {

                if (col + blockWidth - 1 <= lastCol) {
                    ow = blockWidth - 1;
                } else {
                    ow = lastCol - col;
                }
                // find average
                int r = 0;
                int g = 0;
                int b = 0;
                int a = 0;
                for (int y = 0; y <= oh; y++)
                    for (int x = 0; x <= ow; x++) {
                        // Each channel is pulled out of the packed ARGB int and summed across the
                        // block.
                        r += (inPixels[(row + y) * width + col + x] >> 16) & 0xff;
                        g += (inPixels[(row + y) * width + col + x] >> 8) & 0xff;
                        b += inPixels[(row + y) * width + col + x] & 0xff;
                        a += (inPixels[(row + y) * width + col + x] >> 24) & 0xff;
                    }

                // A full block divides by 144; a 12x6 edge block divides by 72. Integer division
                // truncates each average.
                int div = (oh + 1) * (ow + 1);
                r = r / div;
                g = g / div;
                b = b / div;
                a = a / div;

                // Packs the averaged channels back into one ARGB int for the whole block.
                int color = (a << 24) | (r << 16) | (g << 8) | b;
                for (int y = 0; y <= oh; y++) {
                    for (int x = 0; x <= ow; x++) {
                        inPixels[(row + y) * width + col + x] = color;
                    }
                }
            }
        }

        return inPixels;
    }

    /**
     * Flattens the ground image with the ink layer on top so the mosaic includes strokes already
     * drawn. Exceptions and out-of-memory errors are printed, and the task carries on with
     * whatever mMosaicBitmap then holds.
     */
    private void updateMosaicBitmap() {
        try {
            if (getGroundImage() != null && getGroundImage().getBitmap() != null) {
                if (mPaintingBitmap != null && !mPaintingBitmap.isRecycled()) {
                    mPaintingBitmap.recycle();
                    mPaintingBitmap = null;
                }

                mMosaicBitmap = Bitmap.createBitmap(getGroundImage()
                        .getBitmap().getWidth(), getGroundImage().getBitmap()
                        .getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mMosaicBitmap);
                SmoothPaint paint = new SmoothPaint();

                // An identity Matrix draws each layer at the origin at full size, so both layers
                // line up pixel for pixel.
                canvas.drawBitmap(getGroundImage().getBitmap(), new Matrix(),
                        paint);
                canvas.drawBitmap(inkCanvas.bitmap, new Matrix(), paint);

                int w = mMosaicBitmap.getWidth();
                int h = mMosaicBitmap.getHeight();
                int[] pixels = new int[w * h];
                mMosaicBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                // mosaic returns the same array it was given, already pixelated.
                int[] newPixels = mosaic(pixels, w, h, MOSAIC_RANGE);
                mMosaicBitmap.setPixels(newPixels, 0, w, 0, 0, w, h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same flattened composite as updateMosaicBitmap, but blurs it instead of
     * pixelating it.
     */
    private void updateMosaicBlurBitmap() {
        try {
            if (getGroundImage() != null && getGroundImage().getBitmap() != null) {
                if (mPaintingBitmap != null && !mPaintingBitmap.isRecycled()) {
                    mPaintingBitmap.recycle();
                    mPaintingBitmap = null;
                }

                mMosaicBitmap = Bitmap.createBitmap(getGroundImage()
                        .getBitmap().getWidth(), getGroundImage().getBitmap()
                        .getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mMosaicBitmap);
                SmoothPaint paint = new SmoothPaint();

                canvas.drawBitmap(getGroundImage().getBitmap(), new Matrix(),
                        paint);
                canvas.drawBitmap(inkCanvas.bitmap, new Matrix(), paint);

                // The field is replaced by the bitmap that BlurUtil.blur returns.
                mMosaicBitmap = BlurUtil.blur(mMosaicBitmap, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the ground image and ink layer without filtering, and recycles mMosaicBitmap first
     * so that only this composite is kept.
     */
    private void updatePaintingBitmap() {
        try {
            if (getGroundImage() != null && getGroundImage().getBitmap() != null) {
                if (mMosaicBitmap != null && !mMosaicBitmap.isRecycled()) {
                    mMosaicBitmap.recycle();
                    mMosaicBitmap = null;
                }

                mPaintingBitmap = Bitmap.createBitmap(getGroundImage()
                        .getBitmap().getWidth(), getGroundImage().getBitmap()
                        .getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mPaintingBitmap);
                SmoothPaint paint = new SmoothPaint();

                canvas.drawBitmap(getGroundImage().getBitmap(), new Matrix(),
                        paint);
                canvas.drawBitmap(inkCanvas.bitmap, new Matrix(), paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addCheckPoint() {
        if (defaultBrushId >= 0) {
            defaultBrushPosition = mAdapter.indexOfBrush(defaultBrushId);
        }
        if (mAdapter.getBrushAt(defaultBrushPosition) != null) {
            chooseBrush(mAdapter.getBrushAt(defaultBrushPosition));
            if (defaultBrushId > -1) {
                mAdapter.setLatestBrush(defaultBrushPosition);
            }

            getLayoutController().getPanelHelper().pushHistory(
                    inkCanvas.bitmap, false);
        }
    }

    @Override
    protected void addInkCanvas() {
        // The ink canvas belongs to the screen control and is shared with it, not created here.
        inkCanvas = getScreenControl().getInkCanvas();
    }

    @Override
    protected void chooseBrush(Brush brush) {
        if (brush != null) {
            // A null brush is ignored, and no task or dialog starts.
            new BrushTask(brush).executeOnExecutor(BackgroundTask.executor);
        }
    }

    @Override
    protected void drawInkCanvas() {
        getScreenControl().drawInk(inkCanvas.bitmap);
    }

    @Override
    protected void saveBrush(Brush brush) {
        AppPreferences.noOpImageSize(brush.getId());
    }

    @Override
    protected void setNewStateBack() {
        AppPreferences.setMosaicNewShowed(true);
        try {
            if (AppPreferences.isAlwaysSupported()) {
                ((BottomItemLayout) getLayoutController().getBottomMenu()
                        .findViewById(R.id.edit_button_layout)).setNew(false);
            }
            getLayoutController().showCategory(
                    getLayoutController().getBottomMenu().findViewById(
                            R.id.edit_button_layout));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class BrushTask extends BackgroundTask {

        private Brush brush;
        private Dialog progressDialog;

        public BrushTask(Brush brush) {
            super();
            this.brush = brush;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Types 8 and 11 both hand mMosaicBitmap to the brush itself, while type 10 changes
            // the ink canvas ground base instead.
            if (brush.getType() == 8) {
                updateMosaicBitmap();
                brush.setBitmap(mMosaicBitmap);
                if (mMosaicBitmap != null) {
                } else {
                }
            } else if (brush.getType() == 11) {
                updateMosaicBlurBitmap();
                brush.setBitmap(mMosaicBitmap);
                if (mMosaicBitmap != null) {
                } else {
                }
            } else if (brush.getType() == 10) {
                updatePaintingBitmap();
                if (mPaintingBitmap != null) {
                    // The composite becomes what the ink canvas paints from, rather than a bitmap
                    // on the brush.
                    inkCanvas.setGroundBaseBitmap(mPaintingBitmap);
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = getLayoutController().createProgressDialog();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The brush and pen width are applied only while the menu layout exists. The pen width
            // is scaled by PEN_WIDTH_FACTOR and truncated to an int, and the seek bar shows the
            // width as an offset above MIN_PEN_WIDTH.
            if (mMenuLayout != null) {
                inkCanvas.setPenBrush(brush);
                mMenuLayout.setCurrentBrush(brush);
                inkCanvas.setPenWidth((int) (mPenWidth * PEN_WIDTH_FACTOR));
                mMenuLayout.getDegreeBarLayout().getSeekBar().setProgress(
                        mPenWidth - MIN_PEN_WIDTH);
            }
        }

    }
}
