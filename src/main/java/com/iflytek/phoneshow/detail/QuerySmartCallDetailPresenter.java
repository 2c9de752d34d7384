/*
 * Fetches a show's details by id and reports them to a listener, retrying failed requests until a
 * 15-second deadline. request with a SmartCallBaseInfo sets the deadline and sends.
 * onRequestResponse resends with the same id while time remains. Otherwise it reports the result
 * with a state: 1 for no result, 3 for a server-side failure, 0 for success, or the request's own
 * action.
 */
package com.iflytek.phoneshow.detail;

import android.content.Context;

import com.iflytek.common.util.log.Logger;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phoneshow.module.res.model.QScDetailResult;
import com.iflytek.phoneshow.module.res.model.q_scdetail;
import com.iflytek.phoneshow.module.user.SIDManager;

public class QuerySmartCallDetailPresenter implements RequestCallback {
	private Context context;

	private OnRequestSmartCallDetailListener listener;

	private SmartCallGetRequest<q_scdetail> request;

	private q_scdetail requestParams;

	/**
	 * Stays 0 until a timed request is made, and without one any failure is reported at once.
	 */
	private long stopTime = 0l;

	private String id = null;

	public QuerySmartCallDetailPresenter(
			OnRequestSmartCallDetailListener onRequestSmartCallDetailListener) {
		listener = onRequestSmartCallDetailListener;
	}

	private void request(Context context, String id, boolean setTimeout) {
		// Any earlier request is cancelled so only the latest one can answer.
		if (request != null) {
			request.cancel();
			request = null;
		}

		if (requestParams == null) {
			requestParams = new q_scdetail();
		}

		this.id = id;

		this.context = context;
		// Retries pass false so the deadline from the first call is kept: started at t, a failure
		// at t+5 s is resent, and one at t+16 s is reported.
		if (setTimeout) {
			// 15秒 超时 发会调
			stopTime = System.currentTimeMillis() + 15 * 1000;
		}

		SmartCallReqParamsUtils.setCommonParams(requestParams, context);

		requestParams.scid = id;
		request = new SmartCallGetRequest<q_scdetail>(
				SIDManager.getSID(context), this, requestParams);
		request.startRequest(context);
	}

	public void request(Context context, SmartCallBaseInfo scBaseInfo) {
		request(context, scBaseInfo.id, true);
	}

	@Override
	public void onRequestResponse(HttpResponse2 response, int action) {
		Logger.getDefaultLogger().error("devtag", "请求详情,返回");
		QScDetailResult result = (QScDetailResult) response;

		if (result == null) {
			listener.onRequestSmartCallDetailResponse(null, 1);
		} else if (action != 0) {
			if (System.currentTimeMillis() < stopTime) // 未 超时局
			{
				request(context, id, false);
			} else {
				listener.onRequestSmartCallDetailResponse(result, action);
			}

		} else {
			if (!result.requestSuc()) {
				// 各种错误码处理
				listener.onRequestSmartCallDetailResponse(result, 3);
			} else {
				listener.onRequestSmartCallDetailResponse(result, 0);
			}
		}

	}

	public void cancelRequest() {
		if (request != null)
			request.cancelReq();
	}

	public interface OnRequestSmartCallDetailListener {
		public void onRequestSmartCallDetailResponse(QScDetailResult result,
				int state);
	}
}
