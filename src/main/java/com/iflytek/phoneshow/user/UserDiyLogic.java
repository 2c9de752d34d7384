/*
 * Requests pages of the user's DIY list. Each call cancels any request still held and starts a new
 * SmartCallGetRequest with common params, the given offset and a page size of 20; nothing is sent
 * when the context is null.
 */
package com.iflytek.phoneshow.user;

import android.content.Context;

import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.q_diylist;

/**
 * 我DIY的列表请求
 */
public class UserDiyLogic {
	private Context context;
	private SmartCallGetRequest<q_diylist> resRequest;
	private q_diylist requestParams;

	public UserDiyLogic(Context context) {
		super();
		this.context = context;
	}

	public void refresh(RequestCallback callback) {
		startRequest(0, 20, callback);
	}

	public void requestMore(RequestCallback callback, int offset) {
		startRequest(offset, 20, callback);
	}

	/**
	 * Sets px to the offset and ps to the page size as text. For example, requestMore(cb, 40)
	 * sends px 40 and ps "20".
	 */
	private void startRequest(int offset, int pagesize, RequestCallback callback) {
		if (null != resRequest) {
			resRequest.cancel();
			resRequest = null;
		}
		if (null != context) {
			requestParams = new q_diylist();
			SmartCallReqParamsUtils.setCommonParams(requestParams, context);
			requestParams.px = offset;
			requestParams.ps = String.valueOf(pagesize);
			resRequest = new SmartCallGetRequest<q_diylist>(
					SIDManager.getSID(context), callback, requestParams);
			resRequest.startRequest(context);
		}
	}

	public void getRequestParams() {

	}
}
