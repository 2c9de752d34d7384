/*
 * Holds one app download's id, name, URL, status and target path. Status starts at STATUS_PAUSE,
 * which the manager treats as queued, and the path is fixed at construction from the cache
 * download directory and the app name.
 */
package com.iflytek.http.appdownload;

import com.iflytek.ui.helper.CachePathManager;

import java.io.File;

/**
 * @ClassName: DownloadInfo.java
 * @Description: 下载任务信息类
 * 
 */
public class DownloadInfo {

	/**
	 * 下载任务状态
	 */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_DOWN = 2;
	public static final int STATUS_PAUSE = 1;
	public static final int STATUS_FAILED = -1;
	public static final int STATUS_CANCEL = 3;
	public String appId;
	public String appName;
	public String linkUrl;
	public int status;
	public String localPath;
	public String extraInfo;

	public DownloadInfo(String appId, String appName, String linkUrl, String extraInfo) {
		this.appId = appId;
		this.appName = appName;
		this.linkUrl = linkUrl;
		this.extraInfo = extraInfo;
		status = STATUS_PAUSE;
		localPath = CachePathManager.getInstance().getDownloadDir() + toFileName(appName) + ".apk";
	}

	/**
	 * Replaces the platform separator and '/' with '_' so the name stays one path segment, e.g.
	 * 'a/b' becomes 'a_b'; a null name stays null, which string concatenation turns into
	 * 'null.apk'.
	 */
	private static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.replace(File.separatorChar, '_').replace('/', '_');
	}
}
