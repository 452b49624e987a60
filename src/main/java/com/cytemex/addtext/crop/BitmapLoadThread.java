/*
 * Decodes the image at a Uri on a background thread, sized by the given width and height, and,
 * when save is set and legacy mode is on, also writes a copy to the save directory under a fresh
 * numbered name. Success or failure is reported in one Message to the given Handler: what is 1,
 * obj is the bitmap, and arg1 is 0 on success, -5 on out-of-memory, -2 on I/O failure and -1
 * otherwise. The caller starts the thread and waits for that message on the handler's thread.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.jingling.lib.utils.ImageFileUtils;

import com.cytemex.addtext.exception.ImageException;

import java.io.IOException;

public class BitmapLoadThread extends Thread {

    Context context;
    Uri sourceUri;
    Handler resultHandler;
    int width;
    int height;
    boolean save;
    private Bitmap result;

    public BitmapLoadThread(Context context, Uri sourceUri, int width,
            int height, Handler handler, boolean save) {
        this.context = context;
        this.sourceUri = sourceUri;
        this.width = width;
        this.height = height;
        this.resultHandler = handler;
        this.save = save;
    }

    @Override
    public void run() {
        int error = 0;
        try {
            // result is assigned before the save step runs, so if saving throws, the message still
            // carries the decoded bitmap along with a non-zero error code.
            result = BitmapLoader.decodeUri(context, sourceUri, width, height, save);
			if (save && AppPreferences.isLegacyMode()) {
				String photoName = StorageUtils.generateName();
				int i = 1;
				// Finds the first unused suffix: if name_1 and name_2 already exist, the loop
				// stops at i = 3 and the file is written as name_3.
				for (; ImageSaver.fileExists(photoName + "_" + i, AppPreferences.getSaveType()); i++) {
					continue;
				}
				// Only save types 0 and 1 are written, passed through as the format argument; any
				// other value skips saving without an error.
				if (AppPreferences.getSaveType() == 0) {
					ImageFileUtils.saveBitmap(context, result, StorageUtils.getSaveDirectory(), photoName + "_" + i, 0, 100);
				} else if (AppPreferences.getSaveType() == 1) {
					ImageFileUtils.saveBitmap(context, result, StorageUtils.getSaveDirectory(), photoName + "_" + i, 1, 100);
				}
			}
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            error = -5;
        } catch (ImageException e) {
            e.printStackTrace();
            error = -1;
        } catch (IOException e) {
            e.printStackTrace();
            error = -2;
        } catch (Exception e) {
            e.printStackTrace();
            error = -1;
        }

        // The message is sent on every path, so the handler always gets one reply per run.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        msg.arg1 = error;

        resultHandler.sendMessage(msg);
    }
}
