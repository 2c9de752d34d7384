/*
 * Downloads one WebMusicItem through HttpDownload into a temporary file beside its final path,
 * acting as its own listener. Completion closes the stream and renames the file; an error closes
 * it and deletes the partial file. The final name is created only by that rename on completion.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载一个网络音频到保存目录：先写入"文件名.tmp"，完成后改名。
 */
public class DownloadTask implements HttpDownload.DownloadListener
{
	private final WebMusicItem item;
	private final Context context;
	private final String savePath;
	/**
	 * Opened by start() and closed by whichever listener method ends the download.
	 */
	private FileOutputStream out;

	/**
	 * @param savePath the directory, ending with a separator
	 * @param start    true starts the download at once
	 */
	public DownloadTask(WebMusicItem item, Context context, String savePath, boolean start)
	{
		this.item = item;
		this.context = context;
		this.savePath = savePath;
		if(start)
		{
			start();
		}
	}

	public String getFilePath()
	{
		return savePath + item.getFileName();
	}

	public void start()
	{
		File temp = new File(getFilePath() + ".tmp");
		try
		{
			File dir = temp.getParentFile();
			// Missing directories are created before the temporary file is opened.
			if(dir != null && !dir.isDirectory())
			{
				dir.mkdirs();
			}
			out = new FileOutputStream(temp);
		} catch (IOException e)
		{
			return;
		}
		new HttpDownload(context).download(item.getFileDownloadUrl(), out, this);
	}

	@Override
	public void onDownloadComplete()
	{
		FileUtil.closeQuietly(out);
		File temp = new File(getFilePath() + ".tmp");
		temp.renameTo(new File(getFilePath()));
	}

	@Override
	public void onDownloadError(int errorCode, String reason)
	{
		FileUtil.closeQuietly(out);
		new File(getFilePath() + ".tmp").delete();
	}
}
