/*
 * Copies the ringstatus and diyringstatus texts of a ring status answer into a
 * QueryUserRingStatusResult.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryUserRingStatusResult answer.
 */
public class QueryUserRingStatusResultParser extends TagResultParser<QueryUserRingStatusResult>
{
	@Override
	protected QueryUserRingStatusResult newResult()
	{
		return new QueryUserRingStatusResult();
	}

	@Override
	protected void readTag(QueryUserRingStatusResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// Tag names match ignoring case and any other tag is ignored. A repeated tag overwrites
		// the earlier value.
		if("ringstatus".equalsIgnoreCase(name))
		{
			result.mRingStatus = XmlTagReader.readTagText(xpp, name);
		} else if("diyringstatus".equalsIgnoreCase(name))
		{
			result.mDiyStatus = XmlTagReader.readTagText(xpp, name);
		}
	}
}
