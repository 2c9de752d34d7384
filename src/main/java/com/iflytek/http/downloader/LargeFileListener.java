package com.iflytek.http.downloader;

/**
 * 下载文件过大使用分片下载
 * 
 * 
 */

public interface LargeFileListener {

	/**
	 * @param url
	 *            target url
	 * @param savePath
	 *            file save path
	 * @param totalLength
	 *            total length of target file
	 */
	public void onFileTooLarge(String url, String savePath,
			long totalLength);
}
