package com.iflytek.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.utility.Logger;
import com.iflytek.common.system.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于下载多个文件的下载器。
 */
public class MultiFileDownloader implements HttpDownload.DownloadListener {
	
	/**
	 * 下载对象
	 */
	public static final class DownloadItem2 {
		public String url = null;
		public String path = null;
		
		public DownloadItem2(String url, String path) {
			this.url = url;
			this.path = path;
		}
		
		public String getTempPath() {
			return path + ".tmp";
		}
	}
	
	/**
	 * 下载完成回调
	 */
	public interface FinishListener {
		public void onFinished(MultiFileDownloader downloader);
	}
	
	
	private Context context;
	
	private HttpDownload downloader = null;
	private FileOutputStream outputStream;
	private List<DownloadItem2> files = new ArrayList<DownloadItem2>();
	private int index = 0;
	private DownloadHandler handler = new DownloadHandler();
	private FinishListener listener;
	
	/**
	 * 构造方法
	 */
	public MultiFileDownloader(Context context) {
		this.context = context;
	}
	
	/**
	 * 添加文件下载任务
	 */
	public void addFiles(List<DownloadItem2> list) {
		if (list != null) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				DownloadItem2 item = list.get(i);
				if (item == null || item.url == null)
					continue;
				if (item.url.toLowerCase().startsWith("http://")
						&& item.path != null) {
					files.add(item);
				}
			}
		}
	}
	
	/**
	 * 开始下载
	 */
	public void start() {
		// Calling start again runs the whole list from the first entry, and files finished earlier
		// are then skipped as cached.
		index = 0;
		if (files.size() > 0)
			downloadCurrent();
	}
	
	/**
	 * 取消下载
	 */
	public void cancel() {
		if (downloader != null)
			downloader.cancel();
	}
	
	/**
	 * 下载当前文件
	 */
	private void downloadCurrent() {
		if (index < files.size()) {
			String url = files.get(index).url;
			
			FileNameHelper.processUrl(context, url);
			
			String filePath = files.get(index).path;
			boolean cached = false;
			File file = null;
			if (filePath != null) {
				file = new File(filePath);
				if (file.exists() && file.length() > 0)
					cached = true;
			}
			if (cached) {
				// Only the first entry triggers the broadcast. A cached file sends it here, and a
				// downloaded file sends it in onDownloadComplete.
				if (index == 0) {
					Intent intent = new Intent("splash_downloaded");
					intent.putExtra("file_path", files.get(index).path);
					context.sendBroadcast(intent);
				}
				
				advance();
			}
			else {
				try {
					// The previous item's stream is closed before the next temp file is opened. If
					// the temp file cannot be opened, the chain stops without notifying the
					// listener.
					if (outputStream != null)
						outputStream.close();
					outputStream = new FileOutputStream(files.get(index).getTempPath());
				} catch (Exception e) {
					return;
				}
				downloader = new HttpDownload(context);
				downloader.setNotWifi(isNotWifi());
				downloader.start(url, outputStream, this);
				Logger.print("kuyin","下载图片地址：" + url);
			}
		}
	}
	
	/**
	 * 判断是否为非Wifi状态
	 */
	private boolean isNotWifi() {
		boolean notWifi = true;
		if (context != null) {
			String type = NetworkUtils.getNetworkName(context);
			if (type == null)
				type = "Wifi";
			type = type.trim();
			if ("Wifi".equalsIgnoreCase(type))
				notWifi = false;
		}
		return notWifi;
	}
	
	/**
	 * 推进到下一任务
	 */
	private void advance() {
		index++;
		downloadCurrent();
	}
	
	/**
	 * 通知下载完成
	 */
	private void notifyFinished() {
		if (listener != null)
			listener.onFinished(this);
	}

	@Override
	public void onDownloadProgress(String url, long size, String fileUrl) {
		
	}

	@Override
	public void onDownloadComplete() {
		if (index == 0) {
			Intent intent = new Intent("splash_downloaded");
			intent.putExtra("file_path", files.get(index).path);
			context.sendBroadcast(intent);
		}
		
		// Completion is posted as message 1 and errors as message 2 with the code in arg1, so all
		// file moves and queue steps run on the handler's thread.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onDownloadError(int ex, String reason) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = ex;
		handler.sendMessage(msg);
	}
	
	public final class DownloadHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
				// An error continues the queue like completion, but the temp file is deleted
				// instead of being moved to path.
				case 2:
					if (index <= files.size() - 1) {
						DownloadItem2 item = files.get(index);
					
						try {
							outputStream.close();
							String path = item.path;
							String tempPath = item.getTempPath();
							if (path != null && tempPath != null) {
								File f1 = new File(path);
								File f2 = new File(tempPath);
								if (msg.what == 2) {
									if (f2.exists())
										f2.delete();
								} else {
									// On success, any old file at path is removed and the temp
									// file takes its name. With 2 items, index 0 advances and
									// index 1 ends the run with notifyFinished.
									if (f1.exists())
										f1.delete();
									if (f2.exists())
										f2.renameTo(f1);
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					
						if (index < files.size() - 1) {
							advance();
						}
						else {
							closeOutput();
							notifyFinished();
						}
					}
					else {
						// An index past the end only closes the stream; no finish callback is
						// sent.
						closeOutput();
					}
					
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 关闭输出流
	 */
	private void closeOutput() {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
