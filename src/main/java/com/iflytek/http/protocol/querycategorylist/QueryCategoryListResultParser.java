/*
 * Fills a QueryCategoryListResult. Each category tag is handed to Category.parse, which reads up
 * to its own close tag, and the parsed item is appended in answer order.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryCategoryListResult answer.
 */
public class QueryCategoryListResultParser extends TagResultParser<QueryCategoryListResult>
{
	@Override
	protected QueryCategoryListResult newResult()
	{
		return new QueryCategoryListResult();
	}

	@Override
	protected void readTag(QueryCategoryListResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// Only category tags are handled here; all other tags are ignored.
		if("category".equalsIgnoreCase(name))
		{
			result.mCategoryList.add(Category.parse(xpp, name));
		}
	}
}
