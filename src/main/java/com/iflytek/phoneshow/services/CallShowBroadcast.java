/*
 * Starts the call-show service whenever this receiver gets a broadcast, whatever its action, after
 * logging that action.
 */
package com.iflytek.phoneshow.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.phoneshow.ipc.callshow.CallShowService2;

/**
 * 监听callshow相关的广播
 */
public class CallShowBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("CallShowBroadcast", intent.getAction());
		// 启动服务
		CallShowService2.startService(context);
	}

}
