/*
 * Holds the record examples in answer order. The nested RecordExample type reads one example from
 * the pull parser when QueryRecordExamplesResultParser meets an example tag.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;

/**
 * 录音示例列表。
 */
public class QueryRecordExamplesResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty rather than null; size() reports its length.
	 */
	public ArrayList<QueryRecordExamplesResult.RecordExample> mExamples = new ArrayList<QueryRecordExamplesResult.RecordExample>();

	public int size()
	{
		return mExamples.size();
	}

	/**
	 * 录音示例文本。
	 */
	public static class RecordExample implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mTitle;
		public String mText;

		/**
		 * Walks events from the current one and fills id, title and text from matching child tags,
		 * skipping other children. It stops on the close tag named endTag, matched ignoring case,
		 * or at document end, leaving the parser on that tag. Missing children leave the fields
		 * null.
		 */
		public static RecordExample parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
		{
			RecordExample item = new RecordExample();
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = xpp.getName();
				// Excluding the start tag named endTag keeps the opening tag from being taken as a
				// child.
				if(eventType == XmlPullParser.START_TAG && !endTag.equalsIgnoreCase(name))
				{
					if("id".equalsIgnoreCase(name))
					{
						item.mId = XmlTagReader.readTagText(xpp, name);
					} else if("title".equalsIgnoreCase(name))
					{
						item.mTitle = XmlTagReader.readTagText(xpp, name);
					} else if("text".equalsIgnoreCase(name))
					{
						item.mText = XmlTagReader.readTagText(xpp, name);
					}
				} else if(eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name))
				{
					break;
				}
				eventType = xpp.next();
			}
			return item;
		}
	}
}
