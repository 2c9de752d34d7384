/*
 * Holds the client settings the server sends: QQ group numbers with their separator word, and an
 * optional local push reminder. The nested reminder type reads itself from the pull parser when
 * QueryConfigsResultParser meets a localpush section.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.TagResultParser;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;

/**
 * 服务器下发的客户端配置项：QQ群号列表及分隔词、本地推送提醒。
 */
public class QueryConfigsResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mQQSep;
	/**
	 * Null when the answer has no localpush section.
	 */
	public QueryConfigsResult.LocalPushConfig mLocalPushConfig;
	/**
	 * Starts empty rather than null; the parser appends the numbers in answer order.
	 */
	public ArrayList<String> mQQList = new ArrayList<String>();

	/**
	 * 本地推送提醒：提示文字、打开的页面id、间隔秒数、是否用闹钟定时。
	 */
	public static class LocalPushConfig implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		public String id;
		public String text;
		public int interval;
		public boolean isalarm;

		/**
		 * Starts at the current event and fills id, text, interval and isalarm from matching child
		 * tags, skipping all other children. It stops on the close tag named endTag, matched
		 * ignoring case, or at document end, and leaves the parser on that close tag.
		 */
		public static LocalPushConfig parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
		{
			LocalPushConfig item = new LocalPushConfig();
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = xpp.getName();
				if(eventType == XmlPullParser.START_TAG && !endTag.equalsIgnoreCase(name))
				{
					if("id".equalsIgnoreCase(name))
					{
						item.id = XmlTagReader.readTagText(xpp, name);
					} else if("text".equalsIgnoreCase(name))
					{
						item.text = XmlTagReader.readTagText(xpp, name);
					} else if("interval".equalsIgnoreCase(name))
					{
						// The text is converted by TagResultParser.toInt; if the tag is absent,
						// interval stays 0.
						item.interval = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
					} else if("isalarm".equalsIgnoreCase(name))
					{
						// True only for the exact text "1"; "0", "true", empty or missing text all
						// give false.
						item.isalarm = "1".equals(XmlTagReader.readTagText(xpp, name));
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
