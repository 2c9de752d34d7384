/*
 * Fills a QueryKeywordsResult by appending the text of each keyword tag, in answer order. Other
 * tags are ignored.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryKeywordsResult answer.
 */
public class QueryKeywordsResultParser extends TagResultParser<QueryKeywordsResult>
{
	@Override
	protected QueryKeywordsResult newResult()
	{
		return new QueryKeywordsResult();
	}

	@Override
	protected void readTag(QueryKeywordsResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("keyword".equalsIgnoreCase(name))
		{
			String word = XmlTagReader.readTagText(xpp, name);
			// A keyword tag that yields null text is skipped; duplicate words are kept.
			if(word != null)
			{
				result.mKeywords.add(word);
			}
		}
	}
}
