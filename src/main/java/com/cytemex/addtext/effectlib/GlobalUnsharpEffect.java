/*
 * Applies a sharpening filter with adjustable strength. perform adds the degree menu with its
 * slider at 50, shows a progress dialog and starts SharpenTask on the thread pool. The task
 * sharpens a mutable copy of source off the UI thread. Back on the UI thread it dismisses the
 * dialog and renders once at 50. Each later slider change blends that copy with source and pushes
 * the result to the ground image. onOk and onCancel both drop the menu and recycle the copy before
 * handing over to the superclass.
 */
package com.cytemex.addtext.effectlib;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.jingling.lib.filters.CMTProcessor;

import com.cytemex.addtext.crop.BitmapEffects;
import com.cytemex.addtext.crop.DegreeBar;
import com.cytemex.addtext.crop.EditPanelController;
import com.cytemex.addtext.crop.UnshapeMenuLayout;

/**
 * Sharpens one copy of source in the background, then the slider mixes that copy with source at a
 * weight of degree/100.
 */
public class GlobalUnsharpEffect extends GlobalEffect {
    protected Dialog progressDialog;
    /**
     * The background task writes this and update reads it on the UI thread. It is null until the
     * task has copied source, and again after recycleResources; while null, update draws nothing.
     */
    private Bitmap     sharpenedBitmap;

    private UnshapeMenuLayout degreeMenu = null;

    public GlobalUnsharpEffect(EditPanelController panelController) {
        super(panelController);
    }

    @Override
    public boolean onCancel() {
        recycleResources();

        return super.onCancel();
    }

    @Override
    public boolean onOk() {
        recycleResources();

        return super.onOk();
    }

    @Override
    public void perform() {
        super.perform();
        degreeMenu = new UnshapeMenuLayout(getLayoutController().getActivity(),
                null);
        addMenuLayout(degreeMenu);
        // 50 is the starting slider position, the same degree onSharpened renders once sharpening
        // is done.
        new DegreeBar(degreeMenu.getDegreeBarLayout(), this, 50);
        progressDialog = getLayoutController().createProgressDialog();
        progressDialog.show();
        new SharpenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void recycleResources() {
        if (degreeMenu != null) {
            removeMenuLayout(degreeMenu);
            degreeMenu = null;
        }
        if (sharpenedBitmap != null) {
            sharpenedBitmap.recycle();
            sharpenedBitmap = null;
        }
    }

    protected class SharpenTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The copy is mutable so setPixels below can write into it; source itself is only read.
                sharpenedBitmap = source.copy(source.getConfig(), true);
                int w = source.getWidth();
                int h = source.getHeight();
                int[] pixels = new int[w * h];
                source.getPixels(pixels, 0, w, 0, 0, w, h);
                // The pixels are written back from this same array right after the call, so the
                // filter works on the array in place.
                CMTProcessor.sharpenEffect(pixels, w, h, 6);
                sharpenedBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                return true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSharpened(result);
        }

        protected void onSharpened(Boolean result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // The dialog is dismissed whether or not sharpening succeeded; only success triggers
            // the first render at 50.
            if (result) {
                update(50);
            }
        }
    }

    @Override
    public void stopUpdate(int degree, boolean fromUser) {
        update(degree);
    }

    @Override
    public void update(int degree) {
        if (sharpenedBitmap != null) {
            // The slider value becomes a weight between 0 and 1; for example, degree 50 blends at
            // 0.5.
            Bitmap newImage = BitmapEffects.blend(sharpenedBitmap, source, degree
                    / 100.0, getScreenControl());
            if (newImage != null) {
                getGroundImage().setBitmap(newImage);
                getGroundImage().refresh();
            }
        }
    }
}
