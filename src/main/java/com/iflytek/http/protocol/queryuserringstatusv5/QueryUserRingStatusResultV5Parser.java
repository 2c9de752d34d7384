/*
 * Copies the ringstatus and diyringstatus texts of a v5 ring status answer into mCRingStatus and
 * mDiyRingStatus of a QueryUserRingStatusResultV5.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryUserRingStatusResultV5 answer.
 */
public class QueryUserRingStatusResultV5Parser extends TagResultParser<QueryUserRingStatusResultV5>
{
	@Override
	protected QueryUserRingStatusResultV5 newResult()
	{
		return new QueryUserRingStatusResultV5();
	}

	@Override
	protected void readTag(QueryUserRingStatusResultV5 result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// Names match ignoring case and other tags are ignored. A repeated tag keeps the last
		// value.
		if("ringstatus".equalsIgnoreCase(name))
		{
			result.mCRingStatus = XmlTagReader.readTagText(xpp, name);
		} else if("diyringstatus".equalsIgnoreCase(name))
		{
			result.mDiyRingStatus = XmlTagReader.readTagText(xpp, name);
		}
	}
}
