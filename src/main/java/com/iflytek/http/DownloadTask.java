package com.iflytek.http;

import android.content.Context;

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
	private HttpDownload download;
	private FileOutputStream out;
	private volatile boolean finished = false;
	private volatile boolean succeeded = false;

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

	public WebMusicItem getItem()
	{
		return item;
	}

	public String getFilePath()
	{
		return savePath + item.getFileName();
	}

	public boolean isFinished()
	{
		return finished;
	}

	public boolean isSucceeded()
	{
		return succeeded;
	}

	public void start()
	{
		File temp = new File(getFilePath() + ".tmp");
		try
		{
			File dir = temp.getParentFile();
			if(dir != null && !dir.isDirectory())
			{
				dir.mkdirs();
			}
			out = new FileOutputStream(temp);
		} catch (IOException e)
		{
			finished = true;
			return;
		}
		download = new HttpDownload(context);
		download.download(item.getFileDownloadUrl(), out, this);
	}

	public void cancel()
	{
		if(download != null)
		{
			download.stop();
		}
		close();
		new File(getFilePath() + ".tmp").delete();
		finished = true;
	}

	@Override
	public void onDownloadComplete()
	{
		close();
		File temp = new File(getFilePath() + ".tmp");
		succeeded = temp.renameTo(new File(getFilePath()));
		finished = true;
	}

	@Override
	public void onDownloadError(int errorCode, String reason)
	{
		close();
		new File(getFilePath() + ".tmp").delete();
		finished = true;
	}

	private void close()
	{
		try
		{
			if(out != null)
			{
				out.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
