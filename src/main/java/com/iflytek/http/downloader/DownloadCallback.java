/*
 * Group-level events that DownloadManager sends to the caller: an error code, the start, summed
 * progress, and completion once no item is idle or downloading.
 */
package com.iflytek.http.downloader;

public interface DownloadCallback {
	void onComDownloadError(DownloadGroup group, int errorCode, DownloadParams extra);

	void onComDownloadStart(DownloadGroup group, DownloadParams extra);

	void onComDownloadProgress(DownloadGroup group, long loadedSize, long totalSize, DownloadParams extra);

	void onComDownloadComplete(DownloadGroup group, DownloadParams extra);
}
