/*
 * Handles the outgoing-call broadcast by starting the call-show service, recording two usage
 * events for the dialled number, opening the floating view for that number, and finally
 * rebroadcasting "action.phone.ring". Any other action is ignored.
 */
package com.iflytek.phoneshow.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.common.util.BroadcastUtil;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.ipc.floatview.FloatViewLocalManager;

/**
 * 电话拨出广播接收
 */
public class OutgoingCallBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String broadcastAction = intent.getAction().toString();
		Log.e("电话监听", "监听到的电话广播:" + broadcastAction);
		// Only the new-outgoing-call action gets past this check, so other broadcasts sent to this
		// receiver do nothing beyond the log line.
		if (broadcastAction.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			// 启动服务
			CallShowService2.startService(context);
			Log.e("电话监听", "有电话呼出");
			// 拨打电话号码
			String CalNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			//统计,增加一次呼出
			AnalyseEventPlatformManager.addUserOptStat(context,
											  					"1005", 
											  					null, 
											  					null, 
											  					null, 
											  					CalNumber, 
											  					"7", 
											  					"72", 
											  					0, 
											  					null);
			// Uses the API's application context rather than the receiver's context, and passes
			// the dialled number with a fixed 0 argument.
			FloatViewLocalManager.getInstance().startFloatViewService(PhoneShowAPIImpl.getApplicationContext(), CalNumber, 0);
			
			//统计
			AnalyseEventPlatformManager.addUserOptStat(context,
					  								"1005", 
					  								null, 
					  								null, 
					  								null, 
					  								CalNumber, 
					  								"7", 
					  								"68", 
					  								0, 
					  								null);
			
			// Sent last, after the service and floating view have been started, so listeners hear
			// of the call once that setup has been requested.
			BroadcastUtil.sendBroadcast(context, "action.phone.ring");
		}
	}

}
