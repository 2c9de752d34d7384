/*
 * Sends one HTTP POST on its own thread. open() builds the connection and setRequestData()
 * supplies the body stream and its length; start() then runs run(), which streams the body in
 * 4096-byte chunks and passes either the response stream or an error to the HttpPostListener.
 * open() and setRequestData() must both be called before the thread starts, because run() uses
 * mConn and mDataSource directly. stopRequest() sets a cancel flag that ends the write loop and
 * silences later callbacks, and it closes whichever streams are still open. Every reported failure
 * uses error code -1.
 */
package com.iflytek.phoneshow.http;

import android.content.Context;

import com.iflytek.common.system.NetworkUtils;
import com.iflytek.common.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 
 *@brief 管理单个http消息的post操作
 */
public class PSHttpUploader extends Thread {

	 public static final String TAG = "HttpUploader";
	 public final static int POST_BUFFER_SIZE = 4096;
	 /**
	  * Five minutes in milliseconds, used for both the connect timeout and the read timeout.
	  */
	 private static final int TIME_OUT = 5 * 60 * 1000;
	 
	 private HttpURLConnection mConn = null;
	 private HttpPostListener mListener = null;
	 private InputStream mInputStream;
	 private InputStream mDataSource;
	 /**
	  * Sent as Content-Length. run() skips the whole POST when this is not positive.
	  */
	 private int mDataLength;
	 private boolean mCancel = false;// 是否取消操作
	 private Context mContext;
	 public PSHttpUploader(Context context){
		 this.mContext = context;
	 }
	 
	 public void setHttpPostListener(HttpPostListener Listener)
	 {
	     mListener = Listener;
	 }
	 
	 @Override
	public void run() {
		 try
         {
             // With no body or a non-positive length, nothing is sent and no callback fires. The
             // finally block still disconnects.
             if(mDataSource != null && mDataLength > 0)
             {
                 // Content-Length comes from the caller's length, not from counting the stream, so
                 // the two must match.
                 mConn.setRequestProperty("Content-Length", String.valueOf(mDataLength));
                 mConn.setRequestProperty("Accept-Encoding", "identity");

                 OutputStream outputStream = mConn.getOutputStream();
                 byte[] buffer = new byte[POST_BUFFER_SIZE];
                 int len = 0;
                 
                 // The loop ends at end of stream or on cancel. After a cancel, the remaining data
                 // is left unsent, but the stream is still flushed and a response code is still
                 // read.
                 while((len = mDataSource.read(buffer)) > 0 && !mCancel){
                     outputStream.write(buffer, 0, len);
                     
                     // Each call reports the size of this chunk, not a running total, so listeners
                     // must add up the nLoaded values themselves. For example, a 10000-byte body
                     // read in full buffers gives 4096, 4096 and 1808, each against a total of
                     // 10000.
                     if(mListener != null)
                         mListener.onHttpPostProgress(len, mDataLength);
                 }
                 

                 outputStream.flush();
                 outputStream.close();                 
                 mConn.connect();
                 mDataSource.close();
                 mDataSource = null;
                 int responseCode = mConn.getResponseCode();   
                 // Only 200 counts as success. A 408, a 404 and every other code take the same -1
                 // error path.
                 if (responseCode == HttpURLConnection.HTTP_OK) {     
                     mInputStream = mConn.getInputStream();
                     // The result stream is handed over only while not cancelled. The finally
                     // block disconnects as soon as the callback returns, so the listener must
                     // read the stream before returning.
                     if (mListener != null && mInputStream != null && !mCancel) {
                         mListener.onHttpPostResult(mInputStream);
                     }
                 } else if(responseCode==HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                 {
                     Logger.getDefaultLogger().error("sendErrorEvent");
                     sendErrorEvent(-1);
                 }
                 else if (responseCode==HttpURLConnection.HTTP_NOT_FOUND)
                 {
                     Logger.getDefaultLogger().error("sendErrorEvent");
                     sendErrorEvent(-1);
                 }
                 else {
                     Logger.getDefaultLogger().error("sendErrorEvent");
                     sendErrorEvent(-1);
                 }
             }
         } catch (IOException ie) {
             // I/O failures and any other exception both report -1, unless the upload was
             // cancelled.
             Logger.getDefaultLogger().error("sendErrorEvent");
             sendErrorEvent(-1);
             ie.printStackTrace();
         }
         catch(Exception e){
             Logger.getDefaultLogger().error("sendErrorEvent");
             sendErrorEvent(-1);
            e.printStackTrace();
         }
         finally{
             // Always disconnects and clears the connection, so each open() serves a single
             // request.
             if(mConn!=null){
                 mConn.disconnect();
                 mConn = null;
             }
         }
	}
     /**
      * Must be called before start(). Resets the cancel flag and sets up a POST connection with
      * long timeouts. On an IOException it reports -1, so the listener should already be set.
      */
     public void open(String url,String contentType)		
	{
		mCancel = false;
		System.currentTimeMillis();
		try {
			 URL mURL = new URL(url);
             // Uses the system default proxy on networks whose name contains "wap", or when no
             // network name is available. Otherwise it bypasses any proxy.
             if(useProxy()) {
                 mConn = (HttpURLConnection) mURL.openConnection();
             }else{
                mConn = (HttpURLConnection) mURL.openConnection(Proxy.NO_PROXY);
             }


             mConn.setConnectTimeout(TIME_OUT);
             mConn.setReadTimeout(TIME_OUT);
             
             mConn.setRequestProperty("Accept-Encoding", "identity");
             mConn.setRequestProperty("Connection", "Keep-Alive");
             mConn.setRequestProperty("Authorization", "Basic");
             mConn.setRequestProperty("User-Agent", "Mozilla/5.0");          
             // setDoOutput is what allows run() to write a request body.
             mConn.setDoOutput(true);     
             mConn.setDoInput(true);               
             mConn.setRequestMethod("POST");
             
		} catch (IOException e) {
		    
		    Logger.getDefaultLogger().error("sendErrorEvent");
			sendErrorEvent(-1);
		}
	}

    /**
     * From here on, the uploader closes this stream, either in run() or in stopRequest().
     */
    public void setRequestData(InputStream inputStream, int dataLen) {
        mDataSource = inputStream;
        mDataLength =dataLen;
    }

    /**
     * The flag is set before closing, so any IOException that the closes cause in run() is not
     * reported as an error.
     */
    public void stopRequest() {
        mCancel = true;
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            
            if(mDataSource != null){
                mDataSource.close();
                mDataSource = null;
            }         
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Suppressed once cancelled, so a stopped upload never fires an error callback.
     */
    private void sendErrorEvent(int errorcode) {
        if (!mCancel) {
            if (mListener != null)
                mListener.onHttpPostError(errorcode);
        }
    }
    private boolean useProxy()
    {
        // Defaults to true when there is no Context or no network name.
        boolean ret = true;
        
        if(mContext != null)
        {
            String network = NetworkUtils.getNetworkName(mContext);
            if (network != null) {
                network = network.toLowerCase();
                ret =  network.contains("wap");
            }
        }
         
        return ret;
    }
}
