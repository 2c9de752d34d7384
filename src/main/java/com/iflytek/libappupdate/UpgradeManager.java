/*
 * Checks the server for a newer app version, asks the user through a dialog, downloads the APK,
 * verifies its signature and opens the system installer. checkForceUpdate or checkUpdate sends a
 * request whose reply arrives in onRequestResponse, which stores it in checkResult and passes it
 * to handleCheckResult; the dialog buttons call startDownload, whose progress, completion and
 * error callbacks return through the DownloadCallback methods. requestMode sets the dialog wording
 * and whether toasts appear, while checkResult.uptp chooses between a one-button dialog with a
 * blocking percent dialog and an ask dialog with a background download. Outcomes reach an
 * UpgradeListener, either the listener field or one derived from uptp.
 */
package com.iflytek.libappupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.common.util.ParseUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.http.downloader.DownloadCallback;
import com.iflytek.http.downloader.DownloadGroup;
import com.iflytek.http.downloader.DownloadManager;
import com.iflytek.http.downloader.DownloadParams;
import com.iflytek.phoneshow.activity.SquareActivity;
import com.iflytek.phoneshow.dialog.CustomAskDialog;
import com.iflytek.phoneshow.dialog.CustomTipDialog;
import com.iflytek.phoneshow.dialog.TwoSelectionDialog;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.notify.DownloadNotification;
import com.iflytek.phoneshow.notify.NotifyManager;
import com.iflytek.phresanduser.R;
import com.iflytek.views.CirclePercentDialog;
import com.iflytek.control.CustomProgressDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Acts as its own cancel listener for the check dialog, its own request callback and its own
 * download callback, so one instance follows a whole check-and-download cycle.
 */
public class UpgradeManager implements DialogInterface.OnCancelListener, RequestCallback, DownloadCallback {

	// 执行检查更新的请求对象
	private SmartCallGetRequest request;
	// 上下文环境
	private Context context;
	// 执行更新检查时的进度框
	private CustomProgressDialog progressDialog;

	/**
	 * Group of the download in flight; startDownload cancels any earlier one before replacing it,
	 * and cancelDownload and the error path cancel it too.
	 */
	private DownloadGroup downloadTask;
	/**
	 * Created when the download starts, updated with progress, and removed on completion or
	 * cancel.
	 */
	private DownloadNotification notification;
	private boolean downloading = false;
	private int progress = 0;

	/**
	 * Non-null only while the circular dialog is shown; its dismiss callback resets it, which lets
	 * startDownload show a new one.
	 */
	private CirclePercentDialog percentDialog;

	/**
	 * Latest check reply; its uptp drives the dialog choice, the listener choice and the error
	 * path.
	 */
	private CheckUpdateResult checkResult = null;
	private UpgradeListener listener = null;

	/**
	 * 0 for the forced check and 1 for the user-started check; showToast shows nothing in mode 0.
	 */
	private int requestMode;

    /**
     * Cleared by checkForceUpdate and set once a non-null reply reaches handleCheckResult.
     */
    private boolean checked = false;

	/**
	 * Built on the constructing thread, so posted dialogs and callbacks run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();

	public UpgradeManager(Context context){
		this.context = context;
	}

	private static UpgradeManager instance;

	/**
	 * Creates the shared instance from the first non-null context and ignores later contexts here;
	 * returns null if none exists yet and context is null.
	 */
	public static UpgradeManager getInstance(Context context)
	{
		if(instance == null && context != null){
			instance = new UpgradeManager(context);
		}

		return instance;
	}

