/*
 * Sends a colour-ring submit request, or a make-and-submit request, and reports the outcome
 * through SubmitCallback. Each entry method reads the caller number and user id from the session
 * config and returns silently when either is missing. It then sends the request with this object
 * as listener and shows a cancelable progress dialog. Replies and errors are posted to the UI
 * thread of the Activity that the context must be, where the dialog is hidden and the callback
 * fires.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.makeandsubmitcolorringtask.MakeAndSubmitColorringTaskRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SessionManager;
import com.iflytek.voiceshow24.R;

public class ColorringSubmitter implements DialogInterface.OnCancelListener,
						CustomProgressDialog.OnTimeoutListener,
						HttpRequestListener {

	/**
	 * The request in flight; onCancel, also reached from onTimeout, cancels it and clears it.
	 */
	private BaseRequest requestTask = null;

	private Context context;
	private CustomProgressDialog progressDialog;
	private SubmitCallback callback;

	/**
	 * Nothing is sent or reported when the config is null, the user id is null, or the caller is
	 * null or blank after trimming. The session key comes from MyApplication.
	 */
	public void submitColorring(Context context, int setRingMode, String callerId, String userName, String userId,
			String gender, boolean hasAgreed, String migTuneId) {
		this.context = context;
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			String scookie = config.getUserId();
			if (scookie == null || caller == null || "".equals(caller.trim())) {
				return;
			}
			SubmitColorringTaskRequest submitRequest = new SubmitColorringTaskRequest(setRingMode,
					caller, scookie, callerId, userName, userId, gender,
					hasAgreed, MyApplication.getInstance().getSessionKey());
			submitRequest.setMigTuneId(migTuneId);
			requestTask = RequestFactory.createRequest(submitRequest, this,
					submitRequest.getCommandId(), context);
			showProgress(this.context, true, 0);
		}
	}

	/**
	 * Uses the same guard and flow as submitColorring. Script info, word id, effect type and score
	 * info are added through setters after construction.
	 */
	public void makeAndSubmitColorring(Context context, int setRingMode,
			String callerID,
			String movieID, boolean hasAgreed, String movieName, 
			UploadScriptInfo scriptInfo, String wordID,
			int shortEffType, String scoreInfo, String dubID) {
		this.context = context;
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			String scookie = config.getUserId();
			if (scookie == null || caller == null || "".equals(caller.trim())) {
				return;
			}

			MakeAndSubmitColorringTaskRequest submitRequest = new MakeAndSubmitColorringTaskRequest(setRingMode, 
					caller, scookie,
					callerID, movieID, hasAgreed, movieName, dubID);
			submitRequest.setScriptInfo(scriptInfo);
			submitRequest.setWordId(wordID);
			submitRequest.setShortEffType(shortEffType);
			submitRequest.setScoreInfo(scoreInfo);
			requestTask = RequestFactory.createRequest(submitRequest, this,
					submitRequest.getCommandId(), context);
			showProgress(this.context, true, 0);
		}
	}

	public void setCallback(SubmitCallback callback) {
		this.callback = callback;
	}

	public interface SubmitCallback {

		void onSubmitSuccess(SubmitColorringTaskResult result);

		void onSubmitError(String errorMsg);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
		// A null reply is handled as a network error, so the callback gets the retry message.
		if (result == null) {
			onHttpRequestError(-1, requestCode,
					null);
		} else {
			((Activity) context).runOnUiThread(new Runnable() { // 在UI线程中执行

						@Override
						public void run() {
							dismissProgress();
							if (result.requestSuccess()) {
								// A successful reply must be a SubmitColorringTaskResult, and it
								// is cached before the callback sees it.
								SubmitColorringTaskResult mResult = (SubmitColorringTaskResult) result;
								CacheForEverHelper.cacheSubmitResult(mResult);
								if (callback != null) {
									callback.onSubmitSuccess(mResult);
								}
							} else {
								if (callback != null) {
									callback.onSubmitError(result
											.getReturnDesc());
								}
							}
						}
					});
		}
	}

	@Override
	public void onHttpRequestError(int requestCode, int errorType,
			String errorMsg) {
		((Activity) context).runOnUiThread(new Runnable() { // 在UI线程中执行

					@Override
					public void run() {
						dismissProgress();
						if (callback != null) {
							callback.onSubmitError(context
									.getString(R.string.network_exception_retry_later));
						}
					}
				});
	}

	/**
	 * Builds a new dialog on every call and replaces the field. timeoutMs goes to the dialog
	 * constructor, and onTimeout runs when the dialog reports a timeout.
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
		// The field is cleared after dismissal, so a later dismissProgress call does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog progressBar, int level) {
		// Cancels the request through onCancel, then reports a timeout to the callback.
		onCancel(progressDialog);
	
		if (callback != null) {
			callback.onSubmitError(context
					.getString(R.string.network_timeout));
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel by the user only stops the request; the callback is not told.
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
	}
}
