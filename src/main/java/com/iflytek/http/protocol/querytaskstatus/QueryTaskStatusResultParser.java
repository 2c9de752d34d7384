/*
 * Maps the tags of a task status answer onto a QueryTaskStatusResult. stopquery is kept as text,
 * and each task element is parsed into a TaskItem and appended.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryTaskStatusResult answer.
 */
public class QueryTaskStatusResultParser extends TagResultParser<QueryTaskStatusResult>
{
	@Override
	protected QueryTaskStatusResult newResult()
	{
		return new QueryTaskStatusResult();
	}

	@Override
	protected void readTag(QueryTaskStatusResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// Names match ignoring case; all other tags are ignored.
		if("stopquery".equalsIgnoreCase(name))
		{
			result.mStopQuery = XmlTagReader.readTagText(xpp, name);
		} else if("task".equalsIgnoreCase(name))
		{
			result.mTaskList.add(QueryTaskStatusResult.TaskItem.parse(xpp, name));
		}
	}
}
