/*
 * Shows toasts through shared static Toast objects, so each kind of message updates one toast
 * instead of creating a new one each time. init must be called first: until appContext is set,
 * every show method returns without doing anything.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast;
	private static Toast topToast;
	private static Toast centerToast;

	private static Context appContext;

	public static void cancelTopToast() {
		if (topToast != null) {
			topToast.cancel();
		}
	}

	public static void init(Context context) {
		// Only the application context is kept, so the static field does not hold on to an
		// activity.
		if (context != null)
			appContext = context.getApplicationContext();
	}

	private static void showToast(Context context, String content, int duration) {
		if (appContext == null)
			return;

		// The context of the first call creates the shared toast, and later calls only change its
		// duration and text.
		if (toast == null) {
			toast = Toast.makeText(context, content, duration);
		}
		toast.setDuration(duration);
		toast.setText(content);
		toast.show();
	}

	public static void showLong(String content) {
		if (appContext == null)
			return;
		showToast(appContext, content, Toast.LENGTH_LONG);
	}

	public static void showShortRes(int resId) {
		if (appContext == null)
			return;
		showToast(appContext, appContext.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongRes(int resId) {
		if (appContext == null)
			return;
		showToast(appContext, appContext.getString(resId), Toast.LENGTH_LONG);
	}

	public static void showCenter(int resId) {
		if (appContext == null)
			return;
		if (centerToast == null) {
			// The centre toast and the top toast are separate objects from the plain one, each
			// made once and then reused.
			centerToast = Toast.makeText(appContext.getApplicationContext(), appContext.getString(resId), Toast.LENGTH_LONG);
		}
		// The toast is created with a long duration but always shown short.
		centerToast.setGravity(Gravity.CENTER, 0, 0);
		centerToast.setDuration(Toast.LENGTH_SHORT);
		centerToast.setText(appContext.getString(resId));
		centerToast.show();
	}

	public static void showTop(int resId) {
		if (appContext == null)
			return;

		if (topToast == null) {
			topToast = Toast.makeText(appContext.getApplicationContext(), appContext.getString(resId), Toast.LENGTH_LONG);
		}
		// The vertical margin moves the toast a quarter of the screen down.
		topToast.setGravity(Gravity.TOP, 0, 0);
		topToast.setMargin(0, 0.25F);
		topToast.setDuration(Toast.LENGTH_SHORT);
		topToast.setText(appContext.getString(resId));
		topToast.show();
	}
}
