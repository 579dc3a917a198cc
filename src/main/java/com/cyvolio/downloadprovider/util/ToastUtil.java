/*
 * Static wrappers around Toast.makeText that return without showing anything when the context is
 * null.
 */
package com.cyvolio.downloadprovider.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short messages on screen.
 */
public class ToastUtil {

	public static void show(Context context, ToastType type, String msg) {
		show(context, type, msg, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, ToastType type, String msg, int duration) {
		if (context == null)
			return;
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, ToastType type, String msg) {
		show(context, type, msg);
	}

	/**
	 * Shows the message for the given number of seconds.
	 */
	public static void showForDuration(Context context, ToastType type, String msg, int seconds) {
		if (context == null)
			return;
		// LENGTH_LONG keeps the toast up as long as the platform allows, and the delayed cancel
		// cuts it to the requested seconds. A longer request still ends when LONG runs out.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
		// Multiplying by 1000L makes the delay a long, so a large seconds value cannot overflow
		// int. Example: 3 gives 3000 ms.
		new Handler(Looper.getMainLooper()).postDelayed(new ToastCancelTask(toast), seconds * 1000L);
	}
}
