/*
 * Base for protocols that prepare their own encrypted body and request URL before sending.
 * ProtocolResponseListener relies on it for the Volley path. buildRequest takes the body from
 * buildBody, encrypts it with a key derived from a fresh signature t, gzips it, then builds the
 * URL through the session's URL builder using the same t and the compression flags. getBody and
 * getRequestUrl return null until buildRequest has run. createRequest instead yields a
 * ParsedRequest for the HttpDownload path.
 */
package com.iflytek.http.protocol;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SessionManager;
import com.iflytek.utility.CipherUtils;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.Logger;
import com.iflytek.utility.SignatureHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class HttpProtocol extends Protocol
{
	/**
	 * buildRequest clears this when gzip fails. The URL built afterwards then omits zipup, and the
	 * flag stays false for later builds of this object.
	 */
	private boolean compress = true;
	private boolean unzipResponse = true;
	private byte[] body;
	private String url2;

	/**
	 * Chooses between buildV5Url and buildUrl when the URL is built.
	 */
	protected boolean useV5Api = true;

	/**
	 * 构建协议对应的报文体和请求地址。
	 */
	public void buildRequest()
	{
		String requestStr = buildBody();
		Logger.log("somusic", "请求包: " + requestStr);
		// The same t goes into the key derivation and into the URL's t parameter.
		String t = SignatureHelper.createSignature();
		byte[] tPass;
		byte[] encrypted;
		try
		{
			tPass = SignatureHelper.createSignatureBytes(MyApplication.getInstance(), t, false);
			encrypted = CipherUtils.encrypt(requestStr.getBytes("utf-8"), tPass);
			if(compress)
			{
				try
				{
					ByteArrayOutputStream srcbuf = new ByteArrayOutputStream();
					srcbuf.write(encrypted);
					ByteArrayOutputStream zipbuf = GzipUtils.compress(srcbuf);
					body = zipbuf.toByteArray();
					srcbuf.close();
					zipbuf.close();
				} catch (IOException ex)
				{
					compress = false;
					body = encrypted;
				}
			} else
			{
				body = encrypted;
			}
		} catch (Exception e)
		{
		}

		// The URL is built after the body, so a compression failure above is already reflected in
		// the zipup flag.
		if(useV5Api)
		{
			url2 = SessionManager.getInstance().getProtocol().buildV5Url(url, t, compress, unzipResponse);
		} else
		{
			url2 = SessionManager.getInstance().getProtocol().buildUrl(url, t, compress, unzipResponse);
		}
		Logger.log("somusic", "请求地址: " + url2);
	}

	public byte[] getBody()
	{
		return body;
	}

	public String getRequestUrl()
	{
		return url2;
	}

	public boolean isUnzipResponse()
	{
		return unzipResponse;
	}

	/**
	 * 创建返回报文解析器。
	 * 
	 * @return the abs parser
	 */
	public XmlResultParser createParser()
	{
		// The default returns null. ProtocolVolleyRequest then produces a null result, so
		// subclasses override this to parse replies.
		return null;
	}

	@Override
	public BaseRequest createRequest()
	{
		return new ParsedRequest(url, createParser(), useV5Api);
	}

}
