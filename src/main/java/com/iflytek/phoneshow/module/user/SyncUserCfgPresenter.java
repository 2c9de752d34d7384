/*
 * Fetches the stored user's config from the server as a daemon task and stores it locally.
 * doTaskAsync sends a q_userconfig GET request with itself as the callback, and onRequestResponse
 * saves the reply through UserManager and sets the net-show switch. Both fields read in the
 * callback are filled in doTaskAsync, so the request has to start there.
 */
package com.iflytek.phoneshow.module.user;

import android.content.Context;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.libdaemonprocess.DaemonTask;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.settings.PhoneShowSettings;

public class SyncUserCfgPresenter implements RequestCallback, DaemonTask {

	private String userId;
	private Context mContext;
	private SmartCallGetRequest<q_userconfig> request;
	
	@Override
	public void onRequestResponse(HttpResponse2 response, int requestCode) {
		// A failed or empty reply leaves the stored config and switch unchanged.
		if (response == null || !response.requestSuc()) {
			return;
		}
		SmartCallSysCfgResult result = (SmartCallSysCfgResult) response;
		if (result.data == null) {
			return;
		}		
		SmartCallSysCfg cfg = result.data;		
		UserManager.getInstance(mContext).saveUserSysCfg(result.data, userId);
		// An opennet of "1" in any letter case turns the switch on; any other value, null
		// included, turns it off.
		PhoneShowSettings.getInstance(mContext).setMyNetShowSwitch(
				"1".equalsIgnoreCase(cfg.opennet), userId);
	}

	@Override
	public void doTaskAsync(Context context) {
		mContext = context.getApplicationContext();
		MatrixUser user = UserManager.getInstance(context).getUserInfo();
		if (user != null) {
			q_userconfig params = new q_userconfig();
			SmartCallReqParamsUtils.setCommonParams(params, context);
			// The id is kept in a field so the reply is stored under the user who was logged in
			// when the request started, not whoever is logged in when it returns.
			userId = user.userid;
			params.usid = user.userid;
			request = new SmartCallGetRequest<q_userconfig>(
					SIDManager.getSID(context), this, params);
			request.startRequest(context);
		}
	}

}
