/*
 * Runs the app's background server requests, started by action strings passed to handleAction and
 * finished in per-request result handlers that mostly write into caches or the session config.
 * Most requests go through RequestFactory with this object as the listener, and the completed and
 * error callbacks repost onto mainHandler and switch on the numeric request code. Two requests go
 * through a Volley RequestQueue and come back through onVolleyResponse keyed by requestId. Several
 * flows repeat themselves: the user-info query retries on a Timer for up to five attempts,
 * task-status polling runs on AlarmManager broadcasts with a budget that tickBusinessStatus counts
 * down and a 30-second timeout message, and the push account update re-arms its own alarm. Fields
 * that hold in-flight request handles and PendingIntents let the cancel methods stop them.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.RingStatusCache;
import com.iflytek.http.MultiFileDownloader;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolResponseListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesRequest;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesRequest;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusRequest;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelRequest;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult.VoiceModelItem;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult.VoiceModelRole;
import com.iflytek.http.protocol.revbs.QueryRevbsRequest;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;
import com.iflytek.push.PushManager;
import com.iflytek.ui.data.TaskDataStore;
import com.iflytek.ui.helper.CachePathManager;
import com.iflytek.ui.helper.DownLoadVoiceMoldeHelper;
import com.iflytek.ui.helper.DownloadStateManager;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.Logger;
import com.iflytek.common.system.NetworkUtils;
import com.iflytek.voiceshow24.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both listener interfaces, so one instance gets RequestFactory callbacks keyed by
 * request code and Volley callbacks keyed by requestId.
 */