	/**
	 * Cancelling this dialog calls onCancel, which aborts the pending request.
	 */
	private void showProgressDialog(Context context) {
		progressDialog = new CustomProgressDialog(context);
		progressDialog.setOnCancelListener(this);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Drops the shared instance and the context, so the next getInstance call builds a new
	 * manager.
	 */
	public void release()
	{
		context = null;
		instance = null;
	}

	/**
	 * 进行强制更新的请求参数的封装
	 */
	public void checkForceUpdate(Context context) {
        this.context = context;
        checked = false;
		// Mode 0 keeps toasts silent and selects forced wording; no progress dialog covers this
		// check.
		requestMode = 0;
		q_forcetip reqParams = new q_forcetip();
		SmartCallReqParamsUtils.setCommonParams(reqParams, this.context);

		request = new SmartCallGetRequest<>(SIDManager.getSID(this.context), this, reqParams);

		request.startRequest(this.context);
	}

	/**
	 * 进行检查更新的请求参数的封装
	 */
	public void checkUpdate(Context context) {
		this.context = context;
		// Mode 1 shows toasts and covers the request with a cancelable progress dialog.
		requestMode = 1;
		q_check reqParams = new q_check();
		SmartCallReqParamsUtils.setCommonParams(reqParams, this.context);

		request = new SmartCallGetRequest<>(SIDManager.getSID(this.context), this, reqParams);

		request.startRequest(this.context);

		// Shown after the request starts; backing out of it cancels the request through onCancel.
		showProgressDialog(this.context);
	}

    @Override
    public void onRequestResponse(HttpResponse2 response, int flag) {
        // Dismissed first for every flag value, so the progress dialog from checkUpdate closes
        // before any message.
        dismissProgressDialog();
        if (response == null){
            showToast(context.getString(R.string.network_err_please_retry));
        }
        // The cast holds because both parameter classes name CheckUpdateResult as their result
        // type; the reply is stored even when the request failed.
        CheckUpdateResult result = (CheckUpdateResult)response;
        checkResult = result;

        // flag 0 means a reply arrived; 2 selects the timeout message and 1 the network-check
        // message.
        if (flag == 0) {
            //成功返回
            if (response.requestSuc()) {
                handleCheckResult(result);
            } else{
                showToast(result.retdesc);
            }
        }
        else if (2 == flag) {
            showToast(context.getString(R.string.network_time_out));
        }
        else if (1 == flag) {
            showToast(context.getString(R.string.check_internet_and_reload));
        }
    }

	/**
	 * In mode 0 the forced check gives no feedback for an up-to-date version, a failure or network
	 * errors.
	 */
	private void showToast(String msg)
	{
		if (requestMode != 0){
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels and drops the in-flight request; a later check creates a new one.
        if(request != null) {
            request.cancelReq();
            request = null;
        }
    }

	/**
	 * Posted to the handler so dialogs are built on its thread. uptp "0" shows an up-to-date
	 * toast; a blank url shows the tips; otherwise uptp "1" shows a one-button tip dialog and any
	 * other value an ask dialog, both starting the download on confirm.
	 */
	public void handleCheckResult(final CheckUpdateResult result)
	{
		handler.post(new Runnable() {
			public void run() {
                try {
                    Log.e("q_forcetip", "处理1");
                    if (result == null)
                        return;
                    Log.e("q_forcetip", "处理2");
                    // Marked checked even when the result turns out to be up to date.
                    checked = true;

                    if ("0".equals(result.uptp)) {
                        showToast("当前已是最新版本");
                        return;
                    }

					Log.e("q_forcetip", "处理3");
                    // With no URL nothing can be downloaded, so the server tips are shown instead.
                    if (StringUtils.isBlank(result.url)) {
                        showToast(result.tips);
                        return;
                    }
					Log.e("q_forcetip", "处理4");
                    String msg = null;
                    String okTitle = null;

                    // requestMode is only ever set to 0 or 1, so msg and okTitle are always
                    // filled; non-blank server tips replace the default text.
                    switch (requestMode) {
                        case 0:
                            msg = StringUtils.isNotBlank(result.tips) ? result.tips : "发现新版本，需要升级";
                            okTitle = "立即升级";
                            break;
                        case 1:
                            msg = StringUtils.isNotBlank(result.tips) ? result.tips : "检测到新版本，立即更新";
                            okTitle = "立即更新";
                            break;
                    }

					// Only a confirm action is offered; cancelling goes to the listener, which for
					// uptp 1 is ExitUpgradeListener unless the listener field is set.
					if ("1".equals(result.uptp)) {
						Log.e("q_forcetip", "处理5");
						CustomTipDialog dlg = new CustomTipDialog(context, msg, null, okTitle, new CustomTipDialog.OnOkClock(){
							@Override
							public void OnOkClock() {
								startDownload(result.url);
							}
						});
						dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								UpgradeListener listener = getListener();
								if (listener != null)
									listener.onCancel2();
							}
						});

						dlg.setCanceledOnTouchOutside(false);
						dlg.show();
					} else {
						// Declining with the cancel button or backing out both notify the
						// listener's onCancel2.
						CustomAskDialog dlg = new CustomAskDialog(context, msg, null, okTitle, "取消",false);
						dlg.setListener(new CustomAskDialog.OnAskDlgListener() {
							@Override
							public void onClickOk() {
								startDownload(result.url);
							}

							@Override
							public void onClickCancel() {
								UpgradeListener listener = getListener();
								if (listener != null)
									listener.onCancel2();
							}
						});

						dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								UpgradeListener listener = getListener();
								if (listener != null)
									listener.onCancel2();
							}
						});

						dlg.setCanceledOnTouchOutside(false);
						dlg.show();
					}
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Prefers the listener field; otherwise maps uptp 1 to ExitUpgradeListener and 2 to
	 * NoopUpgradeListener, returning null for other values or no reply. A new object is built on
	 * each call.
	 */
	private UpgradeListener getListener()
	{
		UpgradeListener ret = null;

		if (listener != null)
			ret = listener;
		else if (checkResult != null){
			int type = ParseUtil.parseInt(checkResult.uptp);
			// 升级类型：1 退出应用，2 不做处理
			switch (type){
				case 1:
					ret = new ExitUpgradeListener();
					break;
				case 2:
					ret = new NoopUpgradeListener();
					break;
			}
		}

		return ret;
	}

    /**
     * Keeps only the empty inherited callbacks, so no outcome triggers an action.
     */
    public class NoopUpgradeListener extends UpgradeListener{}

	/**
	 * Sends every outcome, whether cancel, failure or finish, to exitToSquare.
	 */
	public class ExitUpgradeListener extends UpgradeListener{

		@Override
		public void onDownloadFailEvent() {
			exitToSquare();
		}

		@Override
		public void onCancel2() {
			exitToSquare();
		}

		@Override
		public void onFinish() {
			exitToSquare();
		}
	}

	/**
	 * Clears notifications, starts SquareActivity with the boolean extra "exit" set to true, and
	 * drops the shared instance.
	 */
	private void exitToSquare() {

		NotifyManager.clearAllNotify(context);
		Intent it = new Intent(context, SquareActivity.class);
		it.putExtra("exit", true);
		// Removes activities stacked above an existing SquareActivity.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		context.startActivity(it);
		// Only the static reference is cleared; this object keeps its context.
		UpgradeManager.instance = null;
	}

	/**
	 * Cancels any earlier group, deletes old APK and .temp files at the target path, starts the
	 * new download, then shows a percent dialog for uptp "1" or a toast otherwise.
	 */
	public void startDownload(String url) {
		if (downloadTask != null) {
			DownloadManager.getInstance().cancelGroup(downloadTask);
		}
		try {
			downloadTask = new AppUpgradeDownloadList(url, context.getPackageName());
			// Only the path is taken here; onComDownloadComplete later rebuilds the same path from
			// the group.
			String defaultPath = downloadTask.getDownloadItemList().get(0).getFilePath();
			if(StringUtils.isNotBlank(defaultPath)){
				File f = new File(defaultPath);
				if(f.exists()){
					f.delete();
				}
				// A leftover file with the .temp suffix at the same path is deleted as well.
				File tempFile = new File(defaultPath+".temp");
				if(tempFile.exists()){
					tempFile.delete();
				}
			}
			DownloadManager.getInstance().startDownload(context, downloadTask, this);

			// The percent dialog needs a FragmentActivity and is skipped while one is already
			// shown.
			if (checkResult != null && checkResult.uptp.equals("1")) {
				if (percentDialog == null && context instanceof FragmentActivity)
					showPercentDialog((FragmentActivity)context);
			} else {
				Toast.makeText(context, "升级正在默默进行，稍后精彩呈现", Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			// Any setup failure goes to ThrowableUtil instead of propagating to the dialog click.
			ThrowableUtil.handleThrowable(ex);
		}
	}

	/**
	 * Adds the dialog fragment through a transaction committed with state loss allowed. Cancelling
	 * it asks for confirmation: OK cancels downloads and notifies onCancel2, while declining or
	 * backing out shows a new percent dialog.
	 */
	private void showPercentDialog(final FragmentActivity activity)
	{

		handler.post(new Runnable() {

			public void run() {
				percentDialog = CirclePercentDialog.newInstance(new CirclePercentDialog.Listener() {

					@Override
					public void onCirclePercentDialogDismiss(CirclePercentDialog dialog) {
						percentDialog = null;
					}

					@Override
					public void onCirclePercentDialogCanceled(
							final CirclePercentDialog canceledDialog) {
						CustomAskDialog askDialog = new CustomAskDialog(activity, "确定要取消更新吗？", null,false);
						askDialog.setListener(new CustomAskDialog.OnAskDlgListener() {

							@Override
							public void onClickOk() {
								canceledDialog.dismissAllowingStateLoss();
								// cancelAll stops every download the manager holds, not only this
								// group.
								DownloadManager.getInstance().cancelAll();
								UpgradeListener listener = getListener();
								if(listener != null)
									listener.onCancel2();
							}

							@Override
							public void onClickCancel() {
								// Builds a new dialog and points percentDialog at it, so later
								// progress text goes to that instance.
								showPercentDialog(activity);
							}
						});
						askDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								showPercentDialog(activity);
							}
						});
						askDialog.show();
					}
				});
				percentDialog.setProgressText("正在下载 ");
				FragmentTransaction tran = activity.getSupportFragmentManager().beginTransaction();
				// Tagged with this class's simple name.
				tran.add(percentDialog, getClass().getSimpleName());
				tran.commitAllowingStateLoss();
			}

		});
	}

