/*
 * Plugs ConfigInfo.parse into the XmlResultParser pipeline, so the config answer is read by the
 * same code that reads the saved file.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.XmlResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the server's config answer into a ConfigInfo.
 */
public class ConfigInfoParser extends XmlResultParser
{
	@Override
	protected BaseResult parseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		return ConfigInfo.parse(xpp);
	}
}