public class BackgroundRequestManager implements HttpRequestListener,
		ProtocolResponseListener.VolleyCallback {

	/**
	 * 处理超时消息
	 */
	private WeakHandler messageHandler = new WeakHandler(this);
	/**
	 * Holds its owner only weakly, so a pending delayed message does not keep the manager
	 * reachable; once the owner has been collected, arriving messages are dropped.
	 */
	public static class WeakHandler extends Handler {
		private WeakReference<BackgroundRequestManager> owner;
		public WeakHandler(BackgroundRequestManager manager) {
			this.owner = new WeakReference<BackgroundRequestManager>(manager);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg) ;			
			BackgroundRequestManager outer = owner.get();
			if (outer != null){
				// The message's what value is the request code, so dispatchMessage can tell which
				// timeout fired.
				outer.dispatchMessage(msg.what) ;
			}
		}
	}
	
	/**
	 * 上下文
	 */
	private Context context;
	protected String userId;
	protected String channel;
	protected AlarmManager alarmManager;
	private RequestQueue requestQueue;

	/**
	 * Replaced by the "loginorbind" extra in handleAction. Only "bind_force", compared without
	 * case, changes the request, so a missing extra (null) acts like a plain login.
	 */
	private String loginMode = "login";
	/**
	 * Handle of the in-flight user-info request. It is cleared by cancelLoginQuery, after a
	 * successful save and after the final failure.
	 */
	private BaseRequest loginRequest;
	// 登录的次数
	private int loginAttempts;
	// 开启定时器
	private Timer retryTimer;
	// 定时器任务
	private TimerTask retryTask;

	// main线程的handler对象
	private Handler mainHandler = new Handler();

	/**
	 * Holds only the delayed runnable that clears the static freeTips, which lets
	 * cancelFreeDiyRing remove everything pending on it at once.
	 */
	private Handler freeTipsHandler = new Handler();

	//===========splash===========
	// splash请求
	private BaseRequest splashRequest;
	/**
	 * Set in two places: right away in downloadSplashImages, and inside the posted runnable in
	 * onSplashImagesResult.
	 */
	private MultiFileDownloader splashDownloader = null;
	// 下载线程的handler
	private Handler downloadHandler;

	//===========定时查询用户业务状态===========
	// 定时查询intent请求
	private PendingIntent businessStatusIntent;
	// 剩余查询次数
	private int queryCountLeft;
	// 查询业务状态时的主叫号码
	private String ringCaller;
	
	/**
	 * Shared by the query and update download-status flows, so cancelUserDownloadStatus cancels
	 * whichever of them was started last.
	 */
	private BaseRequest downloadStatusRequest;
	
	/**任务状态查询**/
	private BaseRequest taskStatusRequest;

	/**推荐彩铃**/
	private BaseRequest recommendRingRequest;
	
	/**声音模型相关**/
	private BaseRequest voiceModelRequest;
	
	/**更新推送帐号相关**/
	private BaseRequest pushAccountRequest;
	/**
	 * Alarm that fires the push-account update broadcast. It is kept so the next schedule or
	 * cancel can remove it first.
	 */
	private PendingIntent pushAccountIntent;

	/**
	 * Static, so it is shared by every instance. showFreeDiyRing acts only while it is non-null.
	 */
	public static FreeTips freeTips;
	
	/**
	 * All handlers here, including the field initializers, bind to the constructing thread's
	 * looper, so that thread must have one. downloadHandler uses the same looper as mainHandler,
	 * not a separate thread.
	 */
	public BackgroundRequestManager(Context context, String userId, String channel, AlarmManager alarmManager) {
		super();
		this.context = context;
		this.downloadHandler = new Handler();
		// Default polling budget. startBusinessStatusQuery overwrites it from the cached
		// task-submit result when one exists.
		this.queryCountLeft = 60;
		this.ringCaller = null;
		this.loginRequest = null;
		
		this.userId = userId;
		this.channel = channel;
		this.alarmManager = alarmManager;
		// The queue is made up front, and queryServerConfigs and queryRevbs make it again if it
		// has become null.
		this.requestQueue = Volley.newRequestQueue(context);
	}
	
	@Override
	public void onVolleyResponse(BaseResult baseResult, int requestId, boolean error) {
		// Request 245 carries server configs. Error or null results are ignored, and
		// onServerConfigsResult still checks success before caching.
		if (requestId == 245) {
			if (!error && baseResult != null) {
				onServerConfigsResult((QueryConfigsResult)baseResult);
			}
		} else if (requestId == 249) {
			// Request 249 is cached only when it succeeds with at least one entry, so an empty
			// answer leaves the earlier cached value in place.
			if(!error && baseResult!=null && baseResult.requestSuccess()){
				QueryRevbsResult result = (QueryRevbsResult) baseResult;
				if (result!=null && result.size()>0) {
					CacheForEverHelper.saveRevbsResult(result);
				}
			}
		}
	}

	/**
	 * http请求的回调函数
	 * 
	 * @see com.iflytek.http.protocol.HttpRequestListener#onHttpRequestCompleted(BaseResult,
	 *      int)
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult response,
									   final int requestCode) {
		// Every result is handled on mainHandler's looper whatever thread calls back, which keeps
		// field changes and the Toast on one thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (requestCode) {
					/**登录**/
					case 118: {
						// A null response counts as a network failure, just like the error
						// callback, and uses up one of the five login attempts.
						if (response == null) {
							String errorDesc = context.getString(R.string.network_exception_retry_later);
							onLoginFailed(errorDesc, "");
							break;
						}
						if (response.requestSuccess()) {
							// Success stops any pending retry timer and clears the request handle
							// before the result is used.
							cancelLoginQuery();
							QueryUserInfoResult userInfoResult = (QueryUserInfoResult) response;
							ConfigInfo configInfo = SessionManager
									.getInstance().getConfig();
							// Without a session config, nothing is saved and no login broadcast
							// goes out.
							if (configInfo != null) {
								//避免之前登录的状态出现为空的情况
								String diyStatus2 = configInfo.getUserDiyRingStatus2();
								String ringStatus2 = configInfo.getUserRingStatus2();
								AccountInfo accountInfo=userInfoResult.getAccountInfo();
								if (accountInfo!=null) {
									accountInfo.setUserDIYRingStatus2(diyStatus2,true,context);
									accountInfo.setUserRingStatus2(ringStatus2,true);
								}
								configInfo.setAccountInfo(accountInfo);
								
								configInfo.setUserBussnessInfo(userInfoResult
										.getUserBussnessInfo());
								configInfo.setFreeTips(userInfoResult
										.getFreeTips());
								// A failed save is only printed; both broadcasts are still sent.
								try {
									ConfigInfo.save(context, configInfo);
								} catch (IOException e) {
									e.printStackTrace();
								}
								loginRequest = null;

								// Two broadcasts go out: the first carries the return code and
								// business info as extras, the second ("broadcast_login") has no
								// extras.
								Intent loginSuccessIntent = new Intent(
										"com.iflytek.ringdiyclient.login.success");
								loginSuccessIntent
										.putExtra(
												"com.iflytek.ringdiyclient.login.returncode",
												userInfoResult.getReturnCode());
								loginSuccessIntent
										.putExtra(
												"com.iflytek.ringdiyclient.login.return_info",
												userInfoResult
														.getUserBussnessInfo());
								context.sendBroadcast(loginSuccessIntent);
								
								Intent loginSuccessBroadcast  = new Intent("broadcast_login");
								context.sendBroadcast(loginSuccessBroadcast) ;
								
							}
						} else {
							// A server-side refusal goes through the same retry counting as a
							// network failure.
							onLoginFailed(response.getReturnDesc(),
									response.getReturnCode());
						}
					}
						break;

					/**推荐彩铃**/
					case 120:
					{
						// A null response casts without error and is then ignored by the null
						// check in onRecommendRingResResult.
						QueryRingResListResult getUserRecommendRing =(QueryRingResListResult) response ;
						onRecommendRingResResult(getUserRecommendRing);						
					}
						break;

					/**声音模型**/
					case 142: {
						// The raw BaseResult is passed on, and the cast to the voice-model type
						// happens only after the success check.
						onVoiceModelResult(response);
					}
						break;

					/**splash开机图片**/
					case 143: {
						QuerySplashImagesResult splashImagesResult = (QuerySplashImagesResult) response;
						// A null or failed splash result falls back to downloading the items
						// SplashImageManager already holds.
						onSplashImagesResult(splashImagesResult);
					}
						break;

					/**录音示例**/
					case 150:
					{
						onRecordExamplesResult((QueryRecordExamplesResult)response);
					}
						break;

					/**任务状态查询**/
					case 156: {
						QueryTaskStatusResult taskStatusResult = (QueryTaskStatusResult) response;
						// The task-status handler reschedules the next poll whatever the outcome.
						onTaskStatusResult(taskStatusResult);
					}
						break;

					/**查询用户业务状态**/
					case 157:
					{
						QueryUserRingStatusResult userRingStatusResult = (QueryUserRingStatusResult)response;
						// A null result leaves the stored ring status unchanged.
						onUserRingStatusResult(userRingStatusResult);
					}
						break;

					/**上报活动相关信息**/
					case 167:
					{
						UpdateUserDownloadRingStatusResult updateUserDownloadRingStatusResult = (UpdateUserDownloadRingStatusResult)response;
						onUpdateDownloadStatusResult(updateUserDownloadRingStatusResult);
					}
						break;

					/**推送帐号**/
					case 172:
					{
						// A null result goes to onPushAccountResult, which treats it as a failure
						// and retries.
						onPushAccountResult((BaseResult) response);
					}
				}
			}
		});
	}

	/**
	 * http请求失败的回调函数
	 * 
	 * @see com.iflytek.http.protocol.HttpRequestListener#onHttpRequestError(int,
	 *      int, String)
	 */
	@Override
	public void onHttpRequestError(int tag, final int requestCode, String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Codes 120, 150 and 167 ignore errors. The other codes handle an error much as
				// they would a failed result.
				switch (requestCode) {
					/**登录**/
					case 118: {
						String errorDesc = context.getString(R.string.network_exception_retry_later);
						// Counts toward the five login attempts, and the retry comes 3 s later.
						onLoginFailed(errorDesc, "");
					}
					break;

					/**推荐彩铃**/
					case 120:
						break;

					/**声音模型**/
					case 142: {
						onVoiceModelResult(null);
					}
					break;

					/**splash开机图片**/
					case 143: {
						// With no fresh list, downloads whatever splash items are stored already.
						downloadSplashImages();
					}
					break;

					/**录音示例**/
					case 150:
						break;

					/**任务状态查询**/
					case 156: {
						// Drops the 30-second timeout and arms the next poll alarm, so one failed
						// request does not stop polling.
						cancelMessage(156);
						scheduleTaskStatusAlarm();
					}
					break;

					/**查询用户业务状态**/
					case 157: {
						onUserRingStatusResult(null);
					}
					break;

					/**上报活动相关信息**/
					case 167:
						break;

					/**推送帐号**/
					case 172:
					{
						// Passing null makes onPushAccountResult schedule a retry in 120 s.
						onPushAccountResult(null);
					}
				}

			}
		});
		
	}

	/**
	 * A delay of 0 means the default 30000 ms, so scheduleMessage(156, 0) arms a 30-second
	 * timeout. Because what is the request code, cancelMessage(156) removes exactly that timeout.
	 */
	private void scheduleMessage(int what, int delayMillis) {
		if(delayMillis == 0){
			delayMillis = 30000;
		}
		messageHandler.sendEmptyMessageDelayed(what, delayMillis);
	}
	
	private void cancelMessage(int what) {
		messageHandler.removeMessages(what);
	}
	
	/**
	 * Only what values 156 and 172 have an effect here.
	 */
	private void dispatchMessage(int what) {
		switch (what) {
		
		/**任务查询请求超时，没有得到相应则进行重新定时**/
		case 156:
			// Request 156 got no answer before the timeout, so it is abandoned and the next poll
			// alarm is armed, which keeps polling alive.
			cancelTaskStatusQuery();
			scheduleTaskStatusAlarm();
			break;
		case 172:
		{
			// Re-arms the push alarm with a 0-second delay, which fires at once, but only while
			// the account is not bound.
			if(!PushManager.isAccountBound(context)){
				scheduleUpdatePushAccount(0);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops login, the splash query and download, task status, recommended rings and voice model.
	 * The business-status alarm, the push alarm and the download-status request are not touched
	 * here.
	 */
	public void cancelAll() {
		cancelLoginQuery();
		cancelSplashQuery();
		cancelSplashDownload();
		cancelTaskStatusQuery();
		cancelRecommendRingRes();
		cancelVoiceModelQuery();
	}

	/**
	 * 定时器的消息
	 */
	public void handleAction(Intent intent, String action) {
		if ("query_user_info".equals(action)) {
			loginMode = intent.getStringExtra("loginorbind");
			// Waits 5 s and resets the attempt counter, so each new action gets a fresh budget of
			// five attempts.
			queryUserInfoDelayed(5000);
		} else if ("splash".equals(action)) {
			querySplashImages();
		}
		else if ("show_freediyring_activity".equals(action)) {
			showFreeDiyRing();
		} else if ("cancel_freediyring_activity"
				.equals(action)) {
			cancelFreeDiyRing();
		}		
		else if ("start_query_business_status".equals(action)) {
			startBusinessStatusQuery();
		}
		else if ("cancel_query_business_status".equals(action)) {
			cancelBusinessStatusAlarm();
		} else if ("start_update_friends_dynamic".equals(action)) {
			ConfigInfo config = (ConfigInfo) intent.getSerializableExtra("config");
		} else if ("cancel_update_friends_dynamic".equals(action)) {
		}
		else if ("query_bli_status".equals(action)) {
			queryRingStatus();
		}
		
		else if("query_recommend_ringres".equals(action)){
			queryRecommendRingRes();
		}
		else if("query_user_download_status".equals(action)) {
			queryUserDownloadStatus();
		}else if("cancel_user_download_status".equals(action)){
			cancelUserDownloadStatus();
		}else if("update_user_download_status".equals(action)){
			updateUserDownloadStatus();
		}
		else if("update_baidu_push_account".equals(action))
		{
			// The first push-account update fires 30 s after this action.
			scheduleUpdatePushAccount(30);
		}
		else if("init_migu_sdk".equals(action))
		{
			initMiguSdk();
		}
		else if("voice_model".equals(action))
		{
			queryVoiceModel();
		}
		else if("freesend_themes".equals(action))
		{
		}
		else if("query_server_configs".equals(action))
		{
			// Both go through the Volley queue, and their results return through onVolleyResponse
			// with ids 245 and 249.
			queryServerConfigs();
			queryRevbs();
		}
		else if ("query_ttstemplate".equals(action)) {
		} else if("record_examples".equals(action))
		{
			queryRecordExamples();
		}
	}

	/**
	 * 用户无法登录，提示用户
	 */
	private void onLoginFailed(String errorMsg, String returnCode) {
		// loginAttempts grows once per request sent. Trace: the reset sets it to 0, the first send
		// makes it 1, and each failure below 5 retries 3 s later; after the fifth send fails it is
		// 5, so the user sees a Toast and a failure broadcast, and no more requests go out.
		if (loginAttempts >= 5) {
			loginRequest = null;

			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

			Intent loginFailedIntent = new Intent("com.iflytek.ringdiyclient.login.failed");
			loginFailedIntent
					.putExtra("com.iflytek.ringdiyclient.login.returncode", returnCode);
			loginFailedIntent
					.putExtra("com.iflytek.ringdiyclient.login.returndesc", errorMsg);
			context.sendBroadcast(loginFailedIntent);
		} else {
			// Passes false so the attempt count carries over between retries.
			scheduleQueryUserInfo(3000, false);
		}
	}

	private void queryUserInfoDelayed(int delayMillis) {
		scheduleQueryUserInfo(delayMillis, true);
	}

	/**
	 * Clears any pending request or timer first, so only one attempt is ever pending. A delay of
	 * zero or less sends at once on the caller's thread. Otherwise a one-shot Timer posts the send
	 * back to mainHandler.
	 */
	private void scheduleQueryUserInfo(int delayMillis, boolean resetAttempts) {
		cancelLoginQuery();
		if (resetAttempts)
			loginAttempts = 0;
		if (delayMillis <= 0) {
			queryUserInfo();
		} else {
			retryTimer = new Timer();
			retryTask = new TimerTask() {
				@Override
				public void run() {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							queryUserInfo();
							// Stops the one-shot timer after it fires, so its background thread
							// ends.
							if (retryTimer != null) {
								retryTimer.cancel();
								retryTimer = null;
							}
						}
					});
				}
			};
			retryTimer.schedule(retryTask, delayMillis);
		}
	}

	/**
	 * 调用登录请求函数
	 */
	private void queryUserInfo() {
		// With no session config, nothing is sent and the attempt is not counted.
		cancelLoginQuery();

		ConfigInfo configInfo = SessionManager.getInstance().getConfig();
		if (configInfo != null) {
			QueryUserInfoRequest request = new QueryUserInfoRequest();
			if (userId==null) {
				// A null userId is only logged, and the request still goes out with it.
				Logger.log("user_dev","不应该到这里");
			}
			request.setUserId(userId);
			request.setSupportFreeUse(context.getString(R.string.support_free_use));

			if ("bind_force".equalsIgnoreCase(loginMode)) {
				// A forced bind adds the config's user id as the bind target, with bind type "2".
				request.setBindUserId(configInfo.getUserId());
				request.setBindType("2");
			}

			loginRequest = RequestFactory.createRequest(request, this,
					 request.buildPostContent(context, configInfo)
					, context);
			// Counted only after a request has been created, and onLoginFailed compares this count
			// with 5.
			loginAttempts++;
		}
	}

	/**
	 * Public. It leaves loginAttempts as it is, so a later retry continues the same count.
	 */
	public void cancelLoginQuery() {
		if (loginRequest != null) {
			loginRequest.cancel();
			loginRequest = null;
		}
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
	}

	private void querySplashImages() {
		// Off Wi-Fi, the splash query is skipped entirely, and unlike the error path there is no
		// fallback download.
		boolean wifiActive = NetworkUtils.isWifiConnected(context) ;
		if (!wifiActive)
		{
			Logger.log("media_dev","当前状态为非WiFi环境，不下载splash背景图片::KuringBgHttpRequestManager>>Line449");
			return ;
		} 
		
		QuerySplashImagesRequest request = new QuerySplashImagesRequest();
		splashRequest = RequestFactory.createRequest(request, this,
				request.getPostContent(), context);

	}

	private void downloadSplashImages() {
		SplashImageManager manager = new SplashImageManager(context);
		final List<MultiFileDownloader.DownloadItem2> items = manager.getFileItems();
		// Only when there is something to fetch are URLs rewritten, the downloader made and start
		// posted to downloadHandler.
		if (items != null && !items.isEmpty()) {
			resolveSplashPaths(items);

			splashDownloader = new MultiFileDownloader(context);
			splashDownloader.addFiles(items);

			downloadHandler.post(new Runnable() {
				public void run() {
					splashDownloader.start();
				}
			});
		}
	}

	/**
	 * Rewrites each item's url in place with FileNameHelper.resolveUrl; a null list or null items
	 * are skipped.
	 */
	private void resolveSplashPaths(List<MultiFileDownloader.DownloadItem2> items) {
		if (items != null && items.size() > 0) {
			for (MultiFileDownloader.DownloadItem2 item : items) {
				if (item != null) {
					item.url = FileNameHelper.resolveUrl(context, item.url);
				}
			}
		}
	}

	private void cancelSplashQuery() {
		if (splashRequest != null) {
			splashRequest.cancel();
			splashRequest = null;
		}
	}

	private void cancelSplashDownload() {
		if (splashDownloader != null) {
			splashDownloader.cancel();
			splashDownloader = null;
		}
	}

	private void onSplashImagesResult(QuerySplashImagesResult result) {

		if (result != null && result.requestSuccess()) {
			SplashImageManager manager = new SplashImageManager(context);
			// The manager is updated with the new result first, so getFileItems returns the
			// refreshed list.
			manager.updateResult(context, result);
			final List<MultiFileDownloader.DownloadItem2> items = manager.getFileItems();
			// Called before the empty check, which is fine because it accepts a null list.
			resolveSplashPaths(items);

			if (items != null && !items.isEmpty()) {
				downloadHandler.post(new Runnable() {
					public void run() {
						splashDownloader = new MultiFileDownloader(context);
						splashDownloader.addFiles(items);
						splashDownloader.start();
					}
				});
			}
		} else {
			downloadSplashImages();
		}
	}


	/**
	 * 显示免费换彩铃提示
	 */
	private void showFreeDiyRing() {
		// Does nothing unless the static freeTips is set. Each call removes the earlier pending
		// clear and starts a new 3000 ms window, after which freeTips is set to null.
		if (freeTips != null) {
			cancelFreeDiyRing();
			freeTipsHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					freeTips = null;
				}
			}, 3000);
		}
	}
		
	/**
	 * 取消显示免费换彩铃
	 */
	private void cancelFreeDiyRing() {
		if (freeTipsHandler != null) {
			// A null token removes every pending callback and message on this handler; freeTips
			// itself is not changed.
			freeTipsHandler.removeCallbacksAndMessages(null);
		}
	}

	
	/**
	 * 启动查询用户业务状态的定时器
	 */
	private void startBusinessStatusQuery() {
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			// Polling starts only with a non-blank caller.
			if (caller != null && !"".equals(caller.trim())) {
				int timeInterval = 30;
				queryCountLeft = 60;
				SubmitColorringTaskResult submitColorringTaskResult = CacheForEverHelper.getSubmitColorringTaskResult();
				if (submitColorringTaskResult != null) {
					// Without a cached submit result, the first alarm comes after 30 s with a
					// budget of 60 queries; with one, both values come from it.
					timeInterval = submitColorringTaskResult.getStartTime();
					queryCountLeft = submitColorringTaskResult.getQueryCount();
				}
				scheduleBusinessStatusAlarm(timeInterval);
			}
		}
	}

	/**
	 * 设置定时器定时器查询用户任务状态
	 * @param timeInterval
	 */
	private void scheduleBusinessStatusAlarm(int timeInterval) {
		// Cancelling first also cancels any in-flight task-status request and its timeout. The
		// timeInterval seconds are multiplied as a long, so 30 gives now + 30000 ms.
		cancelBusinessStatusAlarm();
		Intent intent = new Intent();
		intent.setAction("query_business_status_task");
		// Request code 0 and flags 0 with a fixed action, so each call builds an equal
		// PendingIntent, which the cancel step above can match.
		businessStatusIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInterval * 1000L, businessStatusIntent);
	}
	
	private void cancelBusinessStatusAlarm() {
		if (businessStatusIntent != null) {
			alarmManager.cancel(businessStatusIntent);
			businessStatusIntent = null;
		}
		// Stopping polling also abandons any task-status request still waiting.
		cancelTaskStatusQuery();
	}
	
	private void queryRingStatus() {
		ConfigInfo config = SessionManager.getInstance().getConfig();
		Logger.log("user_dev","正在查询用户业务状态1");
		if (config != null) {
			String caller = config.getCaller();
			Logger.log("user_dev","正在查询用户业务状态2");
			if (caller != null) {
				Logger.log("user_dev","正在查询用户业务状态3");
				// The caller is remembered so the result can be checked against the caller current
				// at that time. The request handle is not kept, so this query cannot be cancelled.
				ringCaller = caller;
				QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(caller);
				 RequestFactory.createRequest(request, this, request.getPostContent(), context);
			}
		}
	}
	
	private void onUserRingStatusResult(QueryUserRingStatusResult result) {
		if (result != null && result.requestSuccess()) {
			ConfigInfo config = SessionManager.getInstance().getConfig();
			if (config !=null && ringCaller!=null) {
				String caller = config.getCaller();
				if (caller!=null) {
					// If the caller changed while the query was in flight, it is re-run at once so
					// no status is stored for the wrong caller.
					if (!caller.equals(ringCaller)) {
						queryRingStatusDelayed(0);
					}else {
						config.setUserRingStatus2(result.getRingStatus(),true);
						config.setUserDIYRingStatus2(result.getDiyStatus(),true,context);
						// The config and RingStatusCache get the same values, and the cache is
						// keyed by the config's user id.
						RingStatusCache.saveRingStatus(result.getRingStatus(), config.getUserId());
						RingStatusCache.saveDiyRingStatus(result.getDiyStatus(), config.getUserId());
					}
				}
			}
		}
	}
	
	private void queryRingStatusDelayed(int delaySeconds) {
		if (delaySeconds <= 0) {
			queryRingStatus();
		} else {
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					queryRingStatus();
				}
			};
			// The delay is in seconds and becomes milliseconds here; zero or less runs
			// synchronously.
			mainHandler.postDelayed(runnable, delaySeconds * 1000);
		}
	}
	
	/**
	 * 发送查询任务状态请求
	 */
	private void queryTaskStatus() {
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				cancelTaskStatusQuery();
				QueryTaskStatusRequest request = new QueryTaskStatusRequest(caller);
				// Arms a 30-second timeout under code 156; a response cancels it, and if none
				// comes dispatchMessage reschedules.
				taskStatusRequest = RequestFactory.createRequest(request, this, request.getPostContent(), context);
				//设置消息定时
				scheduleMessage(156, 0);
			} else {
				// A blank caller ends the polling cycle.
				cancelBusinessStatusAlarm();
			}
		}
	}
	
	/**
	 * 停止任务状态查询
	 */
	private void cancelTaskStatusQuery() {
		if (taskStatusRequest != null) {
			taskStatusRequest.cancel();
			taskStatusRequest = null;
			
			// The timeout is removed only when a request was actually pending.
			cancelMessage(156);
		}
	}

	/**
	 * 处理任务状态查询结果
	 * @param result
	 */
	private void onTaskStatusResult(QueryTaskStatusResult result) {
		cancelMessage(156);
		// The next alarm is armed before the result is read. The later cancelBusinessStatusAlarm
		// calls (stop flag or blank caller) then override it.
		scheduleTaskStatusAlarm();
		if (result != null && result.requestSuccess()) {
			ConfigInfo config = SessionManager.getInstance().getConfig();
			if (config != null) {
				String caller = config.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					List<TaskItem> taskItems = result.getTaskList();
					int n = taskItems.size();
					if (n > 0) {
						for (TaskItem localItem : taskItems) {
							// Only tasks with an id that belong to the current caller are stored.
							// A known task is stored again only if its cached copy is not stopped
							// and its status string has changed.
							if (localItem.mTaskId != null && localItem.mCaller != null && localItem.mCaller.equals(caller)) {		
								TaskItem cacheItem = CacheForEverHelper.getTaskItem(localItem);
								if (cacheItem != null) {
									if (!cacheItem.isStop() && localItem.mTaskStatus != null && !localItem.mTaskStatus.equals(cacheItem.mTaskStatus)) {
										TaskDataStore.save(context, localItem);
										CacheForEverHelper.saveTaskItem(localItem);
									}
								} else {
									TaskDataStore.save(context, localItem);
									CacheForEverHelper.saveTaskItem(localItem);
								}
							}
						}
						// 最后一个任务
						TaskItem newItem = taskItems.get(n - 1);
						if (newItem != null && newItem.mTaskId != null && newItem.mCaller != null) {
							RingStatusCache.saveLatestTask(newItem);
							queryRingStatus();
						}
					}
					if (result.isStopQuery()) {
						cancelBusinessStatusAlarm();
					}
				} else {
					cancelBusinessStatusAlarm();
				}
			}
		}
	}

	/**
	 * Each tick uses one unit of the budget. With 60, ticks 1 to 60 each send a query, and tick 61
	 * finds 0 and cancels the alarm.
	 */
	public void tickBusinessStatus() {
		if (queryCountLeft <= 0) {
			cancelBusinessStatusAlarm();
		} else {
			queryCountLeft--;
			queryTaskStatus();
		}
	}

	private void scheduleTaskStatusAlarm() {
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if(caller !=null && !"".equals(caller.trim())){
				int timeInterval = 0;
				SubmitColorringTaskResult submitColorringTaskResult = CacheForEverHelper.getSubmitColorringTaskResult();
				if (submitColorringTaskResult != null) {
					// Later polls use getTimeInterval, while the first delay in
					// startBusinessStatusQuery uses getStartTime. Both default to 30 s.
					timeInterval = submitColorringTaskResult.getTimeInterval();
				} else {
					timeInterval = 30;
				}
				scheduleBusinessStatusAlarm(timeInterval);
			}else{
				cancelBusinessStatusAlarm();
			}
		}
	}

	private void onRecommendRingResResult(QueryRingResListResult result)
	{
		if (result!=null && result.requestSuccess()) {
			// Only non-empty lists are cached, so an empty response keeps the earlier cached list.
			if (result.getRingResListSize()>0) {
				CacheForEverHelper.saveRecommendRingResult(result);
			}
		}
	}

	private void cancelRecommendRingRes()
	{
		if(recommendRingRequest!=null)
		{
			recommendRingRequest.cancel();
			recommendRingRequest = null ;
		}
	}

	private void queryRecommendRingRes()
	{
		QueryRingResListRequest getRecommendbge = new QueryRingResListRequest("0") ;
		getRecommendbge.setPageSize("200") ;
		getRecommendbge.setCategoryId("Download2SetDIYRingCategoryID") ;
		getRecommendbge.setQueryType("1");
		recommendRingRequest = RequestFactory.createRequest(getRecommendbge,this,getRecommendbge.getPostContent(),context) ;
	}

	/**
	 * 获得用户相关的参数
	 */
	private void updateUserDownloadStatus() {
		// An anonymous Handler on the caller's looper sends the request 2 s later. It expects a
		// session config to exist when the message fires.
		new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				ConfigInfo configInfo = SessionManager.getInstance().getConfig();
				String mUserId = configInfo.getUserId();
				// The false flag marks this as the update request; queryUserDownloadStatus passes
				// true.
				UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(false, mUserId);
				downloadStatusRequest = RequestFactory.createRequest(request,BackgroundRequestManager.this,request.getPostContent(),BackgroundRequestManager.this.context) ;
				super.handleMessage(msg);
			}

		}.sendEmptyMessageDelayed(0, 2000);
	}
	
	/**
	 * 获得用户相关的参数
	 */
	private void queryUserDownloadStatus() {
		ConfigInfo configInfo = SessionManager.getInstance().getConfig();
		String mUserId = configInfo.getUserId();
		UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(true, mUserId);
		// Sent at once, and it overwrites downloadStatusRequest just as the delayed update does.
		downloadStatusRequest = RequestFactory.createRequest(request,BackgroundRequestManager.this,request.getPostContent(),context) ;
	}

	/**
	 * 停止查询用户参数
	 */
	private void cancelUserDownloadStatus() {
		if (downloadStatusRequest != null) {
			downloadStatusRequest.cancel();
			downloadStatusRequest = null;
		}
	}

	private void onUpdateDownloadStatusResult(UpdateUserDownloadRingStatusResult result) {
		if (result != null && result.requestSuccess()) {
			// The three values are copied into MyApplication and then saved together.
			MyApplication.getInstance().setDownloadTimes(result.mDownloadTimes);
			MyApplication.getInstance().setCancelTimes(result.mCancelTimes);
			MyApplication.getInstance().setColorRingRecent(result.mIsSetColorRingRecent);
			MyApplication.getInstance().saveDownloadStatus();
		}
	}

    private void onPushAccountResult(BaseResult baseResult) {
        if (baseResult != null && baseResult.requestSuccess()) {
            ConfigInfo config = SessionManager.getInstance().getConfig();
            // Binding happens only while the config says the user is logged in. A null or failed
            // result retries in 120 s.
            if (config != null && config.isLogin()) {
                PushManager.bindAccount(context, config.getUserId());
            }
        } else {
            scheduleUpdatePushAccount(120);
        }
    }

	private void scheduleUpdatePushAccount(int timeInterval) {
		// Cancelling first means only one push alarm is pending. The delay is multiplied as an
		// int, so 120 gives now + 120000 ms, and 0 fires at once.
		cancelPushAccount();
		Intent intent = new Intent();
		intent.setAction("update_baidu_push_account");
		pushAccountIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInterval * 1000, pushAccountIntent);
	}

	private void cancelPushAccount() {
		if (pushAccountIntent != null) {
			alarmManager.cancel(pushAccountIntent);
			pushAccountIntent = null;
		}
		if (pushAccountRequest != null) {
			pushAccountRequest.cancel();
			pushAccountRequest = null;
		}
	}

	public void onStop() {
	}
	private void initMiguSdk()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start() ;
	}

	private void queryVoiceModel() {
		QueryVoiceModelRequest request = new QueryVoiceModelRequest();
		// The handle is kept so cancelVoiceModelQuery and cancelAll can stop the request.
		voiceModelRequest = RequestFactory.createRequest(request, this, request.getPostContent(), context);
	}

	private void cancelVoiceModelQuery() {
		if (voiceModelRequest != null) {
			voiceModelRequest.cancel();
			voiceModelRequest = null;
		}
	}

	private void onVoiceModelResult(BaseResult baseResult) {
		if (baseResult != null && baseResult.requestSuccess()) {
			QueryVoiceModelResult result = (QueryVoiceModelResult) baseResult;
			// The whole result is cached even when the file downloads are skipped off Wi-Fi.
			CacheForEverHelper.saveVoiceModelResult(result);
			downloadVoiceModels(result);
		}
	}

	private void downloadVoiceModels(QueryVoiceModelResult baseResult)
	{
		boolean wifiActive = NetworkUtils.isWifiConnected(context) ;
		if (!wifiActive)
		{
			Logger.log("media_dev","当前网络状态为非WiFi环境，不下载声音模板::HomeTabFragmentActivity>>line575");
			return ;
		}

		// A null result or zero roles means there is nothing to download.
		if(baseResult == null || (baseResult != null && baseResult.getRoleCount() == 0))
			return;

		List<VoiceModelRole> roleList = baseResult.getRoleList();

		for (int i = 0; i < roleList.size(); i++) {
			VoiceModelRole voiceModelRole = roleList.get(i);
			List<VoiceModelItem> itemList = voiceModelRole.mParams;
			downloadVoiceModelItems(itemList);
		}
		// The service starts only if DownloadStateManager reports queued tasks after the roles
		// have been walked.
		if(DownloadStateManager.getInstance().getTaskCount() > 0){
			//启动service
			context.startService(new Intent(context, KuRingManagerService.class));
		}
	}

	private void downloadVoiceModelItems(List<VoiceModelItem> itemList) {
		int itemCount = itemList != null ? itemList.size() : 0;
		String fileName = null;
		String pcmFileName = null;
		String fullPath = null;
		String destPath = null;
		String downloadFrom = null;
		DownLoadVoiceMoldeHelper downloader = null;

		if (itemList != null && itemCount > 0) {
			for (int i = 0; i < itemCount; i++) {
				VoiceModelItem item = itemList.get(i);
				if (item == null)
					continue;
				downloadFrom = item.mAudioUrl;

				if (downloadFrom == null)
					continue;

				// Background items go to the background path, and prefix or tail items go to the
				// prefix-tail path. Any other action is skipped.
				if (QueryVoiceModelResult.ACTION_ADD_BACKGROUND.equals(item.mAction)) {
					destPath = CachePathManager.getInstance().getBackgroundPath();
					fileName = FileNameUtil.getFileName(downloadFrom);
					// The PCM name is the file name plus ".pcm", so "bg1" becomes "bg1.pcm".
					pcmFileName = fileName + ".pcm";
					// The directory and file name are joined with no separator, so
					// CachePathManager's paths must end with one.
					fullPath = destPath + fileName;
				} else if (QueryVoiceModelResult.ACTION_ADD_PREFIX.equals(item.mAction)
						|| QueryVoiceModelResult.ACTION_ADD_TAIL.equals(item.mAction)) {
					destPath = CachePathManager.getInstance().getPrefixTailPath();
					fileName = FileNameUtil.getFileName(downloadFrom);
					pcmFileName = fileName + ".pcm";
					fullPath = destPath + fileName;
				} else
					continue;
				// Only the downloaded file's existence is checked, and one helper is created
				// lazily and reused for the rest of the list.
				if (!(new File(fullPath).exists())) {
					if (downloader == null)
						downloader = new DownLoadVoiceMoldeHelper(context);

                    downloader.downloadIfAbsent(downloadFrom, fileName, pcmFileName, destPath);
				}
			}
		}
	}
	
	private void queryServerConfigs() {
		if (this.requestQueue == null) {
			this.requestQueue = Volley.newRequestQueue(context);
		}
		
		QueryConfigsRequest queryConfigsRequest = new QueryConfigsRequest();
		// The result comes back through onVolleyResponse as requestId 245.
		requestQueue.add(ProtocolResponseListener.createRequest(queryConfigsRequest, this));
	}
	private void onServerConfigsResult(QueryConfigsResult queryConfigsResult) {
		if (queryConfigsResult != null && queryConfigsResult.requestSuccess()) {
			// Only successful results replace the cached configs.
			CacheForEverHelper.saveConfigsResult(queryConfigsResult);
		}
	}

	/**
	 * 获取录音示例
	 */
	private void queryRecordExamples()
	{
		QueryRecordExamplesRequest recordExamplesRequest = new QueryRecordExamplesRequest();
		recordExamplesRequest.setType(0);/**0表示录音**/
		// Uses the application instance as context, and the request handle is not kept, so this
		// query cannot be cancelled.
		RequestFactory.createRequest(recordExamplesRequest, this, recordExamplesRequest.getPostContent(), MyApplication.getInstance());
	}

	private void onRecordExamplesResult(QueryRecordExamplesResult baseResult)
	{
		if (baseResult != null && baseResult.requestSuccess()) {
			// A failed or missing result leaves the earlier cached examples in place.
			CacheForEverHelper.saveRecordExamplesResult(baseResult);
		}
	}

	private void queryRevbs() {
		QueryRevbsRequest request = new QueryRevbsRequest();
		if (this.requestQueue == null) {
			this.requestQueue = Volley.newRequestQueue(context);
		}
		// The result comes back through onVolleyResponse as requestId 249.
		requestQueue.add(ProtocolResponseListener.createRequest(request, this));
	}
}
