/*
 * Opens a DIY ring business for a caller in two requests and reports the result through
 * DiyRingtoneListener. openDiyRing checks the caller and the session config. When the config asks
 * for confirmation, it first shows an AskDialog titled with the ring and business names.
 * sendOpenRequest then builds an OpenRingRequest, shows a non-cancelable progress dialog and asks
 * for the server time. onHttpRequestCompleted stamps that time on the stored request, sends it and
 * maps its reply to success, registration or tip callbacks, using the context that sendOpenRequest
 * stored.
 */
package com.iflytek.ui.bussness;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.TimedProtocol;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.SessionManager;
import com.iflytek.utility.Logger;
import com.iflytek.voiceshow24.R;

public class DiyRingtoneOpener implements DialogInterface.OnCancelListener,
		CustomProgressDialog.OnTimeoutListener, HttpRequestListener {

	/**
	 * Task for the time request, then for the open request; onCancel cancels it and clears it.
	 */
	private BaseRequest requestTask = null;
	/**
	 * Open request waiting for the server time. The reply handler stamps and sends it on code 114
	 * and passes it to success callbacks for codes other than 104.
	 */
	private TimedProtocol openRequest = null;

	private Context context;
	private AskDialog confirmDialog = null;
	private CustomProgressDialog progressDialog;

	private DiyRingtoneListener callback;

	private ColorringOpener.NotAvailableListener notAvailableListener;
	
	private DiyResultCallback diyCallback;

	public void setCallback(DiyRingtoneListener callback) {
		this.callback = callback;
	}

	/**
	 * Null until sendOpenRequest has run, because only that method sets the context.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Returns without any callback when the caller is null or blank or when there is no config.
	 * Without confirmation, any type is sent as given.
	 */
	public void openDiyRing(final Context context, final String caller,
			final String ringId, final int type, final String userName,
			final String gender) {

		final ConfigInfo config = SessionManager.getInstance().getConfig();
		if (caller == null || "".equals(caller.trim()) || config == null)
			return;

		// With confirmation on, type 3 (both rings) and type 2 get a dialog; type 1 (the colour ring
		// business) was confirmed in the open dialog that calls this. Any other type returns here
		// and nothing is sent.
		if (config.isNeedRingConfirm() && type != 1) {
			String title;
			String message;
			if (type == 3) {
				title = String.format(
						context.getString(
								R.string.confirm_open_both_ring_title),
						getRingName(context), getBusinessName(context));
				message = String.format(
						context.getString(
								R.string.ask_confirm_open_both_ring_message),
						getRingName(context), getBusinessName(context));
			} else if (type == 2) {
				title = String.format(
						context.getString(R.string.confirm_opendiyring_title),
						getBusinessName(context));
				message = String.format(
						context.getString(
								R.string.ask_confirm_opendiyring_message),
						getBusinessName(context));
			} else {
				return;
			}
			// Cancel does nothing and no callback fires; only confirm sends the request.
			confirmDialog = new AskDialog(context, title, message);
			confirmDialog
					.setListener(new AskDialog.Listener() {

						@Override
						public void onAskDialogConfirm() {
							sendOpenRequest(context, caller, ringId, type,
									userName, gender);
						}

						@Override
						public void onAskDialogCancel() {
						}
					});

			confirmDialog.show();
			return;
		}

		sendOpenRequest(context, caller, ringId, type, userName, gender);
	}

	/**
	 * Sets the context that every later callback and tip uses. The progress dialog is built with
	 * canCancel false, so it gets no cancel listener.
	 */
	private void sendOpenRequest(Context context, String caller,
			String ringId, final int type, String userName, String gender) {
		this.context = context;

		OpenRingRequest openRequest = new OpenRingRequest();
		openRequest.setCaller(caller);
		openRequest.setRingId(ringId);
		openRequest.setType(type);
		openRequest.setUserName(userName);
		openRequest.setGender(gender);
		this.openRequest = openRequest;

		showProgress(context, false, 0);

		// the server time first (114), then the open request stamped with it
		GetSysTimeRequest timeRequest = new GetSysTimeRequest();
		requestTask = RequestFactory.createRequest(timeRequest, this,
				timeRequest.getCommandId(), context);
	}

	public interface DiyRingtoneListener {

		/** 开通彩铃或彩铃提交 */
		void onDiyRingtoneSuccess(int actionId, Protocol request,
				BaseResult result);

		/** 开通彩铃需用户填写信息 */
		void onNeedRegRingtoneUser(int rtnCode, String beginTime);

		/** 开通彩铃出错信息回调 */
		void onDiyTipError(String tip);

	}

	/**
	 * Receives failures with return code 5014, together with the request code, the stored open
	 * request and the result.
	 */
	public interface DiyResultCallback{
		void onDiyResult(int actionId, Protocol request,
					BaseResult result);
	}

	/**
	 * Code 114 (system time) is a middle step, so the progress dialog stays up for it unless it
	 * fails. Every other code ends the flow and dismisses it.
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestCode) {
		// 114: system time request
		if (114 != requestCode || result == null || !result.requestSuccess()) {
			dismissProgress();
		}

		// A null reply gives a tip only for the time request; a null reply to the open request
		// ends silently.
		if (result == null) {
			if (114 == requestCode) {
				notifyTipError(context.getString(R.string.open_diyring_failed));
			}
			return;
		}

		if (result.requestSuccess()) {
			switch (requestCode) {
			// A 104 success passes no request object; other success codes pass the stored open
			// request.
			case 104:
				notifySuccess(requestCode, null, result);
				break;

			case 114:
				// 保存彩铃，请求系统时间
				Logger.log("bussness", "\u8bf7\u6c42\u7cfb\u7edf\u65f6\u95f4\u63a5\u53e3\u6210\u529f");
				// The cast expects a GetSysTimeResult. The stamped open request is then sent under
				// its own command id.
				GetSysTimeResult getTimeResult = (GetSysTimeResult) result;
				openRequest.setSysTime(getTimeResult.getSysTime());

				Logger.log("bussness", "\u8bf7\u6c42\u4fdd\u5b58\u5f69\u94c3\u63a5\u53e3");
				requestTask = RequestFactory.createRequest(openRequest, this,
						openRequest.getCommandId(), context);
				break;
			default:
				notifySuccess(requestCode, openRequest, result);
				break;
			}

		} else {
			// Return codes map to registration kinds: 7010 gives 1, 7011 gives 2, 7019 gives 3.
			// 5014 goes to diyCallback only when one is set, otherwise it falls through to the
			// not-available check. Any other failure reports a tip only for request 104 or 114.
			String rtnCode = result.getReturnCode();
			String rtnDesc = result.getReturnDesc();

			if ("7010".equalsIgnoreCase(rtnCode)) {
				notifyNeedRegister(1, rtnDesc);
				
			} else if ("7011".equalsIgnoreCase(rtnCode)) {
				notifyNeedRegister(2,
						rtnDesc);
				
			} else if ("7019".equalsIgnoreCase(rtnCode)) {
				notifyNeedRegister(3,
						rtnDesc);
			} else if (diyCallback != null && "5014".equalsIgnoreCase(rtnCode)) {
				diyCallback.onDiyResult(requestCode, openRequest, result);
			} else if(ReturnCodeHelper.isBusinessNotAvailable(rtnCode) && notAvailableListener != null){
				notAvailableListener.onBussnessNotAvailable();			
		
			} else if (requestCode == 104 || requestCode == 114) {
				notifyTipError(context.getString(R.string.open_diyring_failed));
			}

		}
	}

	@Override
	public void onHttpRequestError(int requestCode, int errorType,
			String errorMsg) {
		// An error at either step hides the dialog and shows the generic retry tip.
		dismissProgress();
		notifyTipError(context.getString(R.string.network_exception_retry_later));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
	}

	protected void notifySuccess(int actionId, Protocol request,
			BaseResult result) {
		if (callback != null) {
			callback.onDiyRingtoneSuccess(actionId, request, result);
		}
	}

	/**
	 * beginTime is not passed on: listeners always get null as the second argument, with actionId
	 * as the registration kind.
	 */
	protected void notifyNeedRegister(int actionId, String beginTime) {
		if (callback != null) {
			callback.onNeedRegRingtoneUser(actionId, null);
		}
	}

	protected void notifyTipError(String tip) {
		if (callback != null) {
			callback.onDiyTipError(tip);
		}
	}

	/**
	 * timeoutMs goes to the dialog constructor; sendOpenRequest passes 0.
	 */
	protected void showProgress(Context context, boolean canCancel,
			int timeoutMs) {
		progressDialog = new CustomProgressDialog(context, timeoutMs);
		progressDialog.setOnTimeoutListener(this);
		progressDialog.setCancelable(canCancel);
		if (canCancel) {
			progressDialog.setOnCancelListener(this);
		}
		progressDialog.show();
	}

	protected void dismissProgress() {
		// The field is cleared after dismissal, so later calls do nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Cancels the request through onCancel, hides the dialog and shows a timeout tip. It relies on
	 * sendOpenRequest having set the context.
	 */
	@Override
	public void onTimeout(CustomProgressDialog progressBar, int level) {
		onCancel(progressDialog);
		dismissProgress();

		notifyTipError(getContext().getString(R.string.network_timeout));

	}

	/**
	 * Returns the alternate business-name string when the account's mOptType is 2. Otherwise it
	 * returns business_name, which also covers a missing config or missing account info.
	 */
	private String getBusinessName(Context context) {
	    ConfigInfo config = SessionManager.getInstance().getConfig();
	    if(config != null) {
	    	AccountInfo accountInfo = config.getAccountInfo();
	    	if(accountInfo != null) {
	    		if(accountInfo.mOptType == 2) {
	    			return  context.getString(R.string.unicom_business_name);
	    		}
	    	}
	    }
		return context.getString(R.string.business_name);
	}
	
	/**
	 * Follows the same rule as getBusinessName: the xuanling string when mOptType is 2, otherwise
	 * ring.
	 */
	public String getRingName(Context context) {
		ConfigInfo config = SessionManager.getInstance().getConfig();
	    if(config != null) {
	    	AccountInfo accountInfo = config.getAccountInfo();
	    	if(accountInfo != null) {
	    		if(accountInfo.mOptType == 2) {
	    			return  context.getString(R.string.xuanling);
	    		}
	    	}
	    }
		return context.getString(R.string.ring);
	}
}
