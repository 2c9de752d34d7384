/*
 * Builds a q_cols GET request with the common parameters and the context's SID, then starts it
 * with the caller's callback. Only the most recent request is kept in the field.
 */
package com.iflytek.phoneshow.fragments;

import android.content.Context;

import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.res.model.q_cols;
import com.iflytek.phoneshow.module.user.SIDManager;

public class ThemeTittleLogic implements IThemeTittleLogic {

	private Context context = null;

	private SmartCallGetRequest<q_cols> qColsRequest = null;

	public ThemeTittleLogic(Context ctx) {
		this.context = ctx;
	}

	@Override
	public void loadTittle(RequestCallback callback) {
		// An earlier request is cancelled and dropped before the new one is built, so repeated
		// calls keep one live request here.
		if (qColsRequest != null) {
			qColsRequest.cancel();
			qColsRequest = null;
		}
		q_cols qColsReq = new q_cols();
		SmartCallReqParamsUtils.setCommonParams(qColsReq, context);
		qColsRequest = new SmartCallGetRequest<q_cols>(
				SIDManager.getSID(context), callback, qColsReq);
		// With a null context the request is still built but never started.
		if (context != null) {
			qColsRequest.startRequest(context);
		}
	}
}
