/*
 * Serializable record of one download: its source URL, id, target directory and file name, state,
 * and byte progress. PhoneShowDownloadRequest reads the URL and path, sets the state as callbacks
 * arrive, and updates the progress.
 */
package com.iflytek.phoneshow.http;

import com.iflytek.common.util.StringUtils;

import java.io.Serializable;

public class PSDownloadItem implements Serializable{
   String mDownloadUrl; //下载地址
   String mDownloadId;// 下载Id 唯一标识
   String mSavePath; //下载文件存储路径
   public String mSaveName; //下载文件存储文件名
   public int mDownloadState;//下载状态
   private boolean mUseCache = true;
   public long mLoadedSize;
   public long mTotalSize;
   
   public PSDownloadItem(String downloadId, String downloadUrl, String saveName,
		   String savePath) {
	   mDownloadUrl = downloadUrl;
	   mDownloadId = downloadId;
	   mSaveName = saveName;
	   mSavePath = savePath;
	   mDownloadState = PSComDownloadState.WAITING;
	   
	   // A blank id or blank save name falls back to the URL, so every item ends up with both.
	   if(StringUtils.isBlank((CharSequence) mDownloadId)){
		   mDownloadId = mDownloadUrl;
	   }
	   if(StringUtils.isBlank((CharSequence) mSaveName)){
		   mSaveName = mDownloadUrl;
	   }
   }
   
   public void setAllowUseCache(boolean useCache) {
	   mUseCache = useCache;
   }
   
   public boolean allowUseCache() {
	   return mUseCache;
   }
   
   /**
    * The two parts are joined with no separator, so mSavePath must end with a path separator. For
    * example, "/sdcard/a/" + "b.mp3".
    */
   public String getFilePath() {
	   return mSavePath + mSaveName;
   }
   
   public long getLoadedSize() {
	   return mLoadedSize;
   }
   
   /**
    * The argument order is total first, then loaded.
    */
   public void updateProgress(long total, long loaded) {
	   mLoadedSize = loaded;
	   mTotalSize = total;
   }
   
   /**
    * Clears only the byte counters. mDownloadState is left as it is.
    */
   public void reset() {
	   mLoadedSize = 0;
	   mTotalSize = 0;
   }
}
