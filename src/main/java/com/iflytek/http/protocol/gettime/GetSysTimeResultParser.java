/*
 * Adapts TagResultParser to the time answer. It creates a GetSysTimeResult and reads only the
 * systime tag into it, leaving the common tags to the base class.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a GetSysTimeResult answer.
 */
public class GetSysTimeResultParser extends TagResultParser<GetSysTimeResult>
{
	@Override
	protected GetSysTimeResult newResult()
	{
		return new GetSysTimeResult();
	}

	@Override
	protected void readTag(GetSysTimeResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// Matched ignoring case. Any other tag is left as is, and the base loop moves past it
		// event by event.
		if("systime".equalsIgnoreCase(name))
		{
			result.mSysTime = XmlTagReader.readTagText(xpp, name);
		}
	}
}
