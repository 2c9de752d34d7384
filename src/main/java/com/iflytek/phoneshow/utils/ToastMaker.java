/*
 * Shows toasts from any thread through the context that PhoneShowAPIImpl returns, and shows
 * nothing when that context is null. Every public method goes through show. show runs the toast
 * directly when it is already on the main thread and otherwise posts it to the main-looper
 * handler, because a toast needs a looper thread.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

/**
 * Toasts through the app context, from any thread.
 */
public class ToastMaker {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void showShortToast(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(int resId) {
		Context context = PhoneShowAPIImpl.getApplicationContext();
		if (context != null) {
			show(context.getString(resId), Toast.LENGTH_SHORT);
		}
	}

	public static void showLongToast(String text) {
		show(text, Toast.LENGTH_LONG);
	}

	private static void show(final String text, final int duration) {
		final Context context = PhoneShowAPIImpl.getApplicationContext();
		if (context == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			sHandler.post(r);
		}
	}
}
