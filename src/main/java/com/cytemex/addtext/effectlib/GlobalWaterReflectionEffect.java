/*
 * Builds a mirrored reflection of the current image. A background ReflectionTask scales original
 * so its doubled side fits maxSize, then fills pixels through CMTProcessor.waterReflection.
 * renderReflection then runs on the UI thread and stitches sourceBitmap and pixels into an image
 * twice as wide or twice as tall. It shows that image through the screen control and hides the
 * ground image. Slider moves render again straight away. Direction and gradient changes first drop
 * cached buffers, then rerun the task. firstRender makes onOk and onCancel return false until one
 * render has finished.
 */
package com.cytemex.addtext.effectlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.jingling.lib.filters.CMTProcessor;

import com.cytemex.addtext.R;
import com.cytemex.addtext.crop.BackgroundTask;
import com.cytemex.addtext.crop.BitmapUtils;
import com.cytemex.addtext.crop.BottomItemLayout;
import com.cytemex.addtext.crop.DegreeBar;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.AppPreferences;
import com.cytemex.addtext.crop.WaterReflectionLayout;
import com.cytemex.addtext.crop.EffectGalleryAdapter;

/**
 * Builds a reflection by stitching a scaled copy of original with itself; direction, strength and
 * gradient come from preferences and are saved back on OK.
 */
