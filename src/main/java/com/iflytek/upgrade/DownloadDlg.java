/*
 * Bridges the upgrade download service and the user interface. The constructor can build a
 * non-cancelable progress dialog and register this receiver for the service's progress,
 * completion, cancel, failure and storage broadcasts. handleDownloadUrl passes the URL and target
 * path to DownloadService through its static fields and asks KuRingManagerService to start the
 * download. onReceive then turns each broadcast into a progress update or a DownloadCallback call.
 * Dismissing the progress dialog unregisters the receiver and stops the service, and cancelSent
 * sends the stop request at most once per instance, however many paths call it.
 */
package com.iflytek.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.utility.Logger;

/**
 * 文件下载对话框 负责控制对话框显示，文件下载，注册广播，与下载服务初始化
 */
public class DownloadDlg extends BroadcastReceiver implements DownloadProgressDialog.ProgressCancelListener {

    /**
     * Built only when showDialog is true, and set to null once a final broadcast dismisses it, so
     * later progress broadcasts are ignored.
     */
    private DownloadProgressDialog progressDialog = null;
    /**
     * The Back-key confirmation; final broadcasts dismiss it so a stale prompt does not outlive
     * the download.
     */
    private ConfirmDialog confirmDialog;

    private Context context = null;
    private DownloadCallback callback = null;

    /**
     * Guards stopDownloadService so KuRingManagerService.stopUpgradeDownload is called at most
     * once, even though dismiss, cancel, confirm and every broadcast branch call it.
     */
    private boolean cancelSent = false;
    /**
     * When false, no dialog is built and no receiver is registered, so onReceive never runs for
     * this instance.
     */
    private boolean showDialog = true;

    public DownloadDlg(Context aContext, String iconName, String content, int dlgLevel, boolean showDlg) {
    	showDialog = showDlg;
    	context = aContext;
    	if(showDialog)
    	{
	        progressDialog = new DownloadProgressDialog(context, MyApplication.appName, "正在下载安装包...");
	
	        // Back does not close it; DownloadProgressDialog forwards Back to onBackKey, which
	        // asks for confirmation instead.
	        progressDialog.setCancelable(false);
	        // 取消事件
	        progressDialog.setListener(this);
	        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialogInterface) {
	                stopDownloadService();
	                if (callback != null) callback.onCancel3();
	            }
	        });
	
	        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	            @Override
	            public void onDismiss(DialogInterface dialog) {
	                // The receiver is registered only when this dialog is built, so unregistering
	                // on dismiss keeps the two paired.
	                context.unregisterReceiver(DownloadDlg.this);
	                stopDownloadService();
	            }
	        });
	
	        // 监听下载服务事件
	        IntentFilter intentFilter = new IntentFilter("com.iflytek.somusic.updatedownloadprogress");
	        intentFilter.addAction("com.iflytek.somusicbeta.downloadcomplete");
	        intentFilter.addAction("com.iflytek.somusicbeta.downloadcancel");
	        intentFilter.addAction("com.iflytek.somusicbeta.downloadfailed");
	        intentFilter.addAction("sdcardError");
    	    intentFilter.addAction("sdcardfull");

	        // The registration lasts until the progress dialog is dismissed; see the dismiss
	        // listener above.
	        context.registerReceiver(this, intentFilter);
    	}

        cancelSent = false;
    }

    public void handleDownloadUrl(String downloadUrl, String apkPath) {
    	if(showDialog)
    		progressDialog.show();

        // A null URL only logs, and no download is started.
        if (downloadUrl == null) {
            Logger.debug("upgradelog", "软件更新的下载地址为空");
        } else {

            // 开启下载服务
            Logger.info("kuyin", "更新软件下载地址：" + downloadUrl);

            // DownloadService reads these static fields when its download thread runs, so they
            // must be set before startUpgradeDownload.
            DownloadService.downloadUrl = downloadUrl;
            DownloadService.apkPath = apkPath;
            String savedName = FileNameHelper.getSavedName(context, downloadUrl);
            KuRingManagerService.startUpgradeDownload(context, savedName);
        }
    }

    // 停止文件下载服务
    public void stopDownloadService() {
    	if(!cancelSent)
    	{
	    	KuRingManagerService.stopUpgradeDownload(context);
	        // Set after the call, so later calls from dismiss, cancel or the broadcast handlers do
	        // nothing.
	        cancelSent = true;
    	}
    }

    // 下载回调接口
    public void setCallback(DownloadCallback cb) {
        this.callback = cb;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action is compared, ignoring case, with the strings registered in the constructor;
        // the two storage actions come from DownloadService.
        String action = intent.getAction();

        if (action.equalsIgnoreCase("com.iflytek.somusic.updatedownloadprogress")) { // 下载服务通知进度
            if (progressDialog != null) {
                int progress = intent.getIntExtra("progress", 0);
                progressDialog.updateProgress(progress);
            }
        } else if (action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadcomplete")) { // 下载完成
            // On completion the dismiss runs first when a callback is set, and its listener
            // already stops the service, so the stopDownloadService call at the end then finds
            // cancelSent set.
            if (confirmDialog != null) {
            	confirmDialog.dismiss();
            	confirmDialog = null;
            }
            if (callback != null) {
            	if(progressDialog != null)
            	{
	            	progressDialog.dismiss();
	            	progressDialog = null;
            	}
                callback.onInstall();
            }
            stopDownloadService();
        } else if (action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadcancel")) {  // 下载取消
            // Stopping first means the dismiss listener's own stop call finds cancelSent set and
            // does nothing.
            stopDownloadService();
            if (confirmDialog != null) {
            	confirmDialog.dismiss();
            	confirmDialog = null;
            }
            if (callback != null) {
            	if(progressDialog != null)
            	{
	            	progressDialog.dismiss();
	            	progressDialog = null;
            	}
                callback.onCancel3();
            }
        } else if (action.equalsIgnoreCase("com.iflytek.somusicbeta.downloadfailed")) { // 下载失败
            stopDownloadService();
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (callback != null) {
            	if(progressDialog != null)
            	{
	            	progressDialog.dismiss();
	            	progressDialog = null;
            	}
                callback.onFailed(null);
            }
        } else if (action.equalsIgnoreCase("sdcardError")) { // 存储卡错误
            stopDownloadService();
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (callback != null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                callback.onFailed(null);
            }
        } else if (action.equalsIgnoreCase("sdcardfull")) {
            stopDownloadService();
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (callback != null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // UpdateChecker's callback shows this text as a toast, and shows a generic failure
                // message for the null passed by the other failure branches.
                callback.onFailed("存储空间不足，升级失败");
            }
        }
    }

    // 回调接口
    public interface DownloadCallback {
        public void onInstall();

        public void onFailed(String err);

        public void onCancel3();
    }

    // 触发取消事件，显示确认对话框
    @Override
    public void onBackKey() {
        // A new confirm dialog is created on every Back press and kept in confirmDialog, so a
        // download that finishes meanwhile can dismiss it.
        confirmDialog = new ConfirmDialog(context, MyApplication.appName, "是否取消", true);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickOk() {
                // Dismissing fires the dismiss listener, which already stops the service; the
                // explicit stop below only sends the request if the dialog was not showing.
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss(); // 取消对话框
                if (callback != null) callback.onCancel3();
                stopDownloadService(); // 停止下载服务
            }

            @Override
            public void onClickCancel() { // 继续执行下载
            }
        });
        confirmDialog.show();
    }


}
