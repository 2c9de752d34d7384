/*
 * Runs one PSDownloadItem download through Volley, turning the request's callbacks into
 * PSDownloadItemListener events and item state changes. Data is written to the item's path plus
 * ".temp". startDownload() first checks that file to decide between resuming with a Range header
 * and starting over, then queues a PhoneShowFileRequest with this object as both its response
 * listener and its error listener. On success, the temp file is renamed to the final name and the
 * item is reset before onDownloadComplete is called.
 */
package com.iflytek.phoneshow.http;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.common.util.log.Logger;
import com.iflytek.common.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PhoneShowDownloadRequest implements Response.ErrorListener, PSDownloadResponseListener<File> {
	/**
	 * Temp files of 512 bytes or less are deleted, and the download restarts from zero instead of
	 * resuming.
	 */
	private static final int CHECK_SIZE = 512;//断点续传丢弃的文件大小临界值
	
	private PSDownloadItem mDownloadItem;
	private PSDownloadItemListener mListener;
	private PhoneShowFileRequest mRequest;
	private boolean mSupportAutoResume = true;//是否支持断点续传
	private String mTempPath;// 存储文件的临时文件
	private long mStartTime = 0;// 开始下载的时间戳
	
	/**
	 * With a null item or an empty URL, every field stays null, so startDownload() returns false
	 * and stopDownload() does nothing.
	 */
	public PhoneShowDownloadRequest(PSDownloadItem downloadItem, PSDownloadItemListener listener) {
		if (downloadItem == null || TextUtils.isEmpty(downloadItem.mDownloadUrl)) {
			return;
		}
		mDownloadItem = downloadItem;
		mListener = listener;
		mTempPath = downloadItem.getFilePath() + ".temp";
		
		// Method 0 is Volley's GET. Volley caching is turned off for this request.
		mRequest = new PhoneShowFileRequest(0, downloadItem.mDownloadUrl, mTempPath, this, this);
		mRequest.setShouldCache(false);
	}
	
	/**
	 * Same as the constructor above, but lets the caller turn resuming off. In that case any old
	 * temp file is deleted at each start.
	 */
	public PhoneShowDownloadRequest(boolean supportAutoResume, PSDownloadItem downloadItem, PSDownloadItemListener listener) {
		if (downloadItem == null || TextUtils.isEmpty(downloadItem.mDownloadUrl)) {
			return;
		}
		mSupportAutoResume = supportAutoResume;
		mDownloadItem = downloadItem;
		mListener = listener;
		mTempPath = downloadItem.getFilePath() + ".temp";
		
		mRequest = new PhoneShowFileRequest(0, downloadItem.mDownloadUrl, mTempPath, this, this);
		mRequest.setShouldCache(false);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// Every Volley error is mapped to HTTP_ERROR.
		mDownloadItem.mDownloadState = PSComDownloadState.ERROR;
		if (mListener != null) {
			mListener.onDownloadError(mDownloadItem, PSComDownloadErrorCode.HTTP_ERROR);
		}
	}

	@Override
	public void onDownloadError(int error) {
		// 存储设备和文件操作的错误由PhoneShowFileRequest检测
		mDownloadItem.mDownloadState = PSComDownloadState.ERROR;
		if (mListener != null) {
			mListener.onDownloadError(mDownloadItem, error);
		}
	}
	
	@Override
	public void onDownloadProgress(int progress, int total) {
		// Reports where loaded exceeds total are dropped. Progress is stored in the item only when
		// a listener exists.
		if(progress > total){
		    return;
		}
		if (mListener != null) {
			mDownloadItem.updateProgress(total, progress);
			mListener.onDownloadProgress(mDownloadItem);
		}
	}

	@Override
	public void onResponse(Object response) {
		// Without a listener nothing happens here, including the rename, so the data stays in the
		// ".temp" file.
		if (response != null && response instanceof File && mListener != null) {
			mDownloadItem.mDownloadState = PSComDownloadState.COMPLETED;
			// 转移文件
			File resultfile = FileUtil.renameFile((File)response, mDownloadItem.mSavePath, mDownloadItem.mSaveName);
			
			if (resultfile != null && resultfile.length() > 0 ) {
				
				// Speed in bytes per millisecond, with Math.max preventing division by zero. For
				// example, 3,000,000 bytes over 1,500 ms logs 2000.
				long speed = resultfile.length()/Math.max(1, System.currentTimeMillis()-mStartTime);
				Logger.getDefaultLogger().info("jdoe","onResponse: speed:"+speed);
				
				// The counters are cleared before completion is reported, so the listener sees 0
				// loaded and 0 total.
				mDownloadItem.reset();
				mListener.onDownloadComplete(mDownloadItem);
			} else {// 文件转移失败
				mListener.onDownloadError(mDownloadItem, PSComDownloadErrorCode.FILE_OPTION_ERROR);
			}
		}
	}

	/**
	 * Cancels the request itself, and also any queued request whose tag equals this request
	 * object.
	 */
	public void stopDownload() {
		if (mRequest != null) {
			mRequest.cancel();
			PhoneShowRequestController.cancelAll(mRequest);
		}
	}
	
	/**
	 * Unlike stopDownload, this does not call cancel() on the request itself. It only cancels
	 * requests tagged with it.
	 */
	public void finishDownload() {
		if (mRequest != null) {
			PhoneShowRequestController.cancelAll(mRequest);
		}
	}
	
	public boolean startDownload() {
		// Returns false only when the constructor rejected the item.
		boolean result = false;
		if (mRequest != null) {
			checkCacheAndSetHeader();
			PhoneShowRequestController.postRequest(mRequest);
			// The state, the start callback and the start time are set only when a listener is
			// present.
			if (mListener != null) {
				mDownloadItem.mDownloadState = PSComDownloadState.DOWNLOADING;
				mListener.onDownloadStart(mDownloadItem);
				mStartTime = System.currentTimeMillis();
			}
			result = true;
		}
		return result;
	}

	private void checkCacheAndSetHeader() {
	    // If the directory cannot be ensured or no temp file exists, no header is added and the
	    // download starts from byte 0. A 2048-byte temp file gives "bytes=2048-", while a 300-byte
	    // one is deleted and gives "bytes=0-".
	    if (mSupportAutoResume) {
	        File file = new File(mTempPath);
	        if (!FileUtil.ensureDirectory(file.getParent()) || !file.exists()) {
                //文件不存在或创建目录失败走普通流程
                return;
            }
	        long length = file.length();
	        if (length <= CHECK_SIZE) {
	            file.delete();
	            length = 0;
	        }
	        addRangeHeader(length);
	    } else {
	        // Without resume, a stale temp file is removed so writing starts from an empty file.
	        File file = new File(mTempPath);
	        if (file.exists()) {
                file.delete();
            }
	    }
	}
	
	private void addRangeHeader(long length) {
		Map<String, String> headers = new HashMap<String, String>();
		// Requests an open-ended range, from the given offset to the end of the file.
		headers.put("RANGE", "bytes=" + length + "-");
		mRequest.setHeaders(headers);
	}

}