public class GlobalWaterReflectionEffect extends GlobalEffect implements
        WaterReflectionLayout.WaterReflectionCallback {
    private WaterReflectionLayout waterReflectionLayout;

    /**
     * Scaled copy of original that is kept between task runs; when it is null, the next task calls
     * scaleSource.
     */
    private Bitmap                sourceBitmap;
    /**
     * Buffer the size of sourceBitmap; waterReflection fills it and renderReflection reads it.
     * When it is null, the next task allocates it again.
     */
    private int[]                 pixels;

    private Bitmap                resultBitmap;

    private int                   defaultStrength = 25;
    private int                   strength        = defaultStrength;
    private int                   mode            = 0;
    private boolean               useGradient     = true;

    /**
     * Starts true. scaleSource sets it false for small or square images, and onOptionChanged
     * discards sourceBitmap only while it is true.
     */
    private boolean               sourceReusable  = true;
    /**
     * Preference value meaning nothing is stored, in which case loadSettings keeps the field
     * defaults.
     */
    private final int             unsetValue      = -1;
    /**
     * First entry of AppPreferences.getImageSize(); the doubled side of the stitched image is kept
     * within it.
     */
    private int                   maxSize;
    /**
     * Stays true until renderReflection has run once; onOk and onCancel refuse to finish while it
     * is true.
     */
    private boolean               firstRender     = true;

    public GlobalWaterReflectionEffect(EditPanelController panelController) {
        super(panelController);
        mShouldDetectFace = true;
    }

    /**
     * onOptionChanged uses this to test whether two directions lie on the same axis. For example,
     * 0 and 2 sum to 2, which is even, so they share an axis; 0 and 1 sum to 1, which is odd.
     */
    private boolean isEvenSum(int... args) {
        int sum = 0;
        for (int arg : args) {
            sum += arg;
        }

        return sum % 2 == 0;
    }

    private Bitmap renderReflection(int alpha) {
        // The latest slider value is stored so that saveSettings and later task runs use it.
        strength = alpha;
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        // modes 1 and 3 stitch side by side, modes 0 and 2 one above the other
        if (mode == 1 || mode == 3) {
            width = sourceBitmap.getWidth() * 2;
        } else if (mode == 0 || mode == 2) {
            height = sourceBitmap.getHeight() * 2;
        }

        // For example, a 400x300 sourceBitmap in mode 0 gives a 400x600 result.
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        // Strength maps to 0..1 when the gradient is on (25 gives 0.25) and to 0 when it is off;
        // Color.red, green and blue of Color.WHITE are all 255.
        CMTProcessor.blendColorAndImageStitching(sourceBitmap,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), 4, pixels,
                mode, useGradient ? strength / 100.0f : 0f, Color.red(Color.WHITE),
                Color.green(Color.WHITE), Color.blue(Color.WHITE), result);

        if (result != null) {
            // The previous result is recycled before the new one replaces it on the screen
            // control. Hiding the ground image leaves only the stitched result visible.
            if (resultBitmap != null) {
                resultBitmap.recycle();
                resultBitmap = null;
            }
            getScreenControl().setResultBitmap(result);
            getScreenControl().getCanvasView().refresh();
            getGroundImage().setShowBitmap(false);
            getGroundImage().setVisible(false);
            resultBitmap = result;

        }
        // The first finished render is what lets onOk and onCancel go ahead.
        if (firstRender) {
            firstRender = false;
        }

        return result;
    }

    private void releaseSource() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        pixels = null;
    }

    private void loadSettings() {
        int savedStrength = AppPreferences.getWaterReflectionAlpha();
        if (savedStrength != unsetValue) {
            strength = savedStrength;
        }
        // This local variable shadows the field, so the field has to be written through this.mode.
        int mode = AppPreferences.getWaterReflectionDirection();
        if (mode != unsetValue) {
            this.mode = mode;
        }
        useGradient = AppPreferences.isWaterReflectionUsed();

        // maxSize is read here, before any task runs, because scaleSource needs it.
        maxSize = AppPreferences.getImageSize()[0];
    }

    private void saveSettings() {
        AppPreferences.setWaterReflectionAlpha(strength);
        AppPreferences.setWaterReflectionDirection(mode);
        AppPreferences.setWaterReflectionUse(useGradient);
    }

    @Override
    public void onCheckerOn() {
        useGradient = true;
        // Keeps the current pixels buffer; only the gradient flag changes before the task fills
        // the buffer again.
        new ReflectionTask().executeOnExecutor(BackgroundTask.executor);
    }

    @Override
    public void onOptionChanged(int selectedDirection) {
        // When the new direction changes the axis, pixels are always cleared, and the scaled
        // source is recycled as well if sourceReusable is set, so the task rebuilds them.
        if (!isEvenSum(selectedDirection, mode)) {
            if (sourceReusable && sourceBitmap != null) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            pixels = null;
        }
        // mode is set before the task starts, so scaleSource and waterReflection use the new
        // direction.
        mode = selectedDirection;

        new ReflectionTask().executeOnExecutor(BackgroundTask.executor);
    }

    @Override
    public void onCheckerOff() {
        useGradient = false;
        // Clearing pixels makes the task allocate a fresh buffer before it recomputes.
        pixels = null;
        new ReflectionTask().executeOnExecutor(BackgroundTask.executor);
    }

    @Override
    public boolean onCancel() {
        // Before the first render, cancel does nothing and returns false.
        if (!firstRender) {
            // Puts original back on the ground image, which renderReflection had hidden.
            getGroundImage().setBitmap(original);
            if (waterReflectionLayout != null) {
                removeMenuLayout(waterReflectionLayout);
            }
            if (resultBitmap != null) {
                resultBitmap.recycle();
                resultBitmap = null;
            }
            releaseSource();
        } else {
            return false;
        }
        return super.onCancel();
    }

    @Override
    public boolean onOk() {
        if (!firstRender) {
            if (waterReflectionLayout != null) {
                removeMenuLayout(waterReflectionLayout);
            }
            // Stores the last strength, direction and gradient flag; the next perform reads them
            // back through loadSettings.
            saveSettings();

            // original is recycled on OK; the stitched result stays with the screen control.
            if (original != null) {
                original.recycle();
                original = null;
            }
            releaseSource();
        } else {
            return false;
        }
        return super.onOk();
    }

    @Override
    public void perform() {
        setNewStateBack();
        getGroundImage().reset();

        try {
            // An out-of-memory error is only printed, and original keeps whatever it held before.
            original = getScreenControl().getOriginalBitmap();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        waterReflectionLayout = new WaterReflectionLayout(
                getLayoutController().getActivity(), null);
        addMenuLayout(waterReflectionLayout);

        // Settings load before setOption and DegreeBar, so the checkbox, direction and slider show
        // the saved values.
        loadSettings();
        waterReflectionLayout.setOption(mode, useGradient);

        new DegreeBar(waterReflectionLayout.getSeekBarLayout(), this, strength);
        waterReflectionLayout.setCallback(this);

        new ReflectionTask().executeOnExecutor(BackgroundTask.executor);
    }

    @Override
    protected void setNewStateBack() {
        if (!AppPreferences.isFunctionNew(getActivity().getString(
                R.string.func_name_water_reflection))) {
            AppPreferences.setFunctionNew(
                    getActivity()
                            .getString(R.string.func_name_water_reflection),
                    true);
            if (AppPreferences.isFunctionNew(getActivity().getString(
                    R.string.func_name_water_reflection))) {
                ((BottomItemLayout) getLayoutController().getBottomMenu()
                        .findViewById(R.id.edit_button_layout)).setNew(false);
            }

            try {
                EffectGalleryAdapter effectAdapter = new EffectGalleryAdapter(
                        getLayoutController().getActivity(),
                        R.array.edit_catelog_conf, getScreenControl());
                getLayoutController().getActionGallery().setAdapter(
                        effectAdapter);
                effectAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both slider callbacks render synchronously on the UI thread with the current pixels buffer.
     */
    @Override
    public void stopUpdate(int alpha, boolean fromUser) {
        renderReflection(alpha);
    }

    @Override
    public void update(int alpha) {
        renderReflection(alpha);
    }

    private class ReflectionTask extends BackgroundTask<Void, Void, Bitmap> {

        /**
         * The buffer is sized from the current sourceBitmap, so this must run after scaleSource.
         */
        private void allocatePixels() {
            pixels = new int[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
        }

        /**
         * ratio shrinks the side that gets doubled. For example, with maxSize 1000, mode 0 and h
         * 800: 800*2 = 1600 is over 1000, so ratio = 1000/2/800 = 0.625 and scaleBitmap receives
         * 1.6. When the doubled side already fits, ratio stays 1.
         */
        private void scaleSource() {
            int w = original.getWidth(), h = original.getHeight();
            float ratio = 1.0f;
            if (mode == 1 || mode == 3) {
                if (w * 2 > maxSize)
                    ratio = maxSize / 2f / w;
            } else if (mode == 0 || mode == 2) {
                if (h * 2 > maxSize) {
                    ratio = maxSize / 2f / h;
                }
            }
            // Small or square sources are kept when the direction changes
            if ((w * 2 <= maxSize && h * 2 < maxSize) || w == h) {
                sourceReusable = false;
            }

            sourceBitmap = BitmapUtils.scaleBitmap(original, 1.0f / ratio);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Cached buffers are reused, so a gradient toggle on the same axis skips rescaling.
            if (sourceBitmap == null) {
                scaleSource();
            }

            if (pixels == null) {
                allocatePixels();
            }

            CMTProcessor.waterReflection(sourceBitmap,
                    sourceBitmap.getWidth(), sourceBitmap.getHeight(), 4,
                    mode, useGradient, pixels);
            // The useful output is left in the pixels field; onPostExecute renders from it with
            // the stored strength.
            return null;
        }

        /**
         * Each task instance shows and dismisses its own dialog.
         */
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = getLayoutController().createProgressDialog();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Renders before dismissing the dialog, which also marks the first render done.
            renderReflection(strength);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }
}
