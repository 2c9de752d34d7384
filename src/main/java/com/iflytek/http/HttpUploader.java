/*
 * Posts a caller-supplied input stream to a URL on a background thread and reports the reply
 * through HttpPostRequestTest.ResultCallback. Callers call open to build a POST connection,
 * setInput to give the body and its length, and setCallback, and then start the thread. run writes
 * the body in 4096-byte chunks, reads the status code, and either passes the response stream on or
 * reports an error code. The cancelled flag, set by cancel from another thread, ends the write
 * loop and suppresses onResponse and notifyError; cancel also closes whichever streams are still
 * open.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.Logger;
import com.iflytek.common.system.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * 采用Post请求
 */
public class HttpUploader extends Thread {
	
	private InputStream requestStream;
	private InputStream responseStream;
	private HttpPostRequestTest.ResultCallback callback = null;
	private HttpURLConnection connection = null;
	private Context context;
	private int contentLength;
	private boolean cancelled = false;
	
	/**
	 * 构造方法
	 */
	public HttpUploader(Context context) {
		this.context = context;
	}
	
	/**
	 * 设置回调
	 */
	public void setCallback(HttpPostRequestTest.ResultCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 线程主体
	 */
	@Override
	public void run() {
		try {
			// Nothing is sent and no callback fires when no body was set or when the length is
			// zero or negative.
			if (requestStream == null || contentLength <= 0)
				return;
			// 写入文件
			connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
			connection.setRequestProperty("Accept-Encoding", "identity");
			OutputStream output = connection.getOutputStream();
			int len;
			byte[] data = new byte[4096];
			// cancelled is checked after each read, so a cancel ends the upload at the next chunk;
			// the bytes already written are still flushed and the status is still read.
			while ((len = requestStream.read(data)) > 0 && cancelled == false) {
				Logger.log("HttpUploader","读取数据量："+len);
				output.write(data, 0, len);
			}
			output.flush();
			output.close();
			connection.connect();
			requestStream.close();
			requestStream = null;
			
			// 获得响应码
			int status = connection.getResponseCode();
			Logger.log("HttpUploader","执行到此处："+status);
			if (status != HttpURLConnection.HTTP_OK) {
				if(status==408)
					callback.onError(2);
				else if(status==404)
					callback.onError(1);
				else
					callback.onError(0);
				
				Logger.log("somusic","StatusCode:" + status);
				return;
			}
			else
				responseStream = connection.getInputStream();
			// 发送到回调
			Logger.log("somusic","服务器数据：" + responseStream.toString());
			if (callback != null && responseStream != null && cancelled == false)
				callback.onResponse(responseStream);
		} catch (IOException e) {
			Logger.log("voicesearch", "IO异常：" + e.getMessage());
			notifyError(0);
			e.printStackTrace();
		} catch (Exception e) {
			Logger.log("voicesearch", "异常：" + e.getMessage());
			notifyError(0);
			e.printStackTrace();
		} finally {
			// The connection is dropped and cleared at the end of every run, so open must be
			// called again before another request can be sent.
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
		}
	}
	
	/**
	 * 打开连接
	 */
	public void open(String url, String param) {
		cancelled = false;
		long s = System.currentTimeMillis();
		try {
			URL web = new URL(url);
			// A WAP network or an unknown network uses the default proxy settings; any other named
			// network bypasses proxies with Proxy.NO_PROXY.
			if (isDirectConnection())
				connection = (HttpURLConnection) web.openConnection();
			else
				connection = (HttpURLConnection) web.openConnection(Proxy.NO_PROXY);
			connection.setConnectTimeout(300000);
			connection.setReadTimeout(300000);
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Authorization", "Basic");
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
		} catch (IOException e) {
			notifyError(0);
			e.printStackTrace();
		} finally {
			Logger.log("somusic", "HttpPost - open: time = " + (System.currentTimeMillis() - s));
		}
	}
	
	/**
	 * 设置上传内容
	 */
	public void setInput(InputStream input, int length) {
		requestStream = input;
		contentLength = length;
	};
	
	/**
	 * 取消
	 */
	public void cancel() {
		cancelled = true;
		try {
			if (responseStream != null) {
				responseStream.close();
				responseStream = null;
			}
			if (requestStream != null) {
				requestStream.close();
				requestStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通知错误回调
	 */
	private void notifyError(int error) {
		if (cancelled == false && callback != null)
			callback.onError(error);
	}
	
	/**
	 * 判断是否使用默认连接方式（wap网络或未知网络类型时为true，否则不使用代理）
	 */
	private boolean isDirectConnection() {
		boolean direct = true;
		if (context != null) {
			String network = NetworkUtils.getNetworkName(context);
			// A name containing "wap" in any case keeps true, a name such as "WIFI" gives false,
			// and a null name or a null context keeps true.
			if (network != null && !network.toLowerCase().contains("wap"))
				direct = false;
		}
		return direct;
	}

}
