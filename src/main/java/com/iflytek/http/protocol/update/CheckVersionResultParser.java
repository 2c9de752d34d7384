/*
 * Fills a CheckVersionResult from a checkversion answer by matching needupdate, updateversion,
 * downloadurl and updateinfo tags in any case and storing their text unchanged.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a CheckVersionResult answer.
 */
public class CheckVersionResultParser extends TagResultParser<CheckVersionResult>
{
	@Override
	protected CheckVersionResult newResult()
	{
		return new CheckVersionResult();
	}

	@Override
	protected void readTag(CheckVersionResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("needupdate".equalsIgnoreCase(name))
		{
			// needupdate is kept as text and is not turned into a number.
			result.mNeedUpdate = XmlTagReader.readTagText(xpp, name);
		} else if("updateversion".equalsIgnoreCase(name))
		{
			result.mUpdateVersion = XmlTagReader.readTagText(xpp, name);
		} else if("downloadurl".equalsIgnoreCase(name))
		{
			result.mDownloadUrl = XmlTagReader.readTagText(xpp, name);
		} else if("updateinfo".equalsIgnoreCase(name))
		{
			result.mUpdateInfo = XmlTagReader.readTagText(xpp, name);
		}
	}
}
