/*
 * Fills a QueryRankTopListResult by passing each ranktop element to RankTop.parse and appending
 * the returned item. Names match ignoring case, and other tags are ignored.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.TagResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryRankTopListResult answer.
 */
public class QueryRankTopListResultParser extends TagResultParser<QueryRankTopListResult>
{
	@Override
	protected QueryRankTopListResult newResult()
	{
		return new QueryRankTopListResult();
	}

	@Override
	protected void readTag(QueryRankTopListResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("ranktop".equalsIgnoreCase(name))
		{
			result.mRankTopList.add(RankTop.parse(xpp, name));
		}
	}
}
