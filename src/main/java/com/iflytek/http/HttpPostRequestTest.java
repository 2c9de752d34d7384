/*
 * Uploads one recorded file as the body of an HTTP request on its own thread and passes the
 * server's reply or an error code to a ResultCallback. run sets Content-Length from the file size,
 * connects, streams the file in 1024-byte chunks, and then checks the status: 408 gives error 2,
 * 404 gives 1, and any other non-200 gives 0. On 200 the response stream goes to onResponse and is
 * then closed. An IOException at any step is reported as error 0 through notifyError.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpPostRequestTest extends Thread {
	
	/**
	 * 数据下载结果回调
	 */
	public interface ResultCallback {
		public void onResponse(InputStream response);
		/**
		 * Receives 2 for a 408 status, 1 for a 404, and 0 for any other failure.
		 */
		public void onError(int error);
	}
	
	private InputStream responseStream;
	private String filePath = null;
	private ResultCallback callback = null;
	private HttpURLConnection connection = null;
	private Context context;
	
	/**
	 * 构造方法
	 */
	public HttpPostRequestTest(Context context) {
		this.context = context;
	}
	
	/**
	 * 开始请求
	 */
	public void run() {
		try {
			Logger.log("jdoe", "录音文件"+filePath);
			File requestFile = new File(filePath);
			if(requestFile.exists()){
				Logger.log("jdoe", "录音文件存在");
			}
			Logger.log("jdoe", "文件长度："+requestFile.length());
			// The length is set before connect because request headers cannot be changed once the
			// connection is made; File.length() reports 0 for a missing file.
			connection.setRequestProperty("Content-Length", String.valueOf(requestFile.length()));
			connection.connect();
			// 写入文件，文件不存在时不读取响应
			if (requestFile.exists()) {
				OutputStream output = connection.getOutputStream();
				InputStream input = new FileInputStream(filePath);
				int len;
				byte[] data = new byte[1024];
				while ((len = input.read(data)) > 0) {
					Logger.log("jdoe", ""+len);
					output.write(data, 0, len);
				}
				output.flush();
				output.close();
				input.close();
				// 获得响应码
				int status = connection.getResponseCode();
				
				Logger.log("voicesearch", "执行到此处："+status);
				
				if (status != HttpURLConnection.HTTP_OK) {
					if(status==408)
						callback.onError(2);
					else if(status==404)
						callback.onError(1);
					else
						callback.onError(0);
					return;
				}
				else
					responseStream = connection.getInputStream();
				// 发送到回调
				Logger.log("aaaaaaaaaaaaaaa", "bbbbbbb" + responseStream.toString());
				if (callback != null && responseStream != null)
					callback.onResponse(responseStream);
				try {
					responseStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			Logger.log("voicesearch", "异常：" + e.getMessage());
			notifyError(0);
			e.printStackTrace();
		}
	}

	/**
	 * 通知错误回调
	 */
	private void notifyError(int error) {
		if (callback != null)
			callback.onError(error);
	}

}
