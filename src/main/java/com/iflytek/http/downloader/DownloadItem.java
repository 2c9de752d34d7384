/*
 * Holds one download's URL, id, target directory and name, a cache switch, byte counters and a
 * numeric state. DownloadTask, the request listeners and DownloadManager read and write these
 * directly. Subclasses supply a cache file path to copy from, and a default size that stands in
 * for the total until a real size arrives.
 */
package com.iflytek.http.downloader;

import com.iflytek.common.util.StringUtils;

import java.io.File;
import java.io.Serializable;

public abstract class DownloadItem implements Serializable {
	long mTotalSize;
	long mLoadedSize;
	private boolean mUseCache = true;

	String mDownloadId;

	String mDownloadUrl;

	String mSaveName;

	String mSavePath;
	
	// 0 idle, 1 downloading, 2 failed, 3 canceled, 4 complete
	public int mDownloadState = 0;

	public DownloadItem(String downloadId, String url, String saveName,
			String savePath) {
		this.mDownloadUrl = url;
		this.mDownloadId = downloadId;
		this.mSaveName = saveName;
		this.mSavePath = savePath;

		// A blank id or save name falls back to the URL, so neither is blank when the URL is not.
		if (StringUtils.isBlank(mDownloadId)) {
			mDownloadId = mDownloadUrl;
		}
		if (StringUtils.isBlank(mSaveName)) {
			mSaveName = mDownloadUrl;
		}
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setAllowUseCache(boolean allow) {
		mUseCache = allow;
	}

	public boolean allowUseCache() {
		return mUseCache;
	}

	public String getFilePath() {
		return new File(mSavePath, mSaveName).getAbsolutePath();
	}
	
	public File getFile() {
		if (mSaveName != null && mSavePath != null) {
			return new File(mSavePath, mSaveName);
		}
		return null;
	}

	public boolean isFileExist() {
		File file = getFile();
		return file != null && file.exists();
	}

	public long getTotalSize() {
		// A total of zero or less, as after reset or before the first progress event, reports the
		// subclass default instead; DownloadManager compares the two to spot items whose size is
		// still unknown.
		return mTotalSize <= 0 ? getDefaultSize() : mTotalSize;
	}

	public long getLoadedSize() {
		return mLoadedSize;
	}

	public void updateProgress(long totalSize, long loadedSize) {
		this.mLoadedSize = loadedSize;
		this.mTotalSize = totalSize;
	}
	
	public void reset() {
		mLoadedSize = 0;
		mTotalSize = 0;
	}

	/**
	 * 当前下载内容指定cache的文件路径
	 */
	public abstract String getCacheFileName();

	/**
	 * 默认下载文件的大小，一般在下载未开始时，通过这个判断下载进度
	 */
	public abstract long getDefaultSize();
}
