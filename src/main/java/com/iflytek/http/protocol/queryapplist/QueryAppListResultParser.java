/*
 * Reads the app list as flat tags. An app tag opens a new AppItem, and the id, name and linkurl
 * tags that follow fill the most recently opened one.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.TagResultParser;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryAppListResult answer: an &lt;app&gt; with id, name and linkurl for each app.
 */
public class QueryAppListResultParser extends TagResultParser<QueryAppListResult>
{
	@Override
	protected QueryAppListResult newResult()
	{
		return new QueryAppListResult();
	}

	@Override
	protected void readTag(QueryAppListResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("app".equalsIgnoreCase(name))
		{
			result.mAppList.add(new AppItem());
		} else if(!result.mAppList.isEmpty())
		{
			AppItem app = result.mAppList.get(result.mAppList.size() - 1);
			if("id".equalsIgnoreCase(name))
			{
				app.mAppId = XmlTagReader.readTagText(xpp, name);
			} else if("name".equalsIgnoreCase(name))
			{
				app.mAppName = XmlTagReader.readTagText(xpp, name);
			} else if("linkurl".equalsIgnoreCase(name))
			{
				app.mLinkUrl = XmlTagReader.readTagText(xpp, name);
			}
		}
	}
}
