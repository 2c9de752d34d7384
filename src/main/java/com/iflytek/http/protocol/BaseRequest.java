/*
 * Runs one HTTP exchange through HttpDownload and turns the reply bytes into a BaseResult for a
 * listener. send asks the subclass for the URL, records the request name, tag,
 * download-compression flag and start time, then starts the download into an in-memory buffer with
 * this object as callback. onCompleted gunzips the buffer if needed, calls the subclass
 * parseResponse and hands the result to deliverResult, while onError reports failures. Both
 * callbacks read listener and startTime set in send, so send has to run first; cancel makes both
 * callbacks drop their result.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.http.HttpDownload;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.IOUtils;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 基本请求，包含启动请求，处理/回调成功、失败
 * 
 */
public abstract class BaseRequest implements HttpDownload.DownloadListener
{
	protected Object requestTag;
	/**
	 * The listener is held softly. If it has been collected, both callbacks skip notifying anyone
	 * and raise no error.
	 */
	protected SoftReference<HttpRequestListener> listener;
	protected HttpDownload download = null;
	private ByteArrayOutputStream buffer = null;
	protected String requestName;
	protected boolean cancelled = false;
	protected int requestCode = 0;
	protected boolean compressed = false;

	protected long startTime;

	public void setRequestTag(Object tag)
	{
		requestTag = tag;
	}

	/**
	 * Subclasses can override this to supply a different HttpDownload. send calls it before
	 * setting the timeout, so download is never null at that point.
	 */
	protected void createDownload(byte[] body, Context context)
	{
		download = new HttpDownload(body, context);
	}

	/**
	 * 发送http请求
	 * @param protocol
	 *            协议
	 * @param listener
	 *            HTTP请求监听器
	 * @param body
	 *            请求报文体
	 * @param t
	 *            略写参数t
	 * @param context
	 *            Application Context
	 * @param compressUpload
	 *            上传是否启用压缩。
	 * @param compressDownload
	 *            下载是否启用压缩。
	 */
	public void send(Protocol protocol, HttpRequestListener listener, byte[] body, String t, Context context,
					 boolean compressUpload, boolean compressDownload)
	{
		Logger.log("liangma", "BaseRequest request :--->" + protocol.getUrl());
		String url = buildRequestUrl(protocol, t, compressUpload, compressDownload);
		// The extracted name is used only to label the timing log lines.
		extractRequestName(url);
		this.listener = new SoftReference<HttpRequestListener>(listener);

		// The protocol tag is handed back in both listener callbacks, so one listener can tell its
		// requests apart.
		this.requestCode = protocol.getTag();
		// The download-compression choice is kept so onCompleted knows whether to gunzip the
		// reply.
		this.compressed = compressDownload;

		createDownload(body, context);
		long timeout = getTimeout();
		// A negative value, such as the default -1 from getTimeout, keeps HttpDownload's own
		// timeout.
		if(timeout >= 0)
		{
			download.setTimeout(timeout);
		}
		buffer = new ByteArrayOutputStream();
		buffer.reset();
		// Both callbacks subtract this to log the total request time.
		startTime = System.currentTimeMillis();
		download.download(url, buffer, this, body);
	}

	/**
	 * 返回指定协议的请求路径
	 * @param protocol
	 *            协议
	 * @param t
	 *            略写参数t
	 * @param compressUpload
	 *            上传是否启用压缩，true为启用
	 * @param compressDownload
	 *            下载是否启用压缩，true为启用
	 * @return 请求路径
	 */
	protected abstract String buildRequestUrl(Protocol protocol, String t, boolean compressUpload, boolean compressDownload);

	public void extractRequestName(String url)
	{
		// 从URL中提取接口名，用于日志输出
		int pos = url.indexOf(".aspx?");
		if(pos < 0)
		{
			pos = url.indexOf("do?");
			if(pos < 0)
			{
				pos = url.indexOf("?");
			}
		}

		if(pos >= 0)
		{
			url = url.substring(0, pos);
			pos = url.lastIndexOf("/");
			if(pos >= 0)
			{
				requestName = url.substring(pos + 1);
			}
		}
	}

	/**
	 * 取消HTTP请求。
	 */
	public void cancel()
	{
		// The flag is set first, so callbacks that still arrive are dropped whatever
		// download.cancel does. Calling this before send is allowed because download is then null.
		cancelled = true;
		if(download != null)
		{
			download.cancel();
		}
	}

	/**
	 * 下载进度更新。
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onProgress(String domain, long downloadSize, String totalSize)
	{

	}

	/**
	 * 从网络返回的数据，解析ByteArrayOutputStream封装到Result
	 * @param out 网络返回的数据
	 *            
	 * @return 网络返回的数据包装成Result
	 */
	protected abstract BaseResult parseResponse(ByteArrayOutputStream out);

	/**
	 * 下载完成。
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onCompleted()
	{
		Logger.log("liangma", "请求完成");
		ByteArrayOutputStream zip = null;
		try
		{
			// If gunzip throws, the raw buffer is parsed instead of failing the request.
			if(compressed)
			{
				try
				{
					zip = GzipUtils.decompress(buffer);
				} catch (IOException e)
				{
					e.printStackTrace();
					zip = buffer;
				}
			} else
			{
				zip = buffer;
			}
			Logger.log("somusic", "返回包:" + zip.toString());
			// An exception from parseResponse is caught below, and in that case the listener
			// receives neither a completion nor an error.
			BaseResult result = parseResponse(zip);
			deliverResult(result);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// zip may be the same object as buffer. Closing a ByteArrayOutputStream more than once
			// has no effect.
			IOUtils.closeQuietly(zip);
			IOUtils.closeQuietly(buffer);
		}
	}

	/**
	 * 请求失败，回调监听器。
	 * 
	 * @param errorCode
	 *            the error code
	 * @param reason
	 *            the reason
	 */
	@Override
	public void onError(int errorCode, String reason)
	{
		HttpRequestListener _listener = listener.get();
		if(_listener != null && !cancelled)
		{
			long costTime = System.currentTimeMillis() - startTime;
			Logger.log("KuRing", "接口" + requestName + ": 请求失败，网络请求总耗时：" + costTime + "毫秒");
			_listener.onHttpRequestError(errorCode, requestCode, reason);
		}
	}

	/**
	 * 解析结果，回调成功。
	 * 
	 * @param result
	 *            the result
	 */
	protected void deliverResult(BaseResult result)
	{
		try
		{
			buffer.flush();
			buffer.close();
			if(result != null)
			{
				// Attaches the tag given to setRequestTag, so the listener can match the result to
				// its caller.
				result.setTag(requestTag);

				// The amount is passed to addMoney only for a successful result with a positive
				// value. This happens even when the request was cancelled or the listener is gone.
				if(result.requestSuccess())
				{
					if(result.mAddMoney > 0)
					{
						MyApplication.getInstance().addMoney(result.mAddMoney);
					}
				}
			}

			HttpRequestListener _listener = listener.get();
			if(_listener != null && !cancelled)
			{
				long costTime = System.currentTimeMillis() - startTime;
				Logger.log("KuRing", "接口" + requestName + ": 请求成功，网络请求(+XML解析)总耗时：" + costTime + "毫秒");
				_listener.onHttpRequestCompleted(result, requestCode);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * -1 means "no override". Subclasses return a non-negative value to set a timeout.
	 */
	public long getTimeout()
	{
		return -1;
	}

}
