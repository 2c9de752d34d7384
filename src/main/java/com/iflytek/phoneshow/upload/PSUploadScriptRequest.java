/*
 * Sends one block of a file to an upload script over HTTP and turns the JSON reply into a
 * PicUploadScriptResult for a listener. Callers set the stream, content type and listener, then
 * call upload. upload builds the query URL from the ids and block position and starts a
 * PSHttpUploader with this object as its callback. Progress, result and error callbacks from the
 * uploader are passed on to the listener. Subclasses can replace both the URL and the result
 * callback.
 */
package com.iflytek.phoneshow.upload;

import android.content.Context;

import com.iflytek.common.util.log.Logger;
import com.iflytek.phoneshow.http.HttpPostListener;
import com.iflytek.phoneshow.http.PSHttpUploader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PSUploadScriptRequest implements HttpPostListener {
	protected String mAppId;
	protected String mUid;
	protected String mPath;
	protected int mBlkIndex;
	protected int mBlkCount;
	protected InputStream mInputStream;
	
	protected String mContentType;
	
	protected OnUploadScriptEventListener mListener;
	protected PSHttpUploader mUploader;
	
	public void setAppID(String appId) {
		mAppId = appId;		
	}
	
	public String getAppId() {
		return mAppId;		
	}
	
	public void setUid(String uid) {
		mUid = uid;
	}
	
	public String getUid() {
		return mUid;
	}
	
	public void setPath(String path) {
		mPath = path;
	}
	
	public String getPath() {
		return mPath;
	}
	
	public void setBlkIndex(int blkIndex) {
		mBlkIndex = blkIndex;
	}
	
	public int getBlkIndex() {
		return mBlkIndex;
	}
	
	public void setBlkCount(int blkCount) {
		mBlkCount = blkCount;
	}
	
	public int getBlkCount() {
		return mBlkCount;
	}
	
	public void setInputStream(InputStream inputStream) {
		mInputStream = inputStream;
	}
	
	public void setContentType(String contentType){
		mContentType = contentType;
	}
	
	public String getContentType(){
		return mContentType;
	}
		
	public void setListener(OnUploadScriptEventListener l) {
		mListener = l;
	}
	
	/**
	 * A trailing slash is added to the base when it is missing. With a path the request goes to
	 * uploadfile/u_wkuploadscript.aspx and carries path; without one it goes to uploadscript.aspx.
	 * For example, base b, path p, index 0 and count 2 give
	 * b/uploadfile/u_wkuploadscript.aspx?t=...&path=p&blkindex=0&blkcount=2.
	 */
	protected String getUrl(String baseUrlV5, String checkKey) {
		
		String uploadUrl;
		if (baseUrlV5 != null && !baseUrlV5.endsWith("/")) {
			baseUrlV5 += "/";
		}
		if(mPath != null){
			uploadUrl = baseUrlV5 + "uploadfile/u_wkuploadscript.aspx?t="
					+ checkKey + "&appid=" + mAppId + "&uid=" + mUid +
							"&path=" + mPath + "&blkindex=" + mBlkIndex +
							"&blkcount=" + mBlkCount;
		}else{
			uploadUrl = baseUrlV5 + "uploadscript.aspx?t="
					+ checkKey + "&appid=" + mAppId + "&uid=" + mUid +
					"&blkindex=" + mBlkIndex +
					"&blkcount=" + mBlkCount;
		}

		return uploadUrl;
	}
	
	public void upload(Context context, String baseUrlV5, String checkKey, String appId, String uid, 
			String path, int blkIndex, int blkCount) throws IOException {
		setAppID(appId);
		setUid(uid);
		setPath(path);
		setBlkIndex(blkIndex);
		setBlkCount(blkCount);
		
		upload(context, baseUrlV5, checkKey);
	}
	
	/**
	 * setInputStream must be called first: the stream is dereferenced here and its available()
	 * count is passed as the request length. A new uploader is made on each call, so cancel stops
	 * only the latest one.
	 */
	public void upload(Context context, String baseUrlV5, String checkKey) throws IOException {		
		mUploader = new PSHttpUploader(context);
		mUploader.setHttpPostListener(this);
		mUploader.setRequestData(mInputStream, mInputStream.available());
		
		String uploadUrl = getUrl(baseUrlV5, checkKey);
		mUploader.open(uploadUrl, mContentType);
		
		mUploader.start();
	}
	
	public void cancel() {
		if (mUploader != null) {
			mUploader.stopRequest();
		}
	}	
	
	
	@Override
	public void onHttpPostError(int error) {
		if (mListener != null) {
			Logger.getDefaultLogger().error("onHttpPostError");
			mListener.onUploadError(error);
		}
	}

	@Override
	public void onHttpPostResult(InputStream is) {
		// A null stream and a reply that cannot be read or parsed are both reported as error -1
		// through onHttpPostError, which does nothing when no listener is set.
		if (is == null) {			
			onHttpPostError(-1);
		} else {
			if (mListener != null) {
				PicUploadScriptResult result = null;
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					int ret;
					// Copies the reply into memory byte by byte so the parser gets the whole body
					// at once.
					while ((ret = is.read()) != -1) {
						os.write(ret);
					}
					
					PicUploadScriptParserParser parser = new PicUploadScriptParserParser();
					result = parser.parseFromJson(os);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (result == null) {
					onHttpPostError(-1);
				} else {
					mListener.onUploadResult(result);
				} 
			}
		}
	}

	@Override
	public void onHttpPostProgress(long current, long total) {
		if (mListener != null) {
			mListener.onUploadAudioProgress(current, total);
		}
	}
	
	public static interface OnUploadScriptEventListener {
		/**
		 * 上传进度
		 * @param current 当前上传字节数
		 * @param total 总字节数
		 */
		void onUploadAudioProgress(long current, long total);
		
		/**
		 * 上传结果回调
		 * @param result 上传结果数据
		 */
		void onUploadResult(PicUploadScriptResult result);

		/**
		 * 上传结果回调
		 * @param result 上传结果数据
		 */
		void onUploadAudioResultV5(PicUploadScriptResult result);
		
		/**
		 * 上传错误回调
		 * @param error 错误码
		 */
		void onUploadError(int error);
	}
}
