package com.iflytek.http.downloader;

import java.util.List;

/**
 * 下载组
 * 
 * 根据需要，可对不同的下载进行组设置。
 * 
 * <p> DownloadGroup包含一个或者多个DownloadItem<r>
 * 
 */
public interface DownloadGroup {

	/**
	 * 下载项
	 */
	public List<DownloadItem> getDownloadItemList();
}
