/*
 * Maps the tags of a ring resource list answer onto a QueryRingResListResult. Page fields go
 * straight into the base page fields, and every ringres element is handed to RingResItem.parse and
 * appended, so the list order follows the answer.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryRingResListResult answer.
 */
public class QueryRingResListResultParser extends TagResultParser<QueryRingResListResult>
{
	@Override
	protected QueryRingResListResult newResult()
	{
		return new QueryRingResListResult();
	}

	/**
	 * Called with the name of the current tag, which is matched ignoring case; unknown names are
	 * left alone. pcount, total, pgsize and page go through TagResultParser.toInt, while pgid and
	 * hasmore stay text.
	 */
	@Override
	protected void readTag(QueryRingResListResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("pgid".equalsIgnoreCase(name))
		{
			result.pageId = XmlTagReader.readTagText(xpp, name);
		} else if("pcount".equalsIgnoreCase(name))
		{
			result.pageCount = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
		} else if("total".equalsIgnoreCase(name))
		{
			result.total = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
		} else if("pgsize".equalsIgnoreCase(name))
		{
			result.pageSize = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
		} else if("page".equalsIgnoreCase(name))
		{
			result.pageIndex = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
		} else if("hasmore".equalsIgnoreCase(name))
		{
			result.hasMore = XmlTagReader.readTagText(xpp, name);
		} else if("ringres".equalsIgnoreCase(name))
		{
			result.mRingResList.add(QueryRingResListResult.RingResItem.parse(xpp, name));
		}
	}
}
