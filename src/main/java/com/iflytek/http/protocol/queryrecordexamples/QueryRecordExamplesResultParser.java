/*
 * Fills a QueryRecordExamplesResult. Each example tag is handed to RecordExample.parse, which
 * reads up to its own close tag, and the item is appended in answer order. Other tags are ignored.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryRecordExamplesResult answer.
 */
public class QueryRecordExamplesResultParser extends TagResultParser<QueryRecordExamplesResult>
{
	@Override
	protected QueryRecordExamplesResult newResult()
	{
		return new QueryRecordExamplesResult();
	}

	@Override
	protected void readTag(QueryRecordExamplesResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("example".equalsIgnoreCase(name))
		{
			result.mExamples.add(QueryRecordExamplesResult.RecordExample.parse(xpp, name));
		}
	}
}