	/**
	 * Stops this group, removes its notification and reports onCancel2, so ExitUpgradeListener
	 * leaves to SquareActivity.
	 */
	public void cancelDownload() {
		if (downloadTask != null) {
			DownloadManager.getInstance().cancelGroup(downloadTask);
		}
		if (notification != null) {
			notification.remove();
		}
		UpgradeListener listener = getListener();
		if (listener != null)
			listener.onCancel2();
	}

	/**
	 * Marks the download as running and shows an upgrade notification with maximum 100 and
	 * progress 0.
	 */
	@Override
	public void onComDownloadStart(DownloadGroup downloadGroup,
								   DownloadParams downloadParams) {
		downloading = true;
		notification = NotifyManager.showUpgradeNotification(
				context, "开始更新", "正在为您下载更新包", 100, 0);
		notification.showNotification();
	}

	@Override
	public void onComDownloadProgress(DownloadGroup downloadGroup,
									  final long currLen, final long maxLen, DownloadParams downloadParams) {
		// The percentage is currLen / maxLen * 100 truncated, e.g. 3,500,000 of 10,000,000 bytes
		// gives 35. The dialog text sits inside the notification check, so it changes only after
		// onComDownloadStart has built a notification.
		handler.post(new Runnable() {

			public void run() {
				if (progress < 20) {
					progress++;
				}
				progress = 0;
				if (notification != null) {
					int per = (int) (1.0 * currLen / maxLen * 100.0);
					notification.setProgress(100, per);
				if (percentDialog != null)
					percentDialog.setProgressText("正在下载：" + per + "%");
				}
			}
		});
	}

