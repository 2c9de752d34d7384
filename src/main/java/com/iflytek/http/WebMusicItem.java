/*
 * Serializable holder of two strings, the address a file is downloaded from and the name it is
 * saved under, set and read through plain accessors.
 */
package com.iflytek.http;

import java.io.Serializable;

/**
 * 可下载的网络音频：下载地址与保存的文件名。
 */
public class WebMusicItem implements Serializable
{
	/**
	 * Fixed so that a serialized instance stays readable as long as the two fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String fileDownloadUrl;
	private String fileName;

	public String getFileDownloadUrl()
	{
		return fileDownloadUrl;
	}

	public void setFileDownloadUrl(String url)
	{
		this.fileDownloadUrl = url;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
}
