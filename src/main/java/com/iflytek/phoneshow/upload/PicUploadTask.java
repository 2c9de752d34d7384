/*
 * Uploads a PicUploadItem's local files one at a time, first each non-blank tmpBimgs entry and
 * then wkurl, and reports start, progress, error and finish as broadcasts, plus error and success
 * through OnUploadTaskListener. startTask sets RUNNING and calls doWork, which picks the next
 * pending path and starts a PSMultiFileUploader with this object as listener. onUploadPicComplete
 * stores the returned url in the item, clears that local entry and calls doWork again, so the
 * chain ends when no path is left. mState is read by every callback, so after stopTask sets CANCEL
 * the callbacks stop advancing the chain or reporting errors.
 */
package com.iflytek.phoneshow.upload;

import android.content.Context;
import android.content.Intent;

import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.UrlUtil;
import com.iflytek.common.util.log.Logger;

import java.io.File;
import java.util.List;

public class PicUploadTask implements IUploadTask, PSMultiFileUploader.OnMultiFileUploaderEventListener {
	private Context mContext;
	long			mCurTimeMillis = 0;
	static final int	INTERVAL	   = 500;
	/**
	 * Bytes of files already fully uploaded; in-flight bytes of the current file are added on top
	 * of this to get overall progress.
	 */
	private int		mHasUploadSize;
	/**
	 * Total bytes of all files, fixed at construction; progress is clamped to it and a file whose
	 * size changes later is not re-measured.
	 */
	private final int		mTotalSize;
    private OnUploadTaskListener mListener;
    private PSTaskState mState = PSTaskState.IDLE;
    private final PicUploadItem mRingShowItem;
    /**
     * Path handed to the current uploader, matched against the item's lists when its result
     * arrives.
     */
    private String mCurUploadPath;

	protected PSMultiFileUploader	mUploader;

	/**
	 * Rejects a null item with IllegalArgumentException before anything reads it.
	 */
	public PicUploadTask(final Context context, final PicUploadItem item, final OnUploadTaskListener listener, int batchUploadCount) {
        mContext = context;
        mRingShowItem = item;
        if (null == mRingShowItem) {
            throw new IllegalArgumentException("RingShowReleaseItem cannot null");
        }
        mListener = listener;
		mHasUploadSize = 0;
		// Must come after mRingShowItem is assigned, because the size is read from the item's
		// lists.
		mTotalSize = calcUploadFileSize();
	}
	private boolean notifyInterval() {
		long now = System.currentTimeMillis();
		if (now - mCurTimeMillis > INTERVAL) {
			mCurTimeMillis = now;
			return true;
		}
		return false;
	}

	@Override
	public void onUploadError(final int code) {
		// The finished uploader is dropped so a later stopTask does not cancel it.
		mUploader = null;
		if(!isCancel()){
		    Logger.getDefaultLogger().error("onUploadError:" + code);
		    notifyTaskError();
		}
	}

	@Override
	public void onUploadComplete(final PicUploadScriptResult result) {
		Logger.getDefaultLogger().error("UploadScriptResult:" + result);    
	}

	
	@Override
	public void onUploadPicComplete(final PicUploadScriptResult uploadResult) {
		mUploader = null;
		if(!isCancel()){
			if(null != uploadResult && !uploadResult.requestFailed()){
			    // The match result is only logged; doWork continues either way.
			    boolean result = handleUploaded(uploadResult.url, mCurUploadPath);
			    Logger.getDefaultLogger().error("upload file:" + uploadResult.url+" path:"+mCurUploadPath+" ret:"+result);
			    doWork();
			}else{
			    Logger.getDefaultLogger().error("onUploadPicComplete");
			    notifyTaskError();
			}
		}
	}
	
	/**
	 * Percent is capped at 99 so progress never reads 100; completion is signalled separately by
	 * single.upload.finish. For example 750 of 3000 gives 25, and 3000 of 3000 gives 100, sent as
	 * 99. A zero size or total sends nothing, which also avoids dividing by zero.
	 */
	private void sendProgress(int total, int uploadSize){
	     if (mContext != null  && uploadSize != 0 && total != 0) {
	          int percent = uploadSize * 100 / total;
	          percent = (percent >= 100 ? 99 : percent);
	          Intent intent = new Intent("single.upload.progress");
	          intent.putExtra("single.total.percent", percent);
	          mContext.sendBroadcast(intent);
	     }
	}

	@Override
	public void onUploadProgress(long current, long total) {
		if(!isCancel()){
		     Logger.getDefaultLogger().debug("onUploadProgress:c" + current + " t:" + total);
		     // current counts bytes of the file in flight only, so finished files are added: with
		     // 2000 bytes already done and current 500, progress is 2500, clamped to mTotalSize.
		     int hasUploaded = mHasUploadSize + (int) current;
	          if (hasUploaded >= mTotalSize) {
	               hasUploaded = mTotalSize;
	          }
	          //show uploading progress     
	          sendProgress(mTotalSize,hasUploaded);
	          
		     // A file reaching its own total is treated as done and its size joins the completed
		     // base for the next file; the compound add narrows the long total to int.
		     if (current == total){
		           mHasUploadSize +=  total;
		           if(mHasUploadSize >= mTotalSize){
		               mHasUploadSize = mTotalSize;
		           }
		     }
		}
	}


    private void notifyTaskError() {
        // FAILED is one of the two states startTask accepts, so a failed task can be started
        // again.
        mState = PSTaskState.FAILED;
        if (mListener != null) {
            mListener.onTaskError(this);
        }
        sendTaskError();
    }
    
    private void sendTaskError() {
         if (mContext != null) {
              Intent intent = new Intent("single.upload.error");
              mContext.sendBroadcast(intent);
         }
    }

