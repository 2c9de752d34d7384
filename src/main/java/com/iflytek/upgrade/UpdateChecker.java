/*
 * Asks the server whether a newer version exists and guides the user through the update.
 * checkUpdate sends the request behind a loading dialog, and the HTTP callbacks switch to the UI
 * thread and pass a successful result to handleVersionResult. That method builds the update dialog
 * and shows it at once or later through onResume or showUpdateDialog. Choosing update starts
 * DownloadDlg; its callbacks and the dialog's cancel paths go to an UpdateHandler, either the one
 * set from outside or one picked from needUpdate. A value of 1 only prompts, while 2 forces the
 * update by ending the process on cancel, failure or install.
 */
package com.iflytek.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.updateclient.UpdateRequestData;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;
import com.iflytek.common.util.ParseUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.voiceshow24.R;

/**
 * 更新检查器
 * 
 * 检查服务器中是否有软件更新，如果检测到新版本，显示更新提示，负责控制进度对话框显示，文件下载
 */
public class UpdateChecker implements DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener, HttpRequestListener {
	/**
	 * Must be an Activity, because the HTTP callbacks cast it to run on the UI thread.
	 */
	private Context context = null; // 父上下文
	@SuppressLint("SdCardPath")
	private String apkPath = "/sdcard/RingDiy.apk"; // apk存储路径
	private CheckVersionResult versionResult = null; // 版本检测结果

	private UpdateHandler handler = null;
	private CustomProgressDialog loadingDialog = null; // 装载对话框
	private BaseRequest request = null; // 请求处理器
	private UpdateDialog updateDialog = null; // 更新提示对话框
	/**
	 * Cleared after the dialog is shown right away, so later results wait for showUpdateDialog or
	 * onResume.
	 */
	private boolean firstShow = true;
	/**
	 * Whether the current updateDialog has been shown; reset for each new result so
	 * showUpdateDialog shows it once.
	 */
	private boolean dialogShown = false;
	protected boolean enabled = true; // 检查可用状态
	/**
	 * Copied from the actively argument and handed to DownloadDlg, which builds a progress dialog
	 * only when it is true.
	 */
	private boolean showDialog = true; //显示进度对话框
	private boolean foreground = true; // the screen is in front; while not, the dialog waits for onResume

	private int dialogStyle = -1;

	public UpdateChecker(Context context, String appName, String sufix, int style) {
		this.context = context;
		dialogStyle = style;
		setApkPath(appName, sufix);
	}

	/**
	 * 检查可用状态
	 * 
	 * @param enabled true表示可用，反之false
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 检测更新
	 */
	public void checkUpdate() {
		try {
			// Any exception while building the request is swallowed, so the check then does
			// nothing.
			UpdateRequestData updateRequestData = new UpdateRequestData(
					MyApplication.altAppId);
			// The loading dialog appears only if a request was created; its cancel and timeout
			// listeners cancel that request.
			if ((request = RequestFactory.createRequest(updateRequestData, this, updateRequestData.getRequestCode(),
					context)) != null) {
				showLoading();
			}
		} catch (Exception e) {
		}
	}

	// 设置文件存储路径
	@SuppressLint("SdCardPath")
	private void setApkPath(String appName, String sufix) {
		// For example, appName "App" and sufix "_v2" give the external storage directory plus
		// "/App_v2.apk".
		apkPath = Environment.getExternalStorageDirectory() + "/" + appName + sufix + ".apk";
	}

	// 显示加载动画
	private void showLoading() {
		loadingDialog = new CustomProgressDialog(context);
		loadingDialog.setOnCancelListener(this);
		loadingDialog.setOnTimeoutListener(this);
		loadingDialog.show();
	}

