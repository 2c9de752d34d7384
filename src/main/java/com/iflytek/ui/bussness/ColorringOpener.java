/*
 * Runs a colour-ring request in two steps and reports the outcome through ColorringCallback.
 * Either setColorring method stores the context and the TimedProtocol to send, and may first wait
 * for a confirm dialog. It then shows a progress dialog, posts a 30-second timeout message to the
 * handler and asks for the server time (request code 114). When the time arrives,
 * onHttpRequestCompleted stamps it on the stored request and sends it. The final reply is sorted
 * by request code and return code into callback calls and updates to the user's ring status in the
 * session config; a second call made before the first flow ends replaces the stored request and
 * task.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.RingStatusCache;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.DiyRingDialog;
import com.iflytek.control.dialog.PleaseCallOpenColorringDialog;
import com.iflytek.control.dialog.SetRingConfirmDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.TimedProtocol;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.BackgroundRequestManager;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.SessionManager;
import com.iflytek.ui.data.TaskDataStore;
import com.iflytek.ui.helper.FreeTipsHelper;
import com.iflytek.utility.Logger;
import com.iflytek.voiceshow24.R;

public class ColorringOpener implements DialogInterface.OnCancelListener,
						CustomProgressDialog.OnTimeoutListener,
						HttpRequestListener {

	/**
	 * Task of whichever request is in flight: first the time request, then the open request.
	 * cancelRequest cancels it and clears it.
	 */
	private BaseRequest requestTask = null;
	/**
	 * Sent only after the server time comes back; setSysTime stamps it just before it goes out.
	 */
	private TimedProtocol openRequest = null;

	private Context context;
	private CustomProgressDialog progressDialog;
	private ColorringCallback callback = null;
	/**
	 * Ring kind of the current flow: "2" from setColorringWithConfirm and "1" from
	 * setColorringByRingtone. It is passed back in the expiry callback and in registration
	 * notices.
	 */
	private String ringType ;
	/**
	 * Codes passed to onOrderRingtoneSuccess: TYPE_SUBMIT for request 162, TYPE_ORDER for 214, and
	 * TYPE_DEFAULT for other successes and for return code 7021. They are not final, so any class
	 * can reassign them.
	 */
	public static int TYPE_DEFAULT = 0;
	public static int TYPE_SUBMIT = 1;
	public static int TYPE_ORDER = 2;
	/**
	 * Becomes false once setProgressDialog supplies a dialog that belongs to the caller.
	 */
	private boolean ownsProgressDialog = true;
	private NotAvailableListener notAvailableListener;
	
	/**
	 * Built without a Looper argument, so it handles messages on the looper of the thread that
	 * creates the opener. Message 0 is the 30-second request timeout, and
	 * removeCallbacksAndMessages(null) drops it when a final reply, an error or a cancel arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
            {
				case 0:
					onRequestTimeout();
					break;
				default: break;
             }
		}
    };
	
	/**
	 * Shows SetRingConfirmDialog only when needConfirm is true; otherwise the flow starts at once.
	 * When the session config is missing, the method only logs, and nothing is sent or reported.
	 */
	public void setColorringWithConfirm(final Context context, final TimedProtocol openRequest, String ringName,
			String operatorInfo, String fee, String deadline, String suitName, final boolean needConfirm){
		this.context = context;
		this.openRequest = openRequest;

		ringType = "2";
		
		final ConfigInfo config = SessionManager.getInstance().getConfig();
		
		if (config == null) {
		    Logger.log("ringdebug", "Config is null");
		} else if (needConfirm) {
			new SetRingConfirmDialog(context, ringName, config.getCaller(),
					new SetRingConfirmDialog.Listener() {

						@Override
						public void onConfirm() {
							showProgress(ColorringOpener.this.context, false); 
							// The timeout is armed before the time request, so a reply that never
							// arrives still ends the flow after 30000 ms.
							handler.sendEmptyMessageDelayed(0, 30000);
							requestSystemTime(context);
							// onSetColorring fires as soon as the request starts, not when it
							// succeeds.
							if(callback != null)
								callback.onSetColorring("2");
						}

						@Override
						public void onCancel() {
							// Cancelling the confirm dialog sends nothing; only the callback is
							// told.
							if(callback != null)
								callback.onCancelSet("2");
						}

					}).showDialog();

		} else {
			showProgress(ColorringOpener.this.context, false); 
			handler.sendEmptyMessageDelayed(0, 30000);
			requestSystemTime(context);
		}
	}

	/**
	 * Follows the same flow as setColorringWithConfirm, but uses ring type "1" and confirms
	 * through DiyRingDialog. cancelFreeDiyRingActivity runs first, even when the config is missing
	 * and nothing else happens.
	 */
	public void setColorringByRingtone(final Context context, final TimedProtocol openRequest, String ringID, 
			boolean isOpenDiyRing, String callerID,
			final boolean needConfirm) {
		KuRingManagerService.cancelFreeDiyRingActivity(context);
		
		this.context = context;
		this.openRequest = openRequest;
		ringType = "1";

		final ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config == null) {
		    Logger.log("ringdebug", "Config is null");
		} else if (needConfirm) {
			// Hides a dialog left from an earlier step before the confirm dialog appears. The
			// field is kept, so on confirm showProgress shows the same instance again.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			new DiyRingDialog(context, ringID, null, isOpenDiyRing, callerID, 
					new DiyRingDialog.ConfirmListener() {

						@Override
						public void onConfirm() {
							showProgress(ColorringOpener.this.context, false); 
							handler.sendEmptyMessageDelayed(0, 30000);
							requestSystemTime(context);
							if (callback != null) {
								callback.onSetColorring("1");
							}
						}
					}).show();

		} else {
			showProgress(ColorringOpener.this.context, false); 
			handler.sendEmptyMessageDelayed(0, 30000);
			requestSystemTime(context);
		}
	}

	/**
	 * A null dialog is ignored, and the opener keeps its own. Call this before a setColorring
	 * method, because showProgress reuses any non-null dialog instead of creating one.
	 */
	public void setProgressDialog(CustomProgressDialog progressDialog) {
		if (progressDialog != null) {
			this.ownsProgressDialog = false;
			this.progressDialog = progressDialog;
		}
	}
	
	public void cancelRequest() {
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
	}

	/**
	 * The reply arrives in onHttpRequestCompleted with code 114. The task is kept so cancelRequest
	 * can stop it.
	 */
	protected void requestSystemTime(Context context) {
		GetSysTimeRequest getSysTimeRequest = new GetSysTimeRequest();

		requestTask = RequestFactory.createRequest(getSysTimeRequest, this,
				getSysTimeRequest.getCommandId(), context);
	}

	public void setCallback(ColorringCallback callback) {
		this.callback = callback;
	}

	public void setNotAvailableListener(
			NotAvailableListener notAvailableListener) {
		this.notAvailableListener = notAvailableListener;
	}

	public interface NotAvailableListener {
		public void onBussnessNotAvailable();
	}

	public interface ColorringCallback {

		void onOpenRingtoneSuccess(BaseResult result);

		void onOrderRingtoneSuccess(BaseResult result, int code);

		void onNoCaller();

		void onNeedRegRingtoneUser(int rtnCode, String beginTime);

		void onRingTipError(String tip);

		void onCancelSet(String ringType);

		void onSetColorring(String ringType);

		void onShowFreeActivity(int code, FreeTips tips);

		void onShowFreeActivityExpire(int code, FreeTips tips, String ringType);

	}

	protected void notifyOpenSuccess(BaseResult result) {
		if (callback != null) {
			callback.onOpenRingtoneSuccess(result);
		}
	}

	protected void notifyOrderSuccess(BaseResult result, int code) {
		if (callback != null) {
			callback.onOrderRingtoneSuccess(result, code);
		}
	}

	protected void notifyNoCaller() {
		if (callback != null) {
			callback.onNoCaller();
		}
	}

	/**
	 * Hides the progress dialog outright, even one supplied through setProgressDialog, before the
	 * callback runs.
	 */
	protected void notifyNeedRegister(int rtnCode, String beginTime) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (callback != null) {
			callback.onNeedRegRingtoneUser(rtnCode, beginTime);
		}
	}

	protected void notifyTipError(String tip) {
		if (callback != null) {
			callback.onRingTipError(tip);
		}
	}

	/**
	 * The cancel listener is attached only when canCancel is true. Both setColorring paths pass
	 * false, so the user cannot cancel this dialog.
	 */
	protected void showProgress(Context context, boolean canCancel) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(context);
		}
		progressDialog.setOnTimeoutListener(this);
		// Here a stalled request is ended by the handler's 30-second message; onTimeout in this
		// class is empty.
		progressDialog.setTimeoutMillis(-1);
		progressDialog.setCancelable(canCancel);
		if (canCancel) {
			progressDialog.setOnCancelListener(this);
		}
		progressDialog.show();
	}

	protected void dismissProgress() {
		// A dialog owned by the caller stays on screen and only becomes cancelable; the field
		// keeps pointing at it.
		if (!ownsProgressDialog) {
			progressDialog.setCancelable(true);
			return;
		}
		
		// The field is cleared after dismissal, so the next showProgress builds a new dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog progressBar, int level) {
	}

	/**
	 * Runs from handler message 0. It hides the dialog, cancels whichever request is in flight and
	 * reports a network-timeout tip.
	 */
	private void onRequestTimeout() {
		dismissProgress();
		cancelRequest();
		notifyTipError(context.getString(R.string.network_timeout));
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The pending timeout is dropped first, so a cancelled flow does not report a timeout
		// later.
		handler.removeCallbacksAndMessages(null);
		cancelRequest();
	}

	/**
	 * Handles a successful request 162, whose reply must be a SubmitColorringTaskResult. The
	 * result is cached, status polling starts, and the tip is saved with a leading check mark. The
	 * tip also replaces the result's return description before the callback sees it.
	 */
	private void handleSubmitResult(BaseResult result) {
        CacheForEverHelper.cacheSubmitResult((SubmitColorringTaskResult) result);
        String tip = context.getString(R.string.submit_setring_tip);
        KuRingManagerService.startQueryBusinessStatus(context);
                
        TaskDataStore.saveTip(context, "\u221a " + tip); //\u221a对号
        result.setReturnDesc(tip);
        notifyOrderSuccess(result, TYPE_SUBMIT);
	}
	
	private void handleOrderResult(BaseResult result) {
		notifyOrderSuccess(result, TYPE_ORDER);
	}
	
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestCode) {
		// 114: system time request
		if (114 != requestCode) {
			// Every code except 114 ends the flow here. The 114 reply must keep the dialog and the
			// timeout running for the open request that follows.
			dismissProgress();
			handler.removeCallbacksAndMessages(null);
		}

		// A null reply reports nothing. For request 114 the dialog stays up until the 30-second
		// message fires.
		if (result == null)
			return;

		if (result.requestSuccess()) {
			if (104 == requestCode) {
				notifyOpenSuccess(result);
			} else if (162 == requestCode) {
			    handleSubmitResult(result);
			    // A successful submit sets the user's ring status to "1" in the config.
			    ConfigInfo config = SessionManager.getInstance().getConfig();
			    if (config != null) {
			        config.setUserRingStatus2("1", true);
			    }
			} else if (214 == requestCode) {
				handleOrderResult(result);
			} else if (114 == requestCode) {
				// 保存彩铃，请求系统时间
				GetSysTimeResult getTimeResult = (GetSysTimeResult) result;
				// The cast expects a GetSysTimeResult. The stamped request is sent next, and its
				// reply comes back here under its own command id.
				openRequest.setSysTime(getTimeResult.getSysTime());

				requestTask = RequestFactory.createRequest(openRequest, this,
						openRequest.getCommandId(), context);

			} else {
				// Any other success counts as a plain order. The callback gets TYPE_DEFAULT, then
				// ring and DIY ring status are both set to "1" in the config and cached under the
				// user id.
				notifyOrderSuccess(result, TYPE_DEFAULT);
				// 主动更新配置信息中用户的彩铃状态
				ConfigInfo config = SessionManager.getInstance().getConfig();
				if (config != null) {
					config.setUserRingStatus2("1", true);
					config.setUserDIYRingStatus2("1", true, context);
					RingStatusCache.saveRingStatus("1", config.getUserId());
					RingStatusCache.saveDiyRingStatus("1", config.getUserId());
				}
			}

		} else {
			if (requestCode == 104) {
				notifyTipError(context.getString(R.string.open_ring_failed));
			} else if (214 == requestCode) {
			    // Return code 7100 on an order shows the call-to-open dialog instead of a tip.
			    if ("7100".equals(result.getReturnCode())) {
			        showCallOpenDialog();
			    } else {
			        notifyTipError(result.getReturnDesc());
			    }
			} else if (114 == requestCode) {
				// The cleanup at the top of the method skips 114, so a failed time request hides
				// the dialog and drops the timeout here.
				dismissProgress();
				handler.removeCallbacksAndMessages(null);
				notifyTipError(result.getReturnDesc());
			} else {
				String rtnCode = result.getReturnCode();
				// The remaining failures must be ShareResult. The shared freeTips field is cleared
				// first, so tips from an earlier reply do not carry over.
				ShareResult mResult = (ShareResult) result;
				BackgroundRequestManager.freeTips = null;
				
				if (FreeTipsHelper.isSupported(context)) {
					FreeTips mFreeTips = mResult.mFreeTips;
					int code = ReturnCodeHelper.toActionCode(rtnCode);						
					// When tips are present: taken and normal shows the free activity and stops.
					// Taken and short stores the tips in BackgroundRequestManager and continues to
					// the return-code checks. Not taken but expired shows the expiry, sets DIY
					// ring status to "0" and stops. Any other state falls through.
					if (mFreeTips != null) {
						if (mFreeTips.isTake()) {
							if (mFreeTips.isNormalFree()) {
								if (callback != null) {
									callback.onShowFreeActivity(code, mFreeTips);
								}
								return;
							} else if (mFreeTips.isShortFree()) {
								BackgroundRequestManager.freeTips = mFreeTips;
							}
						} else if (mFreeTips.isExpire()) {
							if (callback != null) {
								callback.onShowFreeActivityExpire(code, mFreeTips, ringType);
							}
							
							ConfigInfo config = SessionManager.getInstance().getConfig();
								if (config != null) {
								config.setUserDIYRingStatus2("0", true, context);
							}
							return;
						}
					}
				}

				// Codes 7010, 7011 and 7019 ask for registration with kinds 1, 2 and 3. They reset
				// ring status, DIY ring status or both to "0", and ringType goes in as the second
				// argument.
				if ("7010".equalsIgnoreCase(rtnCode)) {

					notifyNeedRegister(1, ringType);
					ConfigInfo config = SessionManager.getInstance().getConfig();
					if (config != null) {
						config.setUserRingStatus2("0", true);
					}
				} else if ("7011".equalsIgnoreCase(rtnCode)) {
					notifyNeedRegister(2, ringType);
					ConfigInfo config = SessionManager
							.getInstance().getConfig();
					if (config != null) {
						config.setUserDIYRingStatus2("0", true, context);
					}
				} else if ("7019".equalsIgnoreCase(rtnCode)) {

					notifyNeedRegister(3, ringType);
					ConfigInfo config = SessionManager
							.getInstance().getConfig();
					if (config != null) {
						config.setUserRingStatus2("0", true);
						config.setUserDIYRingStatus2("0", true, context);
					}
				} else if ("7023".equalsIgnoreCase(rtnCode)) {
	                 notifyTipError(result.getReturnDesc());
	             } else if ("1501".equalsIgnoreCase(rtnCode)) {
					
	            	 notifyNoCaller();
	             } else if(ReturnCodeHelper.isBusinessNotAvailable(rtnCode) && notAvailableListener != null){
	     			notAvailableListener.onBussnessNotAvailable();
	     			
	     		} else if ("7038".equals(rtnCode)) {
	     		    notifyTipError(result.getReturnDesc());
	     		} else if ("7021".equalsIgnoreCase(rtnCode)) {
	     			// Code 7021 is reported as a success with TYPE_DEFAULT, and no status is
	     			// updated.
	     			notifyOrderSuccess(result, TYPE_DEFAULT);
	     		} else {
					notifyTipError(result.getReturnDesc());
				}
			}
		}

	}

	@Override
	public void onHttpRequestError(int requestCode, int errorType,
			String errorMsg) {
		// A transport error at either step drops the timeout, hides the dialog and shows one
		// generic retry tip.
		handler.removeCallbacksAndMessages(null);
		dismissProgress();
		notifyTipError(context.getString(R.string.network_exception_retry_later));
	}

	/**
	 * Casts the context to Activity, so the 214 flow needs an Activity context. The dialog is
	 * built on the UI thread through runOnUiThread.
	 */
	private void showCallOpenDialog() {
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PleaseCallOpenColorringDialog dialog = new PleaseCallOpenColorringDialog(context);
				dialog.show();
			}
		});
	}
}
