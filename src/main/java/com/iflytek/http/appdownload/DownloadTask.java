/*
 * Runs one app download on a worker thread and reports through a notification and a TaskListener.
 * start clears any old file and launches a worker in which HttpDownload fills an in-memory buffer.
 * Every onBufferFlush appends that buffer to info.localPath, and progress callbacks are throttled
 * and handed to the creating thread through the handler. Errors restart the worker, which resumes
 * from the file's current length, until ten retries pass without a flush; the task is then marked
 * failed. For the app id kuringapp, each stage is also announced by broadcast.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.http.HttpDownload;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.utility.Logger;
import com.iflytek.common.system.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 
 * @ClassName: DownloadTask.java
 * @Description: APP下载任务
 * 
 */
public class DownloadTask implements HttpDownload.ProgressListener, HttpDownload.DownloadListener, HttpDownload.DownloadConfigListener {

	private Context context;

	/*
	 * 匿名内部类，用来更新通知（属于mainUI线程）
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created this task; once the task is paused, the next progress
		// message removes the notification instead of redrawing it.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (running) {
					notification.updateProgress(progress, 100);
				} else {
					notification.cancelNotification();
				}
			}
		}
	};

	private int taskId;
	private int progress = 0;
	private DownloadInfo info;
	private DownloadNotification2 notification;
	private TaskListener listener;
	private HttpDownload downloader = null;
	private ByteArrayOutputStream buffer = null;
	/**
	 * Counts progress callbacks skipped since the last update.
	 */
	private int stallCounter = 0;
	/**
	 * Counts consecutive failed attempts; start and every buffer flush reset it, so only failures
	 * with no data written in between add up.
	 */
	private int retryCount = 0;
	private Thread worker;
	/**
	 * Cleared by pause and never set back to true in this class; the handler reads it to choose
	 * between updating and cancelling the notification.
	 */
	private boolean running = true;

	/**
	 * 构造任务
	 * 
	 * @param info
	 */
	public DownloadTask(Context context, DownloadInfo info, TaskListener listener, int taskId) {
		this.context = context;
		this.info = info;
		this.listener = listener;
		this.taskId = taskId;
		// The notification id equals taskId, so each task's notification and intents stay
		// separate; it is posted at once in its queued state.
		notification = new DownloadNotification2(context, info.appName, 0, 0, taskId, info.appId);
		notification.setRemoveTarget(KuRingManagerService.class);
		notification.postNotification();
	}

	/**
	 * 获取下载任务信息
	 * 
	 * @return
	 */
	public DownloadInfo getInfo() {
		return info;
	}

	/**
	 * 获取当前的下载状态
	 * 
	 * @return DownloadInfo.STATUS_DOWN：正在下载 DownloadInfo.STATUS_PAUSE：暂停下载
	 *         DownloadInfo.STATUS_SUCCESS：下载成功 DownloadInfo.STATUS_FAILED：下载失败
	 */
	public int getStatus() {
		return info.status;
	}

	/**
	 * 开始下载
	 * 
	 */
	public void start() {
		File file = new File(info.localPath);
		// start always begins from an empty file, unlike a retry, which resumes from what is
		// already on disk.
		if (file.exists()) {
			file.delete();
		}
		buffer = new ByteArrayOutputStream();
		retryCount = 0;
		startWorker();
	}

	/**
	 * 取消下载
	 * 
	 */
	public void cancel() {
		// 取消下载
		try {
			// If start was never called, downloader and worker are null; the resulting exception
			// is caught here, so cancel still cleans up.
			downloader.stop();
			worker.interrupt();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		closeBuffer();
		// A finished download keeps its file, so cancelling after success leaves the APK in place
		// for the installer.
		if (info.status != DownloadInfo.STATUS_SUCCESS) {
			deleteFile();
		}

		info.status = DownloadInfo.STATUS_CANCEL;

		// 如果是酷音的更新，发送广播
		if ("kuringapp".equalsIgnoreCase(info.appId)) {
			Intent intent = new Intent("com.iflytek.somusicbeta.downloadcancel");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 暂停下载
	 * 
	 */
	public void halt() {
		pause();
	}

	/**
	 * 暂停下载
	 */
	public void pause() {
		running = false;
		notification.cancelNotification();
	}

	private void startWorker() {
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				downloader = new HttpDownload(context);
				
				// Deferral is requested whenever the network name isn't Wifi, and a null name
				// counts as Wifi.
				boolean isDeferDownload = shouldDeferDownload();
				downloader.setDeferDownload( isDeferDownload );
				downloader.setConfigListener( (HttpDownload.DownloadConfigListener) DownloadTask.this);
				downloader.setProgressListener((HttpDownload.ProgressListener) DownloadTask.this);
				downloader.setBufferedMode( true );
				// A retry goes on from the bytes already flushed to the file; what the buffer held
				// unflushed is asked for again.
				downloader.setResume( true );
				// The buffer is shared across retries, so it is emptied before a new attempt
				// starts filling it.
				buffer.reset();
				// The file length is the resume offset: after 300000 bytes were flushed, for
				// example, the retry asks HttpDownload to start at 300000.
				downloader.download(info.linkUrl, buffer, new File(info.localPath).length(), DownloadTask.this);
			}
		});
		worker.start();

		// Set on the calling thread right after the worker starts, so the manager sees STATUS_DOWN
		// as soon as start returns.
		info.status = DownloadInfo.STATUS_DOWN;

		Logger.log("kuyin", "\u5f00\u59cb\u4e0b\u8f7d");
		Logger.log("kuyin", "\u4e0b\u8f7d\u5730\u5740\uff1a" + info.linkUrl);
	}