	// 隐藏加载动画
	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 处理版本检测结果
	 * 
	 * @param checkVersionResult 版本检测结果
	 * @param actively true表示显示下载进度对话框，反之false
	 */
	public void handleVersionResult(CheckVersionResult checkVersionResult, boolean actively) {
		if (null != checkVersionResult) {
			// needUpdate "0" means no update, and the server's info text is shown as a toast; any
			// other value with an empty download URL gets the same toast.
			if ("0".equalsIgnoreCase(checkVersionResult.getNeedUpdate())) {
				Toast.makeText(context, checkVersionResult.getUpdateInfo(), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (StringUtils.isEmpty(checkVersionResult.getDownloadUrl())) {
					Toast.makeText(context, checkVersionResult.getUpdateInfo(), Toast.LENGTH_SHORT)
							.show();
				} else {

					versionResult = checkVersionResult;
					showDialog = actively;

					dialogShown = false;
					String title = "发现新版本";
					String curVer = checkVersionResult.getUpdateVersion();
					if (!StringUtils.isEmpty(curVer)) {
						title += curVer;
					}
					
					updateDialog = new UpdateDialog(
							context, title, checkVersionResult.getUpdateInfo(), dialogStyle, new UpdateDialog.UpdateDialogListener(){
						@Override
						public void onClickUpdate() {
							startDownload();
						}
						@Override
						public void onClickCancel() {
							getHandler().onCancelUpdate();
						}
					});
					updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							getHandler().onCancelUpdate();
						}
					});
					// Shown now only when no dialog has been shown yet, the screen is in front and
					// the context is an Activity; otherwise it waits for showUpdateDialog or
					// onResume.
					if (firstShow && foreground && context instanceof Activity) {
						Logger.debug("upgradelog", "显示升级窗口");
						updateDialog.show();
						dialogShown = true;
						firstShow = false;
					} else {
						switch (ParseUtil.parseInt(versionResult.getNeedUpdate())) {
							default:
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * 是否是强制更新
	 */
	public boolean isForceUpdate() {
		// needUpdate 2 is the forced update that getHandler maps to ExitUpdateHandler.
		return null != versionResult && ParseUtil.parseInt(versionResult.getNeedUpdate()) == 2;
	}

	// 检查存储卡是否可用
	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	// 开启下载
	private void startDownload() {
		// The handler hears about the start before the storage check, so a missing card gives
		// onStartDownload followed by onDownloadFailEvent.
		getHandler().onStartDownload();

		//检查sdcard现在是否可用，若可用则启动下载
		if (isSdCardMounted()) {
			DownloadDlg downloadDlg = new DownloadDlg(context, MyApplication.appName,
					context.getString(R.string.downloading_apk),
					ParseUtil.parseInt(versionResult.getNeedUpdate()), showDialog);
			downloadDlg.handleDownloadUrl(versionResult.getDownloadUrl(), apkPath);
			// These callbacks come from DownloadDlg's broadcast handling and map each outcome to
			// the current handler.
			downloadDlg.setCallback(new DownloadDlg.DownloadCallback() {
				@Override
				public void onFailed(String err) {
					// sdcardfull supplies its own message; the other failures pass null and get
					// the generic text.
					if(err != null && !"".equalsIgnoreCase(err)){
						Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context,
								"升级失败，请稍后再试！", Toast.LENGTH_SHORT)
								.show();
					}
					getHandler().onDownloadFailEvent();
				}

				@Override
				public void onInstall() {
					getHandler().onInstallApk();
				}

				@Override
				public void onCancel3() {
					getHandler().onCancelUpdate();
				}
			});
		} else {
			Toast.makeText(context, "SD卡不存在", Toast.LENGTH_LONG).show();
			getHandler().onDownloadFailEvent();
		}
	}

	/**
	 * 设置事件处理器
	 */
	public void setHandler(UpdateHandler handler) {
		this.handler = handler;
	}

	// 获取事件处理器
	private UpdateHandler getHandler() {
		UpdateHandler upDateHandler = null;
		// A handler set from outside wins. Otherwise needUpdate picks one, and any value other
		// than 1 or 2 yields null; versionResult must already be set.
		if (null != handler) {
			upDateHandler = handler;
		} else {
			switch (ParseUtil.parseInt(versionResult.getNeedUpdate())) {
				case 1:
					upDateHandler = new PromptUpdateHandler();
					break;

				case 2:
					upDateHandler = new ExitUpdateHandler();
					break;
			}
		}

		return upDateHandler;
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestCode) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoading();
				// Both request codes are handled the same way; the result is cast to
				// CheckVersionResult and handled with actively false, so a later download runs
				// without a progress dialog.
				if (requestCode == 101) {
					if (result.requestSuccess()) {
						CheckVersionResult versionResult = (CheckVersionResult) result;

						handleVersionResult(versionResult, false);
					} else {
						Toast.makeText(context, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}

				} else if (requestCode == 164) {
					if (result.requestSuccess()) {
						CheckVersionResult versionResult = (CheckVersionResult) result;

						handleVersionResult(versionResult, false);
					} else {
						Toast.makeText(context, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int requestCode, int errorCode, final String errorDesc) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoading();
				Toast.makeText(context,
						context.getString(R.string.network_exception_retry_later),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back on the loading dialog cancels the request that is still running.
		if (null != request) {
			request.cancel();
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dialog, int actionCode) {
		// A timeout cancels and drops the request, then tells the user.
		if (request != null) {
			request.cancel();
			request = null;
		}
		Toast.makeText(context, context.getString(R.string.network_timeout), Toast.LENGTH_SHORT)
				.show();
	}
		
	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}

	/**
	 * The screen came back to the front: shows the update dialog that waited for it.
	 */
	public void onResume() {
		foreground = true;
		showUpdateDialog();
	}

	public void setFirstShow(boolean b){
		firstShow = b;
	}
	
	public void showUpdateDialog(){
		// dialogShown keeps repeated calls, such as one on every onResume, from showing the same
		// dialog twice.
		if(!dialogShown && updateDialog != null){
			updateDialog.show();
			dialogShown = true;
		}
	}

	// 退出应用
	private void exitApp() {
		// Stops the background service, clears notifications and then kills this process, so
		// nothing after the call runs.
		Intent rIntent = new Intent(context, KuRingManagerService.class);
		context.stopService(rIntent);
		MyApplication.getInstance().cancelNotifications();
		Process.killProcess(Process.myPid());
	}

	//--------------------------------------------------------------
	/**
	 * 更新事件处理器
	 */
	public static class UpdateHandler {

		/**
		 * Every hook is empty, so subclasses override only the events they react to.
		 */
		public void onStartDownload() {
		}

		public void onDownloadFailEvent() {

		}

		public void onCancelUpdate() {
		}

		public void onClickUnRemind() {
		}

		public void onInstallApk() {
		}
	}

	/**
	 * 提示更新
	 */
	public class PromptUpdateHandler extends UpdateHandler {
	}

	/**
	 * 退出更新
	 */
	public class ExitUpdateHandler extends UpdateHandler {

		@Override
		public void onDownloadFailEvent() {
			// On a forced update, a failed download kills the process directly, without stopping
			// the service or clearing notifications as exitApp does.
			Process.killProcess(Process.myPid());
		}

		@Override
		public void onCancelUpdate() {
			exitApp();
		}

		@Override
		public void onClickUnRemind() {
			exitApp();
		}

		@Override
		public void onInstallApk() {
			exitApp();
		}
	}

}
