/*
 * Builds a checkversion request from the app id and MyApplication.versionName, which is read when
 * the body is built. CheckVersionResultParser reads the answer, and getRequestCode returns the
 * body text.
 */
package com.iflytek.http.protocol.updateclient;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.update.CheckVersionResultParser;
import com.iflytek.ui.MyApplication;

/**
 * 检查客户端新版本。
 */
public class UpdateRequestData extends HttpProtocol
{
	private String appId;

	public UpdateRequestData(String appId)
	{
		this.appId = appId;
		url = "checkversion";
		tag = 101;
	}

	/** The request text sent to the server. */
	public String getRequestCode()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("appid", appId, "clientver", MyApplication.versionName);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new CheckVersionResultParser();
	}
}
