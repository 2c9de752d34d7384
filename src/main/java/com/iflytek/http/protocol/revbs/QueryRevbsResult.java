/*
 * Holds the reverb effects of an answer in mRevbs. Each Revb carries an id, a name and its
 * parameter text, as read by Revb.parse.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;

/**
 * 混响效果列表。
 */
public class QueryRevbsResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public ArrayList<QueryRevbsResult.Revb> mRevbs = new ArrayList<QueryRevbsResult.Revb>();

	public int size()
	{
		return mRevbs.size();
	}

	/**
	 * 混响效果参数。
	 */
	public static class Revb implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mName;
		/**
		 * Kept as the raw text of the params tag; nothing here splits or checks it.
		 */
		public String mParams;

		/**
		 * Starts on the element's start tag and returns at its matching end tag, copying id, name
		 * and params and stepping over other tags. If the document ends first, the partly filled
		 * item is returned.
		 */
		public static Revb parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
		{
			Revb item = new Revb();
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = xpp.getName();
				if(eventType == XmlPullParser.START_TAG && !endTag.equalsIgnoreCase(name))
				{
					if("id".equalsIgnoreCase(name))
					{
						item.mId = XmlTagReader.readTagText(xpp, name);
					} else if("name".equalsIgnoreCase(name))
					{
						item.mName = XmlTagReader.readTagText(xpp, name);
					} else if("params".equalsIgnoreCase(name))
					{
						item.mParams = XmlTagReader.readTagText(xpp, name);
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
