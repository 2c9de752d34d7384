/*
 * Builds an updateappdownloadtimes request whose body holds only the app id. A plain
 * XmlResultParser reads the answer, so no fields for this request are read. getRequestType returns
 * the body text.
 */
package com.iflytek.http.protocol.updateAppDownloadTimes;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 上报一次应用下载。
 */
public class UpdateDownloadTimesRequest extends HttpProtocol
{
	private String appId;

	public UpdateDownloadTimesRequest(String appId)
	{
		this.appId = appId;
		url = "updateappdownloadtimes";
		tag = 170;
	}

	/** The request text sent to the server. */
	public String getRequestType()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("appid", appId);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new XmlResultParser();
	}
}
