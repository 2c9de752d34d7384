/*
 * Fills a SubmitColorringTaskResult by matching starttime, querycount and timeinterval tags in any
 * case and turning each tag's text into a number with TagResultParser.toInt.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a SubmitColorringTaskResult answer.
 */
public class SubmitColorringTaskResultParser extends TagResultParser<SubmitColorringTaskResult>
{
	@Override
	protected SubmitColorringTaskResult newResult()
	{
		return new SubmitColorringTaskResult();
	}

	@Override
	protected void readTag(SubmitColorringTaskResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("starttime".equalsIgnoreCase(name))
		{
			// For example, a starttime tag with the text 5 sets mStartTime to 5; tags with other
			// names are ignored.
			result.mStartTime = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
		} else if("querycount".equalsIgnoreCase(name))
		{
			result.mQueryCount = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
		} else if("timeinterval".equalsIgnoreCase(name))
		{
			result.mTimeInterval = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
		}
	}
}
