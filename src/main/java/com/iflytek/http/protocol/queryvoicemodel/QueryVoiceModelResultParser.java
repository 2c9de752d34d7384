/*
 * Builds a QueryVoiceModelResult by handing each role element of the answer to
 * VoiceModelRole.parse and appending the role. All other tags at this level are ignored.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryVoiceModelResult answer.
 */
public class QueryVoiceModelResultParser extends TagResultParser<QueryVoiceModelResult>
{
	@Override
	protected QueryVoiceModelResult newResult()
	{
		return new QueryVoiceModelResult();
	}

	@Override
	protected void readTag(QueryVoiceModelResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("role".equalsIgnoreCase(name))
		{
			result.mRoleList.add(QueryVoiceModelResult.VoiceModelRole.parse(xpp, name));
		}
	}
}
