package com.cytemex.addtext.crop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.cytemex.addtext.R;

/**
 * Checker for SD card availability.
 */
public class SdCardChecker {

    /**
     * Check if the SD card is available, otherwise an error Toast is shown.
     *
     * @param context the context for resource
     * @return true if the SD card is available, false in other cases
     */
    public static boolean isSdCardMounted(Context context) {
        // Only MEDIA_MOUNTED counts. Read-only mounts and every other state show the error and
        // return false.
        final String state = Environment.getExternalStorageState();
        boolean mounted = false;

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // SD card inserted and available
            mounted = true;
        } else {
            showSdCardError(context);
        }

        return mounted;
    }

    /**
     * Show error Toast to inform that SD card is not available.
     */
    private static void showSdCardError(Context context) {
        // The context is not used; the toast text comes from a resource id.
        ToastUtil.showLongRes(R.string.sdcard_error);
    }

    /**
     * Handle media event, such as UNMOUNT.
     *
     * @param context the context for resource
     * @param intent the intent
     */
    private static void handleMediaEvent(Context context, Intent intent) {
        // Only unmount broadcasts show the error; other media actions are ignored.
        if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
            showSdCardError(context);
        }
    }

    /**
     * Receiver for media events.
     */
    private static BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleMediaEvent(context, intent);
        }
    };
}
