package com.iflytek.common.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 通过URL打开指定的Activity
 */
public class UrlOpener {

	public static final void open(Context context, String url) {
		startView(context, url, null, null);
	}

	private static final void startView(Context context, String url,
			String packageName, String className) {
		// indexOf searches the whole string, so a scheme appearing anywhere, not only at the
		// start, suppresses the prefix.
		int i = url.indexOf("http://");
		if (i < 0) {
			i = url.indexOf("https://");
		}
		if (i < 0)
			url = "http://" + url;

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// Needed so startActivity works from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		if (packageName != null && className != null)
			intent.setClassName(packageName, className);

		context.startActivity(intent);
	}
}
