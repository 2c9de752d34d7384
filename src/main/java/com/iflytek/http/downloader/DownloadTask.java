/*
 * Runnable that DownloadManager runs for one item, trying the cheapest source first. It checks
 * storage and the save directory and treats an existing target file as done. Next it copies from
 * the item's cache file if allowed; only otherwise does it check the network and hand the item to
 * a ResumableDownloadTask. Failures reach the observer as codes 0 to 3.
 */
package com.iflytek.http.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.system.FileCacheManager;
import com.iflytek.common.system.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadTask implements Runnable {
	private DownloadGroup group;
	private DownloadItem item;

	private DownloadObserver observer;
	private ResumableDownloadTask resumableTask;

	private DownloadParams extra;
	private Context context;

	public DownloadTask(Context context, DownloadGroup group, DownloadItem item, DownloadObserver observer,
			DownloadParams extra) {
		this.group = group;
		this.item = item;
		this.observer = observer;
		this.extra = extra;
        // Only the application context is kept; it also initialises the shared request queue,
        // which only the first task's call creates.
        this.context = context.getApplicationContext();
		RequestQueueHolder.init(this.context);
	}

	@Override
	public void run() {

		if (!StorageUtils.isExternalStorageAvailable()) {
			notifyError(item, 0);
			return;
		}

		if (!StorageUtils.isExternalStorageAvailable()) {
			notifyError(item, 1);
			return;
		}
		// step1 check the target dir exist
		boolean ensureDirOk = FileCacheManager.getInstance().ensureDir(item.mSavePath);
		if (!ensureDirOk) {
			notifyError(item, 2);
			return;
		}

		// step2 check the target file exist
		File targetFile = new File(item.mSavePath, item.mSaveName);
		// An existing target skips all work: the item is set to 100 of 100 bytes and marked
		// complete, with no start event.
		if (targetFile.exists() && targetFile.isFile()) {

			// mark full progress
			notifyProgress(100, 100);

			// complete
			markComplete(item, targetFile);
			return;
		}

		// step3 copy file from cache path
		if (item.allowUseCache()) {
			// A cache copy that fails or is missing falls through to the network; a successful
			// copy has already marked the item complete.
			String cacheFilePath = item.getCacheFileName();
			if (!TextUtils.isEmpty(cacheFilePath)) {
				File cacheFile = new File(cacheFilePath);
				if (cacheFile.exists() && cacheFile.isFile()) {
					boolean copyOk = copyCacheFile(cacheFilePath, targetFile.getAbsolutePath());
					if (copyOk) {
						return;
					}
				}
			}
		}

		// step4 request from network
        if(!NetworkUtils.isNetworkAvailable(context)){
            notifyError(item, 3);
            return;
        }
		startResumable();
	}

	/**
	 * notify progress without creating a new thread
	 */
	private void notifyProgress(int loadedSize, int totalSize) {
		if (item != null) {
			item.updateProgress(totalSize, loadedSize);
		}
		if (observer != null) {
			observer.onDownloadProgress(group, item, extra);
		}
	}

	void cancel() {
		// The state changes even if run has not reached the network yet; only a started
		// ResumableDownloadTask has anything to stop.
		item.mDownloadState = 3;
		if (resumableTask != null) {
			resumableTask.cancel();
		}
	}

	private void startResumable() {
		boolean cacheOk = FileCacheManager.getInstance().ensureRingDir();
		if (cacheOk) {
			if (resumableTask != null) {
				resumableTask.cancel();
			}
			resumableTask = new ResumableDownloadTask(group, item, observer, extra);
			resumableTask.start();
		} else {
			// no cache dir.
			notifyError(item, 2);
		}
	}

	private void markComplete(DownloadItem item, File targetFile) {
		item.mDownloadState = 4;
		if (observer != null) {
			observer.onDownloadComplete(group, item, extra);
		}
	}

	private void notifyError(DownloadItem item, int errCode) {
		if (observer != null) {
			observer.onDownloadError(group, item, errCode, extra);
		}
	}

	/**
	 * Copy cache file
	 */
	private boolean copyCacheFile(String src, String targetFile) {
		File file = new File(targetFile);
		if (file.exists()) {
			boolean delete = file.delete();
			// If the old target cannot be deleted, copying goes on only when FileCacheManager's
			// ring dir can be ensured; otherwise false sends run to the network.
			if (!delete) {
				if (!FileCacheManager.getInstance().ensureRingDir()) {
					return false;
				}
			}
		}

		try {
			FileInputStream fileInputStream = new FileInputStream(src);
			FileOutputStream dest = new FileOutputStream(targetFile);

			// available() at open time serves as the total for progress.
			int length = fileInputStream.available();
			int destLength = 0;
			byte[] buf = new byte[4096];
			boolean first = true;
			long start = 0;
			while (true) {
				int i = fileInputStream.read(buf);
				if (i > 0) {
				    // Start is sent on the first non-empty read, so an empty cache file never
				    // sends start but is still marked complete.
				    if(first){
		                if (observer != null) {
		                    observer.onDownloadStart(group, item, extra);
		                }
					    start = System.currentTimeMillis();
					    first = false;
				    }
					destLength += i;
					dest.write(buf, 0, i);
					if (System.currentTimeMillis() - start > 300) {
						start = System.currentTimeMillis();
						notifyProgress(destLength, length);
					}
				} else {
					break;
				}
			}

			fileInputStream.close();
			dest.close();
			markComplete(item, file);
			return true;
		} catch (IOException e) {
			// Any IOException returns false, so run falls back to a network download.
			e.printStackTrace();
		}

		return false;
	}

}
