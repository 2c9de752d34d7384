/*
 * Sends one block of a recording to the server on its own thread and reports the result through a
 * Listener. upload builds the block's address with getUrl, then a background thread runs post,
 * which streams inputStream as the request body and collects the reply; deliver parses that reply
 * and calls the listener. cancel may be called from another thread: it marks the upload cancelled
 * and drops the open connection. setListener and setInputStream must be called before upload,
 * because upload takes the stream at call time and post reads the listener later.
 */
package com.iflytek.http.protocol.uploadscript;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传录音的一个分块：POST分块数据，服务器返回已存路径；在工作线程上回调监听器。
 */
public class ScriptUploader
{
	public interface Listener
	{
		void onScriptError(int errorCode);

		void onScriptComplete(UploadScriptResult result);

		void onScriptV5Complete(UploadScriptResultV5 result);
	}

	protected Listener listener;
	protected InputStream inputStream;
	protected String contentType = "application/octet-stream";
	/**
	 * volatile because cancel and post run on different threads.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Set only while post is talking to the server, so cancel can disconnect it.
	 */
	private volatile HttpURLConnection connection;

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	public void setInputStream(InputStream in)
	{
		this.inputStream = in;
	}

	/**
	 * Without a server path the block starts a new file; with one it is added to that file.
	 */
	protected String getUrl(String baseUrl, String dataId, String appId, String uid, String serverPath, int blkIndex, int blkCount)
	{
		if(baseUrl != null && !baseUrl.endsWith("/"))
		{
			baseUrl += "/";
		}
		// With serverPath null the address ends in uploadscript.aspx; with a path it uses
		// uploadfile/u_wkuploadscript.aspx and adds a path parameter. For example, block index 0
		// of count 3 adds blkindex=0&blkcount=3.
		String url = baseUrl + (serverPath != null ? "uploadfile/u_wkuploadscript.aspx" : "uploadscript.aspx") + "?t=" + dataId
				+ "&appid=" + appId + "&uid=" + uid + "&blkindex=" + blkIndex + "&blkcount=" + blkCount;
		if(serverPath != null)
		{
			url += "&path=" + serverPath;
		}
		return url;
	}

	public void upload(Context context, String baseUrl, String dataId, String appId, String uid, String serverPath,
					   final int blkIndex, final int blkCount)
	{
		// Clears an earlier cancel so the same object can send the next block.
		cancelled = false;
		final String url = getUrl(baseUrl, dataId, appId, uid, serverPath, blkIndex, blkCount);
		// Takes the stream now, so a later setInputStream does not change this block.
		final InputStream in = inputStream;
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Block indexes count from 0, so block 2 of 3 is the last one, and that decides
				// how deliver reads the reply.
				post(url, in, blkIndex == blkCount - 1);
			}
		}, "ScriptUploader");
		// A daemon thread, so an unfinished upload does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	public void cancel()
	{
		// The flag is set first so that post, on seeing it, skips every listener call;
		// disconnecting stops the connection post is using.
		cancelled = true;
		HttpURLConnection c = connection;
		if(c != null)
		{
			c.disconnect();
		}
	}

	private void post(String url, InputStream in, boolean lastBlock)
	{
		byte[] reply = null;
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setConnectTimeout(20000);
			c.setReadTimeout(20000);
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			byte[] buf = new byte[8192];
			// Copies the stream in 8192-byte chunks until the stream is used up or a cancel is
			// seen; a read that returns 0 also ends the copy.
			for(int n; !cancelled && (n = in.read(buf)) > 0;)
			{
				out.write(buf, 0, n);
			}
			out.close();
			// Only HTTP 200 gives a reply; any other status leaves reply null, which becomes
			// onScriptError(-1).
			if(c.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream answer = c.getInputStream();
				for(int n; (n = answer.read(buf)) > 0;)
				{
					body.write(buf, 0, n);
				}
				answer.close();
				reply = body.toByteArray();
			}
			c.disconnect();
		} catch (IOException e)
		{
			// Any I/O failure, including one caused by the disconnect in cancel, becomes a null
			// reply.
			reply = null;
		} finally
		{
			// Cleared in every case, so a later cancel does not touch a finished connection.
			connection = null;
		}
		// A cancelled upload reports nothing, not even an error.
		if(cancelled || listener == null)
		{
			return;
		}
		if(reply == null)
		{
			listener.onScriptError(-1);
			return;
		}
		deliver(reply, lastBlock);
	}

	/**
	 * Runs on the upload thread, so listener methods are called there too; subclasses override it
	 * to read other answer types.
	 */
	protected void deliver(byte[] reply, boolean lastBlock)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(reply);
			// A null result or any exception, including a failed cast, is reported as error -1.
			UploadScriptResult result = (UploadScriptResult) new UploadScriptResultParser().parse(out);
			if(result == null)
			{
				listener.onScriptError(-1);
			} else
			{
				listener.onScriptComplete(result);
			}
		} catch (Exception e)
		{
			listener.onScriptError(-1);
		}
	}
}
