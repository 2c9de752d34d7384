/*
 * Background service that downloads the upgrade package in chunks. onCreate deletes any old file
 * at apkPath and starts a thread that runs HttpDownload against the static downloadUrl, filling an
 * in-memory buffer that onSaveBuffer appends to the file. Each progress callback becomes a
 * percentage that is broadcast to DownloadDlg and shown in a notification. Errors restart the
 * thread, which resumes from the file's current length, up to ten times in a row. A full store,
 * running out of retries, ejected or shared storage and completion each end in a broadcast that
 * DownloadDlg acts on, and completion also opens the package installer.
 */
package com.iflytek.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.iflytek.http.HttpDownload;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;
import com.iflytek.common.system.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class DownloadService extends Service implements HttpDownload.ProgressListener, HttpDownload.DownloadListener, HttpDownload.DownloadConfigListener {

	private HttpDownload downloader = null;
	/**
	 * Collects downloaded bytes between saves; the download thread fills it and each save empties
	 * it.
	 */
	private ByteArrayOutputStream buffer = null;
	/**
	 * Failures since the last successful save; reset in onCreate and onSaveBuffer.
	 */
	private int retryCount = 0;
	private boolean resumeEnabled = true; //如果安装包存在，断点续传

	/**
	 * DownloadDlg overwrites this before the service starts, and every reader puts this default
	 * back if it finds null.
	 */
	public static String apkPath = Environment.getExternalStorageDirectory() + "/ringdiy.apk";
	public static String downloadUrl;
	/**
	 * True from onCreate until completion, a final error or onDestroy.
	 */
	public static boolean running = false;
	/**
	 * Counts progress callbacks between notification updates.
	 */
	private int progressCounter = 0;
	private static boolean installAfterDownload = true;

	private NotificationManager notificationManager;
	private Notification notification;
	private Intent installIntent;
	private PendingIntent pendingIntent;
	private Thread downloadThread;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	// sdcard挂载广播接收器
	private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			// Ejected or shared storage can no longer be written, so DownloadDlg is told through
			// sdcardError and stops the service.
			if (action.equals(Intent.ACTION_MEDIA_EJECT)
					|| action.equals(Intent.ACTION_MEDIA_SHARED))
			{
				Intent rIntent = new Intent("sdcardError");
				sendBroadcast(rIntent);
			}
		}
	};

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Media intents carry a file: data URI, so the filter must name the scheme or they will
		// not match.
		filter.addDataScheme("file");
		registerReceiver(mMediaReceiver, filter);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		installIntent = new Intent(this, DownloadService.class);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, installIntent, 0);

		running = true;
		if (apkPath == null)
			apkPath = Environment.getExternalStorageDirectory() + "/ringdiy.apk";

		File apkFile = new File(apkPath);
		// Deleting the old file makes the first request start at offset 0; later retries resume
		// from whatever onSaveBuffer has appended.
		if (apkFile.exists())
			apkFile.delete();

		buffer = new ByteArrayOutputStream();
		retryCount = 0;

		startDownloadThread();

		super.onCreate();

		// Initial notification; onProgress replaces it as percentages arrive.
		updateNotification("0%");
	}

	@Override
	public void onStart(Intent arg0, int arg1) {
		super.onStart(arg0, arg1);
	}

	public void updateNotification(String result) {
		Logger.debug("+++++++++result+++++++++++", "" + result);
		long when = System.currentTimeMillis();

		notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_notify_chat)
				.setWhen(when).setContentTitle(getAppName()).setContentText(result)
				.setContentIntent(pendingIntent).build();

		// Id 0 is reused, so each update replaces the previous notification and onError can cancel
		// it.
		notificationManager.notify(0, notification);

		Logger.debug(">>>>>result", ">>>>>result" + result);
	}

	public String getAppName() {
		return MyApplication.appName;
	}

	@Override
	public void onComplete() {
		Logger.info("DownloadService", "onComplete");

		running = false;

		Intent intent = new Intent("com.iflytek.somusicbeta.downloadcomplete");
		// installAfterDownload is always true, so the installer is launched right after this
		// broadcast.
		intent.putExtra("install_apk", installAfterDownload);
		sendBroadcast(intent);

		if (installAfterDownload) {
			Intent it = new Intent();
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			startActivity(it);
		}
	}


	// 下载错误
	@Override
	public void onError(int code, String err) {
		Logger.debug("DownloadService", "onError");
		// 错误码4：存储空间不足，通知升级失败
		if (4 == code) {
			running = false;
			closeBuffer();
			notificationManager.cancel(0);
			Intent intent = new Intent("sdcardfull");
			sendBroadcast(intent);
		} else if (retryCount < 10) {
			retryCount++;
			downloader.cancel();
			downloader = null;
			startDownloadThread();
		} else {
			running = false;
			closeBuffer();
			notificationManager.cancel(0);
			Intent intent = new Intent("com.iflytek.somusicbeta.downloadfailed");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onStart(String url, long time, String fileName) {
		Logger.info("DownloadService", "onStart");
	}

	private void closeBuffer() {
		try {
			buffer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * DownloadService 实现的进度Progress接口
	 *
	 * @param progress 已下载的字节数
	 */
	@Override
	public void onProgress(long progress) {

		Logger.debug("+++++++savedBytes+++++++", "" + progress);
		Logger.debug("+++++++ContentLength+++++++", ""
				+ downloader.getContentLength());

		DecimalFormat df = new DecimalFormat("###");
		long ContentLength = downloader.getContentLength();
		// Bytes so far over content length as a whole percent; for example 512000 of 2048000 bytes
		// gives 25.
		int value = (int) ((double)progress / ContentLength * 100);
		Logger.debug("+++++++value++++++++++", "" + value);
		Logger.debug("progresslog", "" + ContentLength);
		String result = df.format(value) + "%";

		// At 100% the notification's tap target becomes an installer intent for the downloaded
		// file.
		if (value == 100)
		{
			if (installIntent != null)
			{
				installIntent = null;
			}
			installIntent = new Intent();
			File eFile = new File(apkPath);

			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(eFile),
					"application/vnd.android.package-archive");
			pendingIntent = PendingIntent.getActivity(this, 0, installIntent, 0);
		}

		// The counter runs from 0 to 10, so the notification is refreshed on every eleventh
		// callback or at 100% right away, while the progress broadcast below goes out on every
		// callback.
		if (progressCounter < 10) {
			progressCounter++;
			if (value == 100)
				updateNotification(result);
		} else {
			updateNotification(result);
			progressCounter = 0;
		}
		Intent intent = new Intent();
		intent.setAction("com.iflytek.somusic.updatedownloadprogress");
		intent.putExtra("progress", value);
		sendBroadcast(intent);
	}

	private void saveBuffer(String aApkPath, ByteArrayOutputStream aBuffer) {
		try {
			// Opened in append mode, so each saved chunk extends the file whose length the next
			// resume request uses.
			FileOutputStream fos = new FileOutputStream(aApkPath, true);
			aBuffer.writeTo(fos);
			aBuffer.flush();
			// reset empties the buffer for the next chunk; closing a ByteArrayOutputStream has no
			// effect, so the buffer stays usable.
			aBuffer.reset();
			aBuffer.close();

			fos.flush();
			fos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			// 写文件失败，停止下载并按失败处理
			downloader.cancel();
			// Pushes onError past the retry branch, so a write failure ends in downloadfailed.
			retryCount = 10;
			onError(-1, ex.getMessage());
		}
	}

	// start download thread
	private void startDownloadThread() {
		downloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				downloader = new HttpDownload(DownloadService.this);
				downloader.setMobileNetwork(isMobileNetwork());
				downloader.setConfigListener((HttpDownload.DownloadConfigListener) DownloadService.this);
				downloader.setProgressListener((HttpDownload.ProgressListener) DownloadService.this);
				// The resume offset is the file's current length, so a retry continues after the
				// last appended byte.
				downloader.setResume(resumeEnabled);

				if (apkPath == null)
					apkPath = Environment.getExternalStorageDirectory() + "/ringdiy.apk";

				downloader.download(downloadUrl, buffer,
						new File(apkPath).length(), DownloadService.this);
			}
		});
		downloadThread.start();
		Logger.info("kuyin", "更新软件下载地址：" + downloadUrl);
	}

	//判断当前是否为非Wifi网络
	private boolean isMobileNetwork() {
		String netType = NetworkUtils.getNetworkName(this);
		if (netType == null)
			netType = "Wifi";
		// Any name other than Wifi, ignoring case and surrounding spaces, counts as mobile; an
		// unknown network (null) is treated as Wifi.
		return !("Wifi".equalsIgnoreCase(netType.trim()));
	}


	@Override
	public void onSaveBuffer() {
		// 重置下载重试计数
		retryCount = 0;

		// 将内存中的数据追加写入安装包文件
		if (apkPath == null)
			apkPath = Environment.getExternalStorageDirectory() + "/ringdiy.apk";
		// Because retryCount was zeroed just before this save, the ten-retry limit in onError
		// counts only failures in a row.
		saveBuffer(apkPath, buffer);
	}

	@Override
	public void onDestroy() {
		running = false;

		try
		{
			// Either call may throw, for example before any downloader exists; catching Throwable
			// ensures the media receiver is still unregistered.
			downloader.cancel();
			downloadThread.stop();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		unregisterReceiver(mMediaReceiver);

		super.onDestroy();
	}

}
