/*
 * Two service status strings read from a nested XML block, each counting as enabled only when it
 * equals "1". The parse method stops at the block's own end tag.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户的彩铃业务信息（"1"为已开通）。
 */
public class UserBussnessInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mRingtoneStatus;
	public String mDiyRingStatus;

	public boolean isRingtoneUser()
	{
		return "1".equals(mRingtoneStatus);
	}

	public boolean isDiyRingUser()
	{
		return "1".equals(mDiyRingStatus);
	}

	/**
	 * Starts on the block's start tag and reads ringtone and diyring in either order, ignoring
	 * other tags. It returns on the end tag whose name equals endTag, ignoring case, so the
	 * caller's loop continues after the block. If that tag never appears, it reads to the end of
	 * the document and returns what it found.
	 */
	public static UserBussnessInfo parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException
	{
		UserBussnessInfo info = new UserBussnessInfo();
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();
			if(eventType == XmlPullParser.START_TAG)
			{
				if("ringtone".equalsIgnoreCase(name))
				{
					info.mRingtoneStatus = XmlTagReader.readTagText(parser, name);
				} else if("diyring".equalsIgnoreCase(name))
				{
					info.mDiyRingStatus = XmlTagReader.readTagText(parser, name);
				}
			} else if(eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name))
			{
				break;
			}
			eventType = parser.next();
		}
		return info;
	}
}
