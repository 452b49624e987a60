package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.jingling.lib.utils.ImageFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Hands the decoded image to the editor screen, and writes the edited image to the save folder as
 * <name>.jpg or <name>.png (AppPreferences.getSaveType(): 0 JPEG, 1 PNG).
 */
public class ImageSaver {

    public interface RenderListener {
        void onBitmapReady(int result, Bitmap bitmap);
    }

    /**
     * status 0 ok (savedUri is the file), -1 unknown error, -7 out of memory, -8 IO error.
     */
    public interface SaveResultListener {
        void onSaveResult(int status, Uri savedUri, Object args);
    }

    private int maxWidth;
    private int maxHeight;
    private Context context;
    private RenderListener renderListener;
    /**
     * Main-thread handler on which save results are reported.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageSaver() {
    }

    public ImageSaver(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public void setRenderListener(RenderListener listener) {
        this.renderListener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs on the handler's (main) thread. Effects draw into the ground image, so a decoded
     * immutable bitmap is handed on as a mutable copy; a null bitmap is handed on as it is.
     */
    public void renderBitmap(int result, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isMutable()) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = copy;
        }
        renderListener.onBitmapReady(result, bitmap);
    }

    public static boolean fileExists(String name, int saveType) {
        return fileFor(name, saveType).exists();
    }

    private static File fileFor(String name, int saveType) {
        return new File(StorageUtils.getSaveDirectory(), name + (saveType == 1 ? ".png" : ".jpg"));
    }

    /**
     * Nothing has changed since the image was saved at uri: nothing is written and the result is
     * reported at once.
     */
    public void save(Context context, Uri uri, String fileName, final SaveResultListener listener) {
        report(listener, 0, uri);
    }

    /**
     * Writes the bitmap, with the selected watermark drawn on a copy, on a background thread and
     * reports the result on the main thread.
     */
    public void save(final Context context, final Bitmap bitmap, final String fileName,
                     final SaveResultListener listener) {
        final AccountInfo watermark = WatermarkManager.getInstance(context).getSelected();
        final int saveType = AppPreferences.getSaveType();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                Uri uri = null;
                try {
                    Bitmap out = bitmap;
                    if (watermark != null) {
                        out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        watermark.draw(new Canvas(out), out.getWidth(), out.getHeight());
                    }
                    ImageFileUtils.saveBitmap(context, out, StorageUtils.getSaveDirectory(),
                            fileName, saveType, 100);
                    uri = Uri.fromFile(fileFor(fileName, saveType));
                    status = 0;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    status = -7;
                } catch (IOException e) {
                    e.printStackTrace();
                    status = -8;
                } catch (Exception e) {
                    e.printStackTrace();
                    status = -1;
                }
                report(listener, status, uri);
            }
        }).start();
    }

    private void report(final SaveResultListener listener, final int status, final Uri uri) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSaveResult(status, uri, null);
            }
        });
    }
}
