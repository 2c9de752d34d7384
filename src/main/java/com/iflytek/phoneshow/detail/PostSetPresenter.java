/*
 * Sets a show for the user through server requests, buying it first unless resType is "1". request
 * either sends the set request directly or sends a buy request. In the buy case it keeps id, type,
 * context and listener so that onRequestResponse can send the set request once the buy succeeds
 * and raise the stored purchase count. Every set response and every failed buy goes to the
 * listener.
 */
package com.iflytek.phoneshow.detail;

import android.content.Context;

import com.iflytek.common.util.ParseUtil;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.set.module.buy;
import com.iflytek.phoneshow.module.set.module.set;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.SmartCallSysCfg;
import com.iflytek.phoneshow.module.user.UserManager;

public class PostSetPresenter implements RequestCallback {

	private SmartCallPostRequest<buy> buyRequest;
	private SmartCallPostRequest<set> setRequest;

	private OnPhoneShowSetListener listener;

	private buy buy;

	private set set;

	private String type, id;

	private Context mContext;

	@Override
	public void onRequestResponse(HttpResponse2 response, int action) {
		// Responses are told apart by comparing their request object with the last buy request.
		if (response.getHttpRequest() == buyRequest) {
			BaseSmartCallResult result = (BaseSmartCallResult) response;
			if (action == 0) {
				if (result.requestSuc()) {
					requestSet(mContext, id, type, listener);
					SmartCallSysCfg sysCfg = UserManager.getInstance(mContext)
							.getCurUserSysCfg();
					if (sysCfg != null) {
						// A missing or unparseable count reads as 0, so "4" becomes "5" and a bad
						// value becomes "1".
						int count = ParseUtil.parseInt(sysCfg.buycnt, 0);
						count++;
						sysCfg.buycnt = String.valueOf(count);
						UserManager.getInstance(mContext).saveCurUserSysCfg(
								sysCfg);
					}
				} else if (listener != null) {
					listener.onSetResult(
							(BaseSmartCallResult) response, action);
				}
			} else if (2 == action) {
				if (listener != null) {
					listener.onSetResult(null, 2);
				}
			} else if (1 == action) {
				if (listener != null) {
					listener.onSetResult(null, 1);
				}
			}
		} else if (listener != null) {
			// Set responses are passed on with their action unchanged, whether they succeeded or
			// not.
			listener.onSetResult((BaseSmartCallResult) response,
					action);
		}

	}

	public void request(Context context,
			String curid,
			String resType,
			String curType,
			OnPhoneShowSetListener setListener) {
		// Only a pending set request is stopped here.
		cancel();

		if ("1".equalsIgnoreCase(resType)) {
			requestSet(context, curid, curType, setListener);
		} else {
			type = curType;
			mContext = context;
			listener = setListener;

			// The buy and set parameter objects are reused across calls and refilled with common
			// parameters each time.
			if (buy == null) {
				buy = new buy();
			}

			SmartCallReqParamsUtils.setCommonParams(buy, context);

			buy.scid = curid;
			buy.settype = curType;

			id = curid;

			String sid = SIDManager.getSID(context);
			buyRequest = new SmartCallPostRequest<buy>(sid, this,
					buy);
			buyRequest.startRequest(mContext);
		}

	}

	public void requestSet(Context context,
			String curId,
			String curType,
			OnPhoneShowSetListener setListener) {
		if (set == null) {
			set = new set();
		}

		mContext = context;
		SmartCallReqParamsUtils.setCommonParams(set, context);

		set.type = curType;
		set.scid = curId;

		listener = setListener;

		String sid = SIDManager.getSID(context);

		setRequest = new SmartCallPostRequest<set>(sid, this, set);
		setRequest.startRequest(context);
	}

	public void cancel() {
		if (setRequest != null) {
			setRequest.cancel();
			setRequest = null;
		}
	}

	public interface OnPhoneShowSetListener {
		public void onSetResult(BaseSmartCallResult response, int requestState);
	}
}
