/*
 * Fills a ShareResult, the answer type that several requests share. readTag copies the effecttime
 * and effecttimetips text, and for a freetips tag it hands the pull parser to FreeTips.parse.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.TagResultParser;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a ShareResult answer.
 */
public class ShareResultParser extends TagResultParser<ShareResult>
{
	@Override
	protected ShareResult newResult()
	{
		return new ShareResult();
	}

	@Override
	protected void readTag(ShareResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("effecttime".equalsIgnoreCase(name))
		{
			result.mEffecttime = XmlTagReader.readTagText(xpp, name);
		} else if("effecttimetips".equalsIgnoreCase(name))
		{
			result.mEffecttimetips = XmlTagReader.readTagText(xpp, name);
		} else if("freetips".equalsIgnoreCase(name))
		{
			// FreeTips.parse reads the children of freetips itself and moves the parser on to the
			// closing freetips tag.
			result.mFreeTips = FreeTips.parse(xpp, name);
		}
	}
}
