/*
 * Fills a QueryConfigsResult from flat tags. Each qq tag adds one number, qqsep sets the separator
 * word, and a localpush section is read whole by LocalPushConfig.parse.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryConfigsResult answer.
 */
public class QueryConfigsResultParser extends TagResultParser<QueryConfigsResult>
{
	@Override
	protected QueryConfigsResult newResult()
	{
		return new QueryConfigsResult();
	}

	@Override
	protected void readTag(QueryConfigsResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("qq".equalsIgnoreCase(name))
		{
			String number = XmlTagReader.readTagText(xpp, name);
			// A qq tag that yields null text is skipped. The list keeps the remaining numbers in
			// answer order, duplicates included.
			if(number != null)
			{
				result.mQQList.add(number);
			}
		} else if("qqsep".equalsIgnoreCase(name))
		{
			// A later qqsep or localpush replaces the earlier one, so only the last of each is
			// kept.
			result.mQQSep = XmlTagReader.readTagText(xpp, name);
		} else if("localpush".equalsIgnoreCase(name))
		{
			result.mLocalPushConfig = QueryConfigsResult.LocalPushConfig.parse(xpp, name);
		}
	}
}
