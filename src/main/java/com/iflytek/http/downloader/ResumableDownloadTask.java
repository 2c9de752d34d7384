/*
 * Downloads one item over the network with a GET into the item's path plus ".temp". The download
 * resumes from that file's length through a Range header, and DownloadRequest callbacks are passed
 * on as DownloadObserver events. On success the temp file is renamed to the target and accepted
 * only if its length matches the last reported total. A SegmentedDownloader is set as the
 * LargeFileListener, so a 413 answer switches to chunked requests.
 */
package com.iflytek.http.downloader;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.common.system.FileCacheManager;
import com.iflytek.common.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ResumableDownloadTask implements Response.ErrorListener,
		ProgressListener<File> {
	private DownloadRequest request;
	private SegmentedDownloader downloader;
	private DownloadGroup group;
	private DownloadItem item;
	private DownloadObserver observer;
	private DownloadParams extra;

	private String tempPath;
	private boolean resumeSupported = true;// assume that is always support
	/**
	 * Last total from onProgress; onResponse compares the final file length with it.
	 */
	private int totalSize;

	public ResumableDownloadTask(DownloadGroup group,
			DownloadItem item, DownloadObserver observer,
			DownloadParams extra) {
		if (item == null || TextUtils.isEmpty(item.mDownloadUrl)) {
			// Without an item or URL the fields stay null, so start returns false and cancel does
			// nothing.
			return;
		}
		
		this.group = group;
		this.item = item;
		this.observer = observer;
		this.extra = extra;
		
		this.tempPath = item.getFilePath() + ".temp";
		// method 0: GET
		request = new DownloadRequest(0, item.mDownloadUrl,
				tempPath, this, this);
        request.setShouldCache(false);
        downloader = new SegmentedDownloader();
        downloader.configure(group, item, observer, extra);
        setLargeFileListener(downloader);
	}
	
	public void setLargeFileListener(LargeFileListener listener) {
		request.setLargeFileListener(listener);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Every Volley error is reported as code 3, the code DownloadTask uses for no network.
		item.mDownloadState = 2;
		if (observer != null) {
			observer.onDownloadError(group, item,
					3, extra);
		}
	}

	@Override
	public void onError(int errCode) {
		item.mDownloadState = 2;
		if (observer != null) {
			observer.onDownloadError(group, item, errCode, extra);
		}
	}

	@Override
	public void onProgress(int loadedSize, int totalSize) {
		if (loadedSize > totalSize) {
			return;
		}
		this.totalSize = totalSize;
		if (observer != null) {
			item.updateProgress(totalSize, loadedSize);
			observer.onDownloadProgress(group, item, extra);
		}
	}

	@Override
	public void onResponse(File response) {
		if (response != null && response instanceof File) {
			if (observer != null) {
				item.mDownloadState = 4;
				File targetFile = FileUtil.renameFile((File) response,
						item.mSavePath, item.mSaveName);
				// Example: a last total of 1000000 and a renamed file of 1000000 bytes completes
				// and resets the counters; any other length, or a failed rename, reports code 4.
				if (targetFile != null && targetFile.length() > 0
						&& targetFile.length() == this.totalSize) {
					item.reset();
					observer.onDownloadComplete(group, item, extra);
				} else {
					observer.onDownloadError(group, item, 4,
							extra);
				}

			}
		}
	}

	public void cancel() {
		if (request != null) {
			request.cancel();
            RequestQueueHolder.cancelAll(request);
            // Also stops chunk requests that the SegmentedDownloader has started.
            RequestQueueHolder.cancelAll(downloader);
		}
	}

	/**
	 * 开始下载
	 * 
	 * @return 是否成功
	 */
	public boolean start() {
		if (request != null) {
			applyResumeOffset();
            RequestQueueHolder.add(request);
			if (observer != null) {
				item.mDownloadState = 1;
				observer.onDownloadStart(group, item, extra);
			}
			return true;
		}
		return false;
	}


	private void applyResumeOffset() {
		if (!resumeSupported) {
			return;
		}

		File file = new File(tempPath);
		String dir = file.getParent();
		// With no temp file, or no directory for it, no Range header is sent.
		if (FileCacheManager.getInstance().ensureDir(dir) && file.exists()) {
			long offsetBytes = file.length();
			// A temp file of 512 bytes or less is deleted and the download restarts: 400 bytes on
			// disk gives "bytes=0-", while 600000 gives "bytes=600000-".
			if (offsetBytes <= 512) {
				file.delete();
				offsetBytes = 0;
			}
			setRangeHeader(offsetBytes);
		}
	}

	/**
	 * 设置下载起始点
	 */
	private void setRangeHeader(long start) {
		Map<String, String> header = new HashMap<String, String>();
		header.put("RANGE", "bytes=" + start + "-");
		request.setHeaders(header);
	}
}
