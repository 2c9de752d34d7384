/*
 * Reuses the thread, streaming and cancel logic of ScriptUploader but changes the address and the
 * body's content type. It reads the last block's reply as an UploadScriptResultV5, while earlier
 * blocks are handled as in the base class.
 */
package com.iflytek.http.protocol.uploadscript;

import java.io.ByteArrayOutputStream;

/**
 * 按音频格式（mp3/aac）上传录音的v5接口：最后一块的返回带有服务器上的音频地址。
 */
public class UploadScriptRequest extends ScriptUploader
{
	private final String format;

	public UploadScriptRequest(String format)
	{
		this.format = format;
		// For example, format mp3 gives the content type audio/mp3.
		this.contentType = "audio/" + format;
	}

	@Override
	protected String getUrl(String baseUrl, String dataId, String appId, String uid, String serverPath, int blkIndex, int blkCount)
	{
		if(baseUrl != null && !baseUrl.endsWith("/"))
		{
			baseUrl += "/";
		}
		// Unlike the base getUrl, the path is v5/uploadscript whether or not serverPath is given;
		// serverPath only adds a path parameter.
		String url = baseUrl + "v5/uploadscript?t=" + dataId + "&appid=" + appId + "&uid=" + uid + "&blkindex=" + blkIndex
				+ "&blkcount=" + blkCount + "&format=" + format;
		if(serverPath != null)
		{
			url += "&path=" + serverPath;
		}
		return url;
	}

	@Override
	protected void deliver(byte[] reply, boolean lastBlock)
	{
		// Blocks before the last go through the base parser and reach onScriptComplete; only the
		// last block reaches onScriptV5Complete.
		if(!lastBlock)
		{
			super.deliver(reply, false);
			return;
		}
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(reply);
			UploadScriptResultV5 result = (UploadScriptResultV5) new UploadScriptResultV5Parser().parse(out);
			if(result == null)
			{
				listener.onScriptError(-1);
			} else
			{
				listener.onScriptV5Complete(result);
			}
		} catch (Exception e)
		{
			listener.onScriptError(-1);
		}
	}
}
