/*
 * Builds the splash image query: the querysplashimages endpoint with request tag 143 and a body
 * with no parameters. The answer is read by SplashImagesParser, so the raw XML is kept for
 * caching.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询闪屏图片。
 */
public class QuerySplashImagesRequest extends HttpProtocol
{

	public QuerySplashImagesRequest()
	{
		url = "querysplashimages";
		tag = 143;
	}

	/** The request text sent to the server. */
	public String getPostContent()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build();
	}

	@Override
	public XmlResultParser createParser()
	{
		return new SplashImagesParser();
	}
}