	// 非wifi或者没有网络
	private boolean shouldDeferDownload() {
		String con = NetworkUtils.getNetworkName(context);
		if (con == null) {
			con = "Wifi";
		}
		con = con.trim();
		return !"Wifi".equalsIgnoreCase(con);
	}

	// 追加到文件
	private void appendToFile(String targetPath, ByteArrayOutputStream buffer) {
		try {
			FileOutputStream fos = new FileOutputStream(targetPath, true);
			// The file is opened in append mode; closing a ByteArrayOutputStream has no effect, so
			// the same buffer keeps collecting data afterwards.
			buffer.writeTo(fos);
			buffer.flush();
			buffer.reset();
			buffer.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// 写文件失败，停止下载并按失败处理
			downloader.stop();
			// Setting retryCount to 10 makes onDownloadError take the failure branch instead of
			// retrying.
			retryCount = 10;
			onDownloadError(-1, e.getMessage());
		}
	}

	// 关流
	private void closeBuffer() {
		try {
			if (buffer != null) {
				buffer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 删除文件
	private void deleteFile() {
		File file = new File(info.localPath);
		if (file.exists()) {
			Logger.log("liangma", "\u5220\u9664\u6587\u4ef6" + info.localPath);
			file.delete();
		}
	}

	// 下载进度变化
	@Override
	public void onProgress(long progressChanged) {

		// Only every 21st callback goes on; the 20 before it just count up.
		if (stallCounter < 20) {
			stallCounter += 1;
			return;
		}

		DecimalFormat df = new DecimalFormat("###");
		// Percentage of the total: 512000 of 1024000 bytes gives 50 and the text 50%.
		int d = (int) ((double) progressChanged / downloader.getTotalLength() * 100.0);
		progress = d;
		String text = df.format(d) + "%";
		if (listener != null) {
			listener.onTaskProgress(this, text);
		}

		handler.sendEmptyMessage(0);
		stallCounter = 0;
		// 通知酷音更新进度
		if ("kuringapp".equalsIgnoreCase(info.appId)) {
			Intent intent = new Intent();
			intent.setAction("com.iflytek.somusic.updatedownloadprogress");
			intent.putExtra("progress", d);
			context.sendBroadcast(intent);
		}
	}

	// 缓冲刷入
	@Override
	public void onBufferFlush() {
		retryCount = 0;
		appendToFile(info.localPath, buffer);
	}

	@Override
	public void onResponseStarted(String contentType, long contentLength,
			String eTag) {
	}

	// 下载完成
	@Override
	public void onDownloadComplete() {
		// Status is set first, so the manager sees this task as finished inside onTaskComplete
		// before it starts the next one.
		info.status = DownloadInfo.STATUS_SUCCESS;
		if (listener != null) {
			listener.onTaskComplete(this);
		}
		// 如果是酷音的更新
		if ("kuringapp".equalsIgnoreCase(info.appId)) {
			Intent intent = new Intent("com.iflytek.somusicbeta.downloadcomplete");
			context.sendBroadcast(intent);
		}
		// 下载完了，发一个通知
		notification.showComplete(info.appName + "\u4e0b\u8f7d\u5b8c\u6210");
	}

	// 下载出错，未超过重试次数时重新下载
	@Override
	public void onDownloadError(int errorCode, String message) {
		// 4：存储卡已满
		if (4 == errorCode) {
			info.status = DownloadInfo.STATUS_FAILED;
			notification.showFailed("\u4e0b\u8f7d\u5931\u8d25");
			closeBuffer();
			deleteFile();
			if (listener != null) {
				listener.onTaskFailed(this);
			}
			if ("kuringapp".equalsIgnoreCase(info.appId)) {
				Intent intent = new Intent("sdcardfull");
				context.sendBroadcast(intent);
			}
		} else if (retryCount >= 10) {
			// Ten failures with no flush in between use up the retries: the partial file is
			// deleted and the listener moves on to the next task.
			info.status = DownloadInfo.STATUS_FAILED;
			notification.showFailed(info.appName + "\u4e0b\u8f7d\u5931\u8d25");
			closeBuffer();
			deleteFile();
			if (listener != null) {
				listener.onTaskFailed(this);
			}
			// 如果是酷音的更新，通知酷音停止更新
			if ("kuringapp".equalsIgnoreCase(info.appId)) {
				Intent intent = new Intent("com.iflytek.somusicbeta.downloadfailed");
				context.sendBroadcast(intent);
			}
		} else {
			retryCount++;
			// The old downloader is stopped and dropped; startWorker makes a new one that resumes
			// from the file length.
			downloader.stop();
			downloader = null;
			startWorker();
		}

	}

	/**
	 * onTaskComplete and onTaskFailed are called when the task ends, and onTaskProgress receives
	 * the throttled percentage text, such as 50%.
	 */
	public interface TaskListener {// 下载任务监听接口

		public void onTaskComplete(DownloadTask task);

		public void onTaskProgress(DownloadTask task, String text);

		public void onTaskFailed(DownloadTask task);
	}
}
