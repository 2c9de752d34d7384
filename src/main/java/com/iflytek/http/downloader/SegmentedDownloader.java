/*
 * Takes over an item after a 413 answer and fetches the rest of the file into the same save path.
 * It sends ranged GET requests of at most 512 KB, one at a time. Each request's progress moves
 * offset forward, each non-final response queues the next range, and the final one renames the
 * file to the item's target and reports completion. configure must run before any event arrives,
 * since every callback uses the item and observer.
 */
package com.iflytek.http.downloader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.common.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SegmentedDownloader implements Response.ErrorListener,
		ProgressListener<File>, LargeFileListener {

	private String url;

	private String savePath;

	private long totalSize;

	private long offset = 0;

	private DownloadGroup group;

	private DownloadItem item;

	private DownloadParams extra;

	private DownloadObserver observer;
	
	/**
	 * Set when each request is built, so onResponse knows whether that request was the final
	 * range.
	 */
	boolean lastChunk = false;

	public void configure(DownloadGroup group, DownloadItem item,
			DownloadObserver observer, DownloadParams extra) {
		this.group = group;
		this.item = item;
		this.observer = observer;
		this.extra = extra;
	}

	private void requestNextChunk() {
		// Nothing is requested once offset reaches totalSize, so a file already that long gets no
		// further event.
		if (offset < totalSize) {
			
			long len = totalSize - offset;
			// at most 512 KB per chunk
			if (len > 524288L) {
				// Example: with 1048576 of 1200000 bytes done, 151424 remain, under the cap, so
				// that request is the last; a larger remainder is cut to 524288.
				len = 524288L;
				lastChunk = false;
			} else {
				lastChunk = true;
			}
			// method 0: GET
			DownloadRequest request = new DownloadRequest(0, url,
					savePath, this, this);
            request.setShouldCache(false);
			// Tagged with this downloader, so cancelling the task cancels its chunk requests too.
			request.setTag(this);
			
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("RANGE", "bytes=" + offset + "-" + (offset + len));
			
			request.setHeaders(headers);
			RequestQueueHolder.add(request);
		}
	}

	@Override
	public void onFileTooLarge(String url, String savePath, long totalSize) {
		// Starts from the current length of the save file, keeping bytes already written.
		this.offset = getFileLength(savePath);
		this.url = url;
		this.savePath = savePath;
		this.totalSize = totalSize;
		requestNextChunk();
	}

	private long getFileLength(String savePath) {
		File file = new File(savePath);
		if (file.exists()) {
			return file.length();
		}
		return 0;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		item.mDownloadState = 2;
		if (observer != null) {
			observer.onDownloadError(group, item,
					3, extra);
		}
	}

	@Override
	public void onError(int errCode) {
		item.mDownloadState = 2;
		if (observer != null) {
			observer.onDownloadError(group, item, errCode, extra);
		}
	}

	@Override
	public void onProgress(int loadedSize, int offeset) {
		if (observer != null) {
			// loadedSize already counts the bytes on disk before this chunk, against the full file
			// size.
			item.updateProgress(totalSize, loadedSize);
			observer.onDownloadProgress(group, item, extra);
		}
		// The next range starts at the second progress value, which DownloadRequest computes as
		// its startOffset plus this response's total.
		this.offset = offeset;
	}

	@Override
	public void onResponse(File response) {
		if(!lastChunk){
    		// The chunk's bytes are already in the file, written by its DownloadRequest; only the
    		// next request is needed.
    		requestNextChunk();
    	}else{
    		saveChunk(response);
    	}
	}
	
	private void saveChunk(File response){
        if (response != null && response instanceof File) {
            if (observer != null) {
                item.mDownloadState = 4;
                File targetFile = FileUtil.renameFile((File) response,
                        item.mSavePath, item.mSaveName);
                // Only a non-empty renamed file is required here; its length is not checked
                // against totalSize.
                if (targetFile != null && targetFile.length() > 0) {
                    item.reset();
                    observer.onDownloadComplete(group, item, extra);
                } else {
                    observer.onDownloadError(group, item, 4,
                            extra);
                }
            }
        }
	}

}
