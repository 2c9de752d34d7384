/*
 * Per-item events that DownloadTask, ResumableDownloadTask and SegmentedDownloader send to
 * DownloadManager, which merges them into group-level callbacks.
 */
package com.iflytek.http.downloader;

interface DownloadObserver {

	void onDownloadStart(DownloadGroup group, DownloadItem item, DownloadParams extra);

	void onDownloadProgress(DownloadGroup group, DownloadItem item, DownloadParams extra);

	void onDownloadComplete(DownloadGroup group, DownloadItem item, DownloadParams extra);

	void onDownloadError(DownloadGroup group, DownloadItem item, int errCode, DownloadParams extra);
}