    private void notifyTaskStart() {
        mState = PSTaskState.RUNNING;
        sendTaskStart();
    }
    
    private void sendTaskStart(){
         if (mContext != null) {
              Intent intent = new Intent("single.upload.start");
              mContext.sendBroadcast(intent);
         }
    }

    private void notifyTaskSuccess() {
        mState = PSTaskState.SUCCESS;
        // The finish broadcast goes out before the listener is called and carries the item's
        // serverBimgs.
        sendTaskSuccess();
        if (mListener != null) {
            mListener.onTaskSuccess(this);
        }
    }

    private void sendTaskSuccess() {
         if (mContext != null) {
              Intent intent = new Intent("single.upload.finish");
              if(null != mRingShowItem){
                  intent.putExtra("single.upload.finish.urls", mRingShowItem.serverBimgs);
              }
              mContext.sendBroadcast(intent);
         }
    }

    @Override
    public void startTask() {
        // Only IDLE or FAILED may start; any other state is logged and ignored.
        if (mState != PSTaskState.IDLE && mState != PSTaskState.FAILED) {
            Logger.getDefaultLogger().error("TAsk is Running not restart");
            return;
        }
        notifyTaskStart();
        doWork();
    }

    @Override
    public void stopTask() {
        // CANCEL is set before cancelling the uploader so any callback that follows sees it and
        // does not report an error or start the next file.
        mState = PSTaskState.CANCEL;
        if (mUploader != null) {
            mUploader.cancel();
        }
        // Broadcasts the item's uuid under the action rm_ringshow_uuid.
        Intent intent = new Intent();
        intent.putExtra("rm_ringshow_uuid", getUuid());
        intent.setAction("rm_ringshow_uuid");
        mContext.sendBroadcast(intent);
    }

    @Override
    public PSTaskState getState() {
        return mState;
    }

    @Override
    public long getUuid() {
        return mRingShowItem.uuid;
    }

    /**
     * Sums lengths of the tmpBimgs paths that are existing files; wkurl counts only when it is
     * non-blank and rsname is not an http or https url. The long sum is narrowed to int on return.
     */
    private int calcUploadFileSize() {
         long uploadSize = 0;
         List<String> files = mRingShowItem.tmpBimgs;
         File tmpFile = null;
         for (String filePath : files) {
              tmpFile = new File(filePath);
              if (tmpFile.isFile()) {
                   uploadSize += tmpFile.length();
              }
         }
         if (StringUtils.isNotBlank(mRingShowItem.wkurl) && !UrlUtil.isHttpOrHttpsUrl(mRingShowItem.rsname)) {
             tmpFile = new File(mRingShowItem.wkurl);
             if (tmpFile.isFile()) {
                uploadSize += tmpFile.length();
             }
         }
        return (int) uploadSize;
    }


    private boolean isCancel() {
        return mState == PSTaskState.CANCEL;
    }

    private void doWork() {
        // Does nothing after cancellation; otherwise a null or blank next path means everything is
        // uploaded and the task succeeds.
        if (!isCancel()) {
            mCurUploadPath = getLocPath();
            if (StringUtils.isNotBlank(mCurUploadPath)) {
                uploadFile(mCurUploadPath);
            } else {
                notifyTaskSuccess();
                Logger.getDefaultLogger().error("RingShow 上传完成 提示通知栏改变状态");
            }
        }
    }

    /**
     * Returns the text after the last dot: "a/b.jpg" gives "jpg"; with no dot lastIndexOf is -1,
     * so "a/b" comes back whole.
     */
    private String getFileFormat(String filename) {
         return filename.substring(filename.lastIndexOf(".") + 1);
    }

    protected void uploadFile(final String filePath) {
        mUploader = new PSMultiFileUploader();
        mUploader.addFile(filePath);
        String format = getFileFormat(filePath);
        mUploader.setUploadRequest(new PicUploadScriptRequest(format));
        mUploader.setListener(this);
        // When the upload cannot start, the task fails at once and no callback is waited for.
        if (!mUploader.upload(true, mContext)) {
            Logger.getDefaultLogger().error("uploadFile");
            notifyTaskError();
        }
    }

    /**
     * Uploaded entries are set to "" by handleUploaded, so the first non-blank entry is the next
     * pending one; wkurl is tried only after all of them and is set to null once uploaded.
     */
    private String getLocPath() {
        String f = null;
        for (String item : mRingShowItem.tmpBimgs) {
            if (StringUtils.isNotBlank(item)) {
                f = item;
                break;
            }
        }
        if (f == null && StringUtils.isNotBlank(mRingShowItem.wkurl)) {
            f = mRingShowItem.wkurl;
        }
        return f;
    }

    /**
     * Returns whether the uploaded path was found. add(i, url) inserts at index i, so serverBimgs
     * must already hold at least i entries; the matched local entry becomes "" so getLocPath skips
     * it.
     */
    private boolean handleUploaded(final String url, final String file) {
        boolean fileFound = false;
        for (int i = 0; i < mRingShowItem.tmpBimgs.size(); ++i) {
            if (mRingShowItem.tmpBimgs.get(i).equals(file)) {
                mRingShowItem.serverBimgs.add(i, url);
                mRingShowItem.tmpBimgs.set(i, "");
                fileFound = true;
                break;
            }
        }
        if (!fileFound && StringUtils.isNotBlank(mRingShowItem.wkurl) && mRingShowItem.wkurl.equals(file)) {
            mRingShowItem.serverWkUrl = url;
            mRingShowItem.wkurl = null;
            fileFound = true;
        }
        return fileFound;
    }
}
