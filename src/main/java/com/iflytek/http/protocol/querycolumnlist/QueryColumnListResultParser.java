/*
 * Fills a QueryColumnListResult. Each column tag is handed to Column.parse, which reads up to its
 * own close tag, and the item is appended in answer order. Other tags are ignored.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.TagResultParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryColumnListResult answer.
 */
public class QueryColumnListResultParser extends TagResultParser<QueryColumnListResult>
{
	@Override
	protected QueryColumnListResult newResult()
	{
		return new QueryColumnListResult();
	}

	@Override
	protected void readTag(QueryColumnListResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("column".equalsIgnoreCase(name))
		{
			result.mColumnList.add(Column.parse(xpp, name));
		}
	}
}
