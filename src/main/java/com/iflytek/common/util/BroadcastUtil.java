/*
 * Wraps sending and registering broadcasts so callers pass only action strings. Sending and
 * registering both do nothing when their action input is missing, and hasAction tests an intent
 * before its action is read.
 */
package com.iflytek.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * classname:BroadcastUtil describe:广播相关辅助类
 */
public class BroadcastUtil {

	/**
	 * 发送广播
	 * 
	 * @param context
	 * @param action
	 */
	public static final void sendBroadcast(Context context, String action) {
		// A null context or action skips the send silently; the intent carries only the action,
		// with no extras or target component.
		if (action != null && context != null) {
			Intent intent = new Intent(action);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 注册广播
	 * 
	 * @param context
	 *            注册广播的上下文
	 * @param broadcastReceiver
	 *            广播接收者
	 * @param actions
	 *            监听的广播Action
	 */
	public static final void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, String... actions) {
		// Null or empty actions register nothing, so there is no receiver left to unregister.
		if (!CollectionUtil.isEmpty(actions)) {
			IntentFilter intentFilter = new IntentFilter();
			for (String action : actions) {
				intentFilter.addAction(action);
			}
			context.registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	public static final boolean hasAction(Intent intent) {
		return intent != null && intent.getAction() != null;
	}

}
