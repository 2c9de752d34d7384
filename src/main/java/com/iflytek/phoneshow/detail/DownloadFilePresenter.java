/*
 * Fetches one video into FileCacheManager's cache and reports start, progress and the saved path
 * to a listener. downloadVideoFile returns the cached path at once when the file exists. Otherwise
 * it cancels any earlier download, wraps a single DownloadItem in a DownloadGroup and hands it to
 * DownloadManager, which calls back the DownloadCallback methods here. Errors also arrive through
 * onDownloadComplete, with a null path.
 */
package com.iflytek.phoneshow.detail;

import android.app.Activity;

import com.iflytek.common.system.FileCacheManager;
import com.iflytek.http.downloader.DownloadCallback;
import com.iflytek.http.downloader.DownloadGroup;
import com.iflytek.http.downloader.DownloadItem;
import com.iflytek.http.downloader.DownloadManager;
import com.iflytek.http.downloader.DownloadParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件模块
 * 
 */
public class DownloadFilePresenter implements DownloadCallback {

	private DownloadManager downloadManager;

	private DownloadGroup curDownloadAble;

	private int percent = 0;

	private String fullSavePath;

	private OnDownloadFileListener listener;

	public String getVideoFileIFExists(String videoUrl) {
		File file = FileCacheManager.getInstance().getVideoFile(videoUrl);

		if (file.exists()) {
			return file.getAbsolutePath();
		}

		return null;
	}

	/**
	 * Returns null whenever a download is started, so callers must wait for the listener; the
	 * cached file is looked up by videoId.
	 */
	public String downloadVideoFile(Activity activity, String videoId,
			OnDownloadFileListener onDownloadFileListener) {
		File file = FileCacheManager.getInstance().getVideoFile(videoId);

		String savePath = null;

		if (file.exists()) {
			savePath = file.getAbsolutePath();
		} else {
			// cancel the previous download
			cancelDownload();

			// Reset so that the new download's percentages are not compared with the last one's.
			percent = 0;

			this.listener = onDownloadFileListener;

			// Saved now because the completion callback receives no path of its own.
			fullSavePath = file.getAbsolutePath();

			String downloadPath = FileCacheManager.getInstance()
					.getBaseDownloadPath();

			final DownloadItem downloadItem = new DownloadItem(videoId,
					videoId, file.getName(), downloadPath) {

				@Override
				public String getCacheFileName() {
					return null;
				}

				@Override
				public long getDefaultSize() {
					return 1024 * 1000;
				}

			};

			List<DownloadItem> downloadItems = new ArrayList<DownloadItem>(1);

			downloadItems.add(downloadItem);

			curDownloadAble = new DownloadGroup() {

				@Override
				public List<DownloadItem> getDownloadItemList() {
					return downloadItems;
				}
			};

			downloadManager = DownloadManager.getInstance();

			downloadManager.startDownload(activity, curDownloadAble, this);

		}

		return savePath;
	}

	public void cancelDownload() {
		if (downloadManager != null && curDownloadAble != null) {
			downloadManager.cancelGroup(curDownloadAble);
		}
	}

	public interface OnDownloadFileListener {
		public void onDownloadStart(DownloadFilePresenter presenter);

		public void onDownloadPercent(DownloadFilePresenter presenter,
				int percent);

		public void onDownloadComplete(DownloadFilePresenter presenter,
				String savePath);
	}

	@Override
	public void onComDownloadStart(DownloadGroup group, DownloadParams arg1) {
		if (listener != null) {
			listener.onDownloadStart(this);
		}
	}

	/**
	 * Integer percent that only rises: progress 250 of total 1000 gives 25 and is stored, while a
	 * later 240 of 1000 gives 24 and leaves 25.
	 */
	private boolean calcPercent(long progress, long total) {
		int curPercent = (int) (progress * 100 / total);

		if (curPercent > percent) {
			percent = curPercent;

			return true;
		}

		return false;
	}

	@Override
	public void onComDownloadProgress(DownloadGroup arg0, long progress,
			long total, DownloadParams arg3) {
		// The listener gets the stored percent on every progress callback, even when it did not
		// rise.
		calcPercent(progress, total);

		if (listener != null) {
			listener.onDownloadPercent(this, percent);
		}
	}

	@Override
	public void onComDownloadComplete(DownloadGroup group, DownloadParams arg1) {
		if (listener != null) {
			listener.onDownloadComplete(this, fullSavePath);
		}
	}

	@Override
	public void onComDownloadError(DownloadGroup group, int arg1,
			DownloadParams arg2) {
		if (listener != null) {
			// A null path tells the listener the download failed.
			listener.onDownloadComplete(this, null);
		}
	}

}