	/**
	 * Compares signing certificates as sets, ignoring order: archive {A, B} against installed {B,
	 * A} gives true, {A} against {A, B} gives false. Missing package info, missing signatures, an
	 * empty archive list or any exception returns false.
	 */
	private boolean hasInstalledAppSignature(String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null || archive.signatures == null || installed.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Closes the progress UI, then installs only if the APK signature matches the running app; a
	 * mismatch deletes the file and reuses the error path with code -1.
	 */
	@Override
	public void onComDownloadComplete(final DownloadGroup downloadGroup,
									  final DownloadParams downloadParams) {
		handler.post(new Runnable() {

			public void run() {
				downloading = false;
				if (notification != null) {
					notification.remove();
				}
				if (percentDialog != null)
					percentDialog.dismissAllowingStateLoss();
				try {
					// Rebuilt from the group, giving the same path that startDownload cleaned
					// before downloading.
					String apkPath = downloadGroup.getDownloadItemList().get(0).getFilePath();
					if (!hasInstalledAppSignature(apkPath)) {
						new File(apkPath).delete();
						onComDownloadError(downloadGroup, -1, downloadParams);
						return;
					}
					Intent it = new Intent();
					// NEW_TASK allows starting from a non-Activity context; ACTION_VIEW on the
					// file URI with the APK MIME type opens the system installer.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setAction(Intent.ACTION_VIEW);
					it.setDataAndType(Uri.fromFile(new File(apkPath)),
							"application/vnd.android.package-archive");
					context.startActivity(it);

					// onFinish fires once the installer is launched, not after installation
					// completes.
					UpgradeListener listener = getListener();
					if (listener != null)
						listener.onFinish();
				} catch (Exception e) {
                    ThrowableUtil.handleThrowable(e);
				}
			}
		});
	}

	/**
	 * Shows a failure notification and cancels the group. For uptp "1" with a FragmentActivity, a
	 * one-button dialog waits before onDownloadFailEvent; otherwise the listener is told at once
	 * and a toast appears.
	 */
	@Override
	public void onComDownloadError(DownloadGroup downloadGroup,
								   int errorCode, DownloadParams downloadParams) {
		handler.post(new Runnable() {

			public void run() {
				downloading = false;
				if (notification != null) {
					notification.showDownloadFailedNoti("更新失败");
				}
				if (downloadTask != null) {
					DownloadManager.getInstance().cancelGroup(downloadTask);
				}
				// Precondition: checkResult has been set by an earlier check reply.
				if ("1".equals(checkResult.uptp)) {
					if (context instanceof FragmentActivity) {
						FragmentActivity activity = (FragmentActivity)context;
						if (activity != null)
							TwoSelectionDialog.showSingleSelDialog(activity, "更新失败", "知道了", new TwoSelectionDialog.IOnSelectListener() {

								@Override
								public void onSelected(TwoSelectionDialog notUse) {
									UpgradeListener listener = getListener();
									if (listener != null)
										listener.onDownloadFailEvent();
								}
							});
						} else {
							UpgradeListener listener = getListener();
							if (listener != null)
								listener.onDownloadFailEvent();

							Toast.makeText(context, "更新失败", Toast.LENGTH_LONG).show();
						}
				} else {
					UpgradeListener listener = getListener();
					if (listener != null)
						listener.onDownloadFailEvent();

					Toast.makeText(context, "更新失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Base listener with empty callbacks that subclasses override selectively: onCancel2 for user
	 * cancels, onDownloadFailEvent for failures, and onFinish for the installer launch.
	 */
	public static class UpgradeListener
	{
		public void onCancel2()
		{

		}

		public void onDownloadFailEvent()
		{
		}

		public void onFinish()
		{
		}
	}
}
