/*
 * Loads a queue of LoadItem entries one at a time. An entry is read from its local file when that
 * file exists and is non-empty; otherwise it is downloaded into an in-memory buffer with
 * HttpDownload. Download results arrive as messages on MessageHandler, which decodes the bytes,
 * stores the result in the current item, saves the raw bytes to the item's filePath, and moves the
 * shared index on. Bitmaps go to every LoadListener, possibly after a BitmapProcessor, and raw
 * bytes go to the DataCallback in Data mode. onAllLoaded fires when the last item finishes or
 * fails.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.system.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader implements HttpDownload.DownloadListener {
	
	/**
	 * 数据加载类型
	 */
	public enum ImageLoaderMode {
		Bitmap,
		Data,
	}
	
	/**
	 * 图片处理回调
	 */
	public interface BitmapProcessor {
		public Bitmap processBitmap(Bitmap source);
	}
	
	/**
	 * 数据回调
	 */
	public interface DataCallback {
		public void onDataLoaded(ImageLoader loader, String name, byte[] data);
	}
	
	/**
	 * 监听
	 */
	public interface LoadListener {
		public void onBitmapLoaded(ImageLoader loader, String name, Bitmap bitmap);
		public void onAllLoaded(ImageLoader loader);
		public void onLoadError(ImageLoader loader, String name, int id); 
	}
	
	/**
	 * 数据解码
	 */
	public interface DataDecoder {
		public Bitmap decodeBytes(byte[] data, String path);
	}
	
	private Context context;
	private HttpDownload downloader = null;
	private ByteArrayOutputStream buffer = null;
	private List<LoadItem> items = new ArrayList<LoadItem>();
	private int index = 0;
	private MessageHandler handler = new MessageHandler();
	private List<LoadListener> listeners = new ArrayList<LoadListener>();
	private DataCallback dataListener;
	
	private ImageLoaderMode mode = ImageLoaderMode.Bitmap;
	private BitmapProcessor bitmapProcessor = null;
	private DataDecoder bitmapDecoder = null;
	
	/**
	 * 构造方法
	 */
	public ImageLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * 保存下载的原始文件
	 */
	private void saveData(LoadItem item, byte[] data) {
		// Does nothing when there are no bytes or no cache path. An existing file is deleted first
		// so that the new bytes replace it, and write failures are only printed.
		if (data != null && item.filePath != null) {
			File file = new File(item.filePath);
			if (file.exists())
				file.delete();
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 加载并解析图片
	 */
	private void loadCurrent() {
		if (index < items.size()) {
			String url = null;
			url = items.get(index).url;
			String filePath = items.get(index).filePath;
			boolean cached = false;
			File file = null;
			if (filePath != null) {
				file = new File(filePath);
				// A zero-length file does not count as cached, so an empty file is downloaded
				// again.
				if (file.exists() && file.length() > 0)
					cached = true;
			}
			if (cached) {
				decodeFile(file);
			}
			else {
				// A new buffer and a new HttpDownload are created for each item, because
				// MessageHandler reads and closes the buffer when that item finishes.
				buffer = new ByteArrayOutputStream();
				buffer.reset();
				downloader = new HttpDownload(context);
				downloader.setNotWifi(isNotWifi());
				downloader.start(url, buffer, this);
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
			// A null network name counts as Wifi, so the result is true only when there is no
			// context or when the trimmed name is something other than Wifi, in any case.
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
		loadCurrent();
	}
	
	/**
	 * 构建图片
	 */
	private void decodeFile(File file) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			if (mode == ImageLoaderMode.Bitmap) {
				// Here a custom decoder gets only the file path, with null bytes; the download
				// path passes the bytes with a null path instead.
				if (bitmapDecoder == null)
					bitmap = BitmapFactory.decodeStream(fis);
				else
					bitmap = bitmapDecoder.decodeBytes(null, file.getAbsolutePath());
				items.get(index).bitmap = bitmap;
			}
			else {
				if (dataListener != null) {
					byte[] data = new byte[(int)file.length()];
					fis.read(data);
					items.get(index).data = data;
					dataListener.onDataLoaded(this, items.get(index).name, data);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		// Delivery happens even when decoding failed or the mode is Data, so listeners can receive
		// a null bitmap.
		deliverBitmap(bitmap);
		// Cached items are handled synchronously, so a run of cached files recurses through
		// loadCurrent until a download is needed or the queue ends.
		index++;
		if (index < items.size()) {
			loadCurrent();
		}
		else
			notifyAllLoaded();
	}
	
	/**
	 * 返回图片
	 */
	private void deliverBitmap(Bitmap bitmap) {
		if (bitmapProcessor != null) {
			Bitmap processed = bitmapProcessor.processBitmap(bitmap);
			// The source bitmap is recycled only when the processor returns a bitmap; a null
			// return keeps the original.
			if (processed != null) {
				bitmap.recycle();
				items.get(index).bitmap = processed;
				bitmap = processed;
			}
		}
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onBitmapLoaded(this, items.get(index).name, bitmap);
		}
	}
	
	/**
	 * 通知全部加载完毕
	 */
	private void notifyAllLoaded() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onAllLoaded(this);
		}
	}
	
	/**
	 * 通知错误
	 */
	private void notifyError(int id) {
		for (int i = 0; i < listeners.size(); i++) {
			try {
				listeners.get(i).onLoadError(this, items.get(index).name, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理图片解析
	 */
	public final class MessageHandler extends Handler {
		public void handleMessage(Message msg) {
			byte[] data = null;
			// Message 1 means the download completed and the buffer holds the whole body; message
			// 2 carries the HttpDownload error code in arg1.
			if (msg.what == 1) {
				data = buffer.toByteArray();
				
				if (index <= items.size() - 1) {
					LoadItem item = items.get(index);
					
					if (mode == ImageLoaderMode.Bitmap) {
						try {
							if (bitmapDecoder == null)
								items.get(index).bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							else
								items.get(index).bitmap = bitmapDecoder.decodeBytes(data, null);
						} catch (Exception e) {
							e.printStackTrace();
							item.bitmap = null;
						} catch (Throwable t) {
							t.printStackTrace();
							item.bitmap = null;
						}
						deliverBitmap(item.bitmap);
					}
					else if (dataListener != null) {
						items.get(index).data = data;
						dataListener.onDataLoaded(ImageLoader.this, item.name, data);
					}
					saveData(item, data);
					
					try {
						buffer.flush();
						buffer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// index < size - 1 means more items remain. With 3 items, index 2 is the last,
					// so it reports onAllLoaded instead of advancing.
					if (index < items.size() - 1)
						advance();
					else
						notifyAllLoaded();
				}
			}
			else if (msg.what == 2) {
				int error = msg.arg1;
				notifyError(error);
				try {
					buffer.flush();
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (index < items.size() - 1)
					advance();
				else {
					for (int i = 0; i < listeners.size(); i++) {
						listeners.get(i).onAllLoaded(ImageLoader.this);
					}
				}
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onDownloadProgress(String url, long size, String fileUrl) {
		
	}

	@Override
	public void onDownloadComplete() {
		// Download callbacks are posted to the handler, so decoding and listener calls run on the
		// looper thread that built this loader.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onDownloadError(int ex, String reason) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = ex;
		handler.sendMessage(msg);
	}
	
	/**
	 * 加载队列对象
	 */
	public final class LoadItem {
		public String url;
		public String filePath;
		public String name;
		public Bitmap bitmap;
		public byte[] data;
	}

}
