/*
 * Fills a QueryRevbsResult from a server answer: newResult gives the empty result, and readTag,
 * the TagResultParser hook, acts only on tags named revb in any letter case.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryRevbsResult answer.
 */
public class QueryRevbsResultParser extends TagResultParser<QueryRevbsResult>
{
	@Override
	protected QueryRevbsResult newResult()
	{
		return new QueryRevbsResult();
	}

	@Override
	protected void readTag(QueryRevbsResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("revb".equalsIgnoreCase(name))
		{
			// Each revb tag adds one entry, so several revb tags give a list in document order.
			result.mRevbs.add(QueryRevbsResult.Revb.parse(xpp, name));
		}
	}
}
