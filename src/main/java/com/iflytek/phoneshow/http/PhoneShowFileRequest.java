/*
 * Volley request that streams a download body into a file instead of into memory. onStart opens
 * the file, appending when its flag says resuming is supported and truncating otherwise; onData
 * writes each chunk and reports throttled progress; onComplete closes the stream. These three
 * methods share the buffered stream bos. parseNetworkResponse accepts only a 200 or 206 reply with
 * a non-empty file and passes a 413 reply to an optional piece-download handler. deliverResponse
 * then hands the file to the PSDownloadResponseListener, and reported totals include bytes already
 * on disk from an earlier attempt.
 */
package com.iflytek.phoneshow.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.phoneshow.utils.FileUtils;

import org.apache.http.HttpStatus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhoneShowFileRequest extends Request<File> implements PSDownloadProgressListener{

    /**
     * A progress callback fires only when more than 300 ms have passed since the last one.
     */
    public static final int MIN_UPDATE_PROGRESS_TIME_SPAN = 300;
	File targetFile = null;
    BufferedOutputStream bos = null;
	private String mSavePath;
	/**
	 * Bytes on disk so far, including any bytes from an earlier attempt.
	 */
	private int mCurrentLength = 0; //当前下载字节数
	private long mLastUpdateTime = 0; //上次回调进度的时间
	/**
	 * Size of the file when writing began. It is added to each chunk's total so progress covers
	 * the whole file.
	 */
	private long mTempFileLength = 0; //为了断点续传算上之前的
	private PSDownloadResponseListener<File> mRequestListener;
	/**
	 * Optional. Set only through setRequestTLHandler and used only on a 413 reply.
	 */
	private PSRequestTooLongHandler mRequestTLHandler;	
	private Response.Listener<File> mListener; // 请求回调
	private FileCallBack mCallBack; // 开发者用于回调的Callback

	/**
         * 支持断点续传的大内容返回请求
         * @param method 请求办法
         * @param url 源
         * @param savePath 目标存儲地址
         * @param requestListener 下载信息回调
         * @param errorListener Volley错误信息回调
         */
	public PhoneShowFileRequest(int method, String url,String savePath,
			PSDownloadResponseListener<File> requestListener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mSavePath = savePath;
		mRequestListener = requestListener;
		setResultListener(this);
	}

    void setRequestTLHandler(PSRequestTooLongHandler handler){
        mRequestTLHandler = handler;
    }

    @Override
    protected Response<File> parseNetworkResponse(
            NetworkResponse response) {
    	Response<File> result = null;
        // Anything other than 200 or 206 is an error. A 413 reply also passes the URL, the path
        // and response.e to the piece handler and cancels this request.
        if (HttpStatus.SC_OK != response.statusCode && HttpStatus.SC_PARTIAL_CONTENT != response.statusCode) {//处理非法返回
            if (HttpStatus.SC_REQUEST_TOO_LONG == response.statusCode){//内容过大
                if(mRequestTLHandler != null){
                    mRequestTLHandler.downLoadByPiece(getUrl(), mSavePath, response.e);
                }
                this.cancel();
                result =  Response.error(new VolleyError("目标文件过大，使用分片下载..."));
            } else {
                result = Response.error(new VolleyError("未处理的返回结果..."));
            }
        } else {
            // A missing or empty file counts as failure even on a 200 reply, so a zero-byte body
            // never succeeds.
            File tempFile = getDownloadFile();
            if(tempFile == null || tempFile.length() == 0){//文件未创建或为空
            	result = Response.error(new VolleyError("下载开始时未创建文件或文件创建失败..."));
            }else{
                result = Response.success(getDownloadFile(), HttpHeaderParser.parseCacheHeaders(response));
            }
        }
        return result;
    }
	
	@Override
    protected void deliverResponse(File response) {
		if (mRequestListener != null) {
			// A null file is reported as FILE_OPTION_ERROR.
			if (response != null) {
				mRequestListener.onResponse(response);
			} else {
				mRequestListener.onDownloadError(PSComDownloadErrorCode.FILE_OPTION_ERROR);
			}
		}
    }
	
	@Override
	public void onStart(boolean isSupportResume, String startFrom) {
		try {
			// mSavePath is the full file path, not a directory.
			targetFile = new File(mSavePath);
			// If the parent directory cannot be ensured, NO_RW_PERMISSION is reported and bos
			// stays null, so onData still counts bytes but does not write them.
			if(FileUtils.ensureDirExist(targetFile.getParent())){
			    FileOutputStream fos = null;
			    // Resuming keeps the existing bytes and appends. For example, a 2048-byte file
			    // sets both counters to 2048.
			    if (isSupportResume) {
	                if (!targetFile.exists()) {
	                    //断点续传文件不存在则新建
	                    targetFile.createNewFile();
	                    mCurrentLength = (int) targetFile.length();
	                    mTempFileLength = mCurrentLength;
	                }
	                else{
                        mCurrentLength = (int) targetFile.length();
                        mTempFileLength = mCurrentLength;
                    }
	                fos = new FileOutputStream(targetFile, true);
	            } else {
	                // Without resume, the file is truncated by deleting and recreating it.
	                if (targetFile.exists()) {
                        targetFile.delete();
                    }
	                targetFile.createNewFile();
	                fos = new FileOutputStream(targetFile);
	            }
			    bos = new BufferedOutputStream(fos);
			}else{
			    if(mRequestListener != null){
			        mRequestListener.onDownloadError(PSComDownloadErrorCode.NO_RW_PERMISSION);
			    }
			}
		} catch (IOException e) {
			// An IOException here is only printed. No error callback fires, and bos may stay null.
			e.printStackTrace();
		}

	}
	@Override
	public int onData(byte[] bytes, long writeLength, long totalLength) {
		try {
			int status = 200;
			if (bos != null) {
				// Flushing after each chunk keeps the file length on disk current.
				bos.write(bytes, 0, (int)writeLength);
				bos.flush();
			}
			mCurrentLength += writeLength;
			if(mRequestListener != null){
			    long curUpdateTime = System.currentTimeMillis();
			    // mLastUpdateTime starts at 0, so the first chunk always reports. For example,
			    // resuming at 2048 bytes with a totalLength of 10000, after 3072 new bytes the
			    // report reads 5120 of 12048.
			    if ((curUpdateTime - mLastUpdateTime)
                        > PhoneShowFileRequest.MIN_UPDATE_PROGRESS_TIME_SPAN) {
                    mRequestListener.onDownloadProgress(mCurrentLength, (int) (mTempFileLength+totalLength));
                    mLastUpdateTime = System.currentTimeMillis();
                }
			}
            return status;
		} catch (IOException e) {
			e.printStackTrace();
			return 100; //下载异常
		}
	}
	@Override
	public void onComplete() {
		try {
			// Clearing bos after closing makes a second call harmless.
			if (bos != null) {
				bos.close();
				bos = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Abstract adapter whose private listeners forward Volley success and error callbacks to
	 * onSuccess and onFailure.
	 */
	public static abstract class FileCallBack {
		// 成功时回调函数
		public abstract void onSuccess(File destFile);
		// 失败时回调函数
		public abstract void onFailure(VolleyError error);
		
		// 转化回调接口1
		private Response.Listener mListener = new Response.Listener<File>() {
			@Override
			public void onResponse(File destFile) {
				onSuccess(destFile);
			}
		};
		// 转化回调接口2
		private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onFailure(error);
			}
		};
	}

	@Override
	public File getDownloadFile() {
		// Null until onStart runs.
		return targetFile;
	}
}
