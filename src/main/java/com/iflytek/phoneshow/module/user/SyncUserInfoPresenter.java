/*
 * Refreshes the stored user profile from the server as a daemon task. doTaskAsync posts a q_muser
 * request with the stored phone and user id, and onRequestResponse saves any returned user, which
 * also sends the login broadcast. Nothing is sent when no user is stored.
 */
package com.iflytek.phoneshow.module.user;

import android.content.Context;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.libdaemonprocess.DaemonTask;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;

public class SyncUserInfoPresenter implements RequestCallback, DaemonTask {

	private Context mContext;
	private SmartCallPostRequest<q_muser> request;

	@Override
	public void onRequestResponse(HttpResponse2 response, int requestCode) {
		if (response == null || !response.requestSuc()) {
			return;
		}

		// The cast relies on q_muser declaring MatrixUserResult as its result type.
		MatrixUserResult result = (MatrixUserResult) response;
		if (result.data!= null) {
			UserManager.getInstance(mContext).saveUserInfo(result.data);
		}
	}

	@Override
	public void doTaskAsync(Context context) {
		mContext = context.getApplicationContext();
		MatrixUser user = UserManager.getInstance(context).getUserInfo();
		if (user != null) {
			q_muser params = new q_muser();
			SmartCallReqParamsUtils.setCommonParams(params, context);
			params.phone = user.phone;
			params.usid = user.userid;
			request = new SmartCallPostRequest<q_muser>(
					SIDManager.getSID(context), this, params);
			request.startRequest(context);
		}

	}

}
