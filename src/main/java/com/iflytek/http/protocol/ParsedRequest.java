/*
 * A BaseRequest whose URL comes from a fixed API name and whose reply is parsed by a supplied
 * XmlResultParser, which may be a JsonResultParser. useV5Api picks the URL form, and the optional
 * timeout replaces the default through getTimeout.
 */
package com.iflytek.http.protocol;

import com.iflytek.ui.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ParsedRequest extends BaseRequest
{
	/**
	 * The two-argument constructor keeps this false, so those requests use the older ".aspx" URL
	 * form.
	 */
	private boolean useV5Api = false;

	protected XmlResultParser parser;
	private String apiName;
	/**
	 * -1 makes send leave HttpDownload's timeout unchanged.
	 */
	private long timeout = -1;

	public ParsedRequest(String apiName, XmlResultParser parser)
	{
		super();
		this.apiName = apiName;
		this.parser = parser;
		this.useV5Api = false;
	}

	public ParsedRequest(String apiName, XmlResultParser parser, boolean useV5Api)
	{
		super();
		this.apiName = apiName;
		this.parser = parser;
		this.useV5Api = useV5Api;
	}

	public ParsedRequest(String apiName, XmlResultParser parser, boolean useV5Api, long timeout)
	{
		super();
		this.apiName = apiName;
		this.parser = parser;
		this.useV5Api = useV5Api;
		this.timeout = timeout;
	}

	@Override
	public long getTimeout()
	{
		return timeout;
	}

	@Override
	protected String buildRequestUrl(Protocol protocol, String t, boolean compressUpload, boolean compressDownload)
	{
		// The URL depends only on apiName and the flags. For example, apiName "login" in the older
		// form gives the base URL plus "login.aspx?t=...".
		if(!useV5Api)
		{
			return SessionManager.getInstance().getProtocol().buildUrl(apiName, t, compressUpload, compressDownload);
		} else
		{
			return SessionManager.getInstance().getProtocol().buildV5Url(apiName, t, compressUpload, compressDownload);
		}
	}

	@Override
	protected BaseResult parseResponse(ByteArrayOutputStream out)
	{
		// On a parse exception null is returned, and deliverResult passes that null to the
		// listener as a completed result.
		try
		{
			return parser.parse(out);
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
