/*
 * Writes a copy of a bitmap to a randomly named .dat file in the cache directory on a background
 * AsyncTask, and later reloads that file into the EditorView. Each instance owns one file name and
 * one SaveTask. save copies the bitmap and starts the task. loadOrWait either loads at once or,
 * while the task runs, sets a pending flag and shows a progress dialog so that onPostExecute does
 * the load on the main thread. clearCache deletes every .dat file in the directory, whichever
 * instance wrote it.
 */
package com.cytemex.addtext.crop;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import cn.jingling.lib.utils.ImageFileUtils;

import com.cytemex.addtext.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class TempBitmapSaver {
    private static final String cacheDir = StorageUtils.getCacheDirectory();

    private EditorView screenControl;
    private int ownerId;
    /**
     * Ten random letters from a to z plus .dat; the name is fixed per instance, so every save from
     * one instance targets the same file.
     */
    private final String fileName = randomFileName() + ".dat";
    private boolean pendingProcess = false;
    private ProgressDialog progressDialog;

    public TempBitmapSaver(int ownerId, EditorView screenControl) {
        this.screenControl = screenControl;
        this.ownerId = ownerId;
    }

    private void saveToFile(Bitmap bitmap) {
        File file = null;
        try {
            new File(cacheDir).mkdirs();
            file = new File(cacheDir, fileName);
            file.createNewFile();
            // Failures are only logged, so a failed write still returns normally and the task
            // still reports finished.
            ImageFileUtils.saveBitmapUsingJpegTurbo(bitmap, 100, file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (file != null) {
            // The file is marked for deletion when the JVM exits and stays until then for later
            // loads.
            file.deleteOnExit();
        }
    }

    public static void clearCache() {
        File cacheDirectory = new File(cacheDir);
        File[] cacheFiles = cacheDirectory.listFiles(DAT_FILTER);
        if (cacheFiles != null) {
            for (int i = 0; i < cacheFiles.length; i++) {
                cacheFiles[i].delete();
            }
        }
    }

    private static final FileFilter DAT_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return false;
            }
            String name = file.getName();
            // Matches any name ending in .dat.
            return name.matches("^.*\\.dat$");
        }
    };

    class SaveTask extends AsyncTask<Bitmap, Void, Void> {
        protected Void saveInBackground(Bitmap... bitmaps) {
            Log.d("CheckPoint", "Save Run");
            saveToFile(bitmaps[0]);
            return null;
        }

        protected void onSaveFinished(Void result) {
            Log.d("CheckPoint", "Save finished.");
            try {
                // onPostExecute runs on the main thread, so the pending load and the dialog
                // dismissal happen there.
                if(pendingProcess){
                    pendingProcess = false;
                    // The restore asked for during the write loads now that the file is complete.
                    loadIntoEditor();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            return saveInBackground(bitmaps);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSaveFinished(result);
        }
    }

    private SaveTask saveTask = new SaveTask();

    private boolean isTaskIdle() {
        // PENDING counts as idle, so before any save the URI points at a file that may not exist
        // yet.
        return saveTask.getStatus() != AsyncTask.Status.RUNNING;
    }

    private Bitmap loadSavedBitmap() {
        Bitmap output = null;
        try {
            File file = new File(cacheDir, fileName);
            if (file.exists()) {
                Bitmap bmp = ImageFileUtils.loadBitmapSampleUsingJpegTurbo(-1, -1, file.toString());
                // Fall back to the editor's original bitmap when decoding fails
                if (bmp == null){
                    return screenControl.getOriginalBitmap();
                }
                // The decoded bitmap is copied to a mutable one. The decoded bitmap is recycled
                // only when the copy succeeded; otherwise it is used as is.
                output = bmp.copy(bmp.getConfig(), true);
                if (output != null) {
                    bmp.recycle();
                } else {
                    output = bmp;
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    private String randomFileName() {
        String result = new String();
        for (int i = 0; i < 10; i++) {
            // Math.random()*26 lies in [0, 26), so adding 97 and truncating gives codes 97 to 122,
            // the letters a to z.
            result += (char) ((Math.random() * 26) + 97);
        }
        return result;
    }

    public Uri getSavedUri() {
        if (isTaskIdle()) {
            return Uri.fromFile(new File(cacheDir, fileName));
        } else {
            return null;
        }
    }

    public void save(Bitmap bitmap) {
        // A finished AsyncTask cannot run again, so a new one is made, and a PENDING task runs as
        // is. A RUNNING task is not replaced; executing it again throws IllegalStateException,
        // which the catch below logs, so that bitmap is not saved.
        if (saveTask.getStatus() == AsyncTask.Status.FINISHED) {
            saveTask = new SaveTask();
        }
        try {
            if (bitmap != null && bitmap.getConfig() != null && !bitmap.isRecycled()) {
                // The background thread writes this immutable copy, so later changes to the
                // caller's bitmap do not reach the file.
                Bitmap tempBitmap = bitmap.copy(bitmap.getConfig(), false);
                if (tempBitmap != null) {
                    saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tempBitmap);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadOrWait() {
        // While a save runs, a non-cancelable, indeterminate progress dialog is shown, and the
        // load follows when the save has finished.
        if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            pendingProcess = true;
            Log.d("CheckPoint", "Waiting");
            Context context = screenControl.getDisplayView().getContext();
            progressDialog = ProgressDialog.show(context, context.getString(R.string.pd1)
                    , context.getString(R.string.pd2), true, false);
        } else {
            pendingProcess = false;
            Log.d("CheckPoint", "Donot wait");
            loadIntoEditor();
        }
    }

    private void loadIntoEditor() {
        Bitmap bitmap = loadSavedBitmap();
        if (bitmap != null) {
            // A missing file, or an exception while loading, leaves the editor's bitmap unchanged;
            // a null decode result has already been replaced by the original bitmap.
            screenControl.setBitmap(bitmap);
        }
        screenControl.getOperationQueue().getHost();
    }
}
