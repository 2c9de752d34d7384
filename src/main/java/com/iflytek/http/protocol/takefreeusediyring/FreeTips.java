/*
 * Holds free-use tips as raw strings and answers yes-or-no checks by comparing them with fixed
 * codes. The static parse fills the fields from a pull parser and stops at the closing tag whose
 * name it is given.
 */
package com.iflytek.http.protocol.takefreeusediyring;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 免费使用DIY彩铃活动的提示：活动id、是否已领取、活动类型（1普通免费、2短期免费）、是否已过期。
 */
public class FreeTips implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mActId;
	public String mTake;
	public String mType;
	public String mExpire;
	public String mTips;

	/**
	 * Each check calls equals on the constant, so a null field gives false.
	 */
	public boolean isTake()
	{
		return "1".equals(mTake);
	}

	public boolean isNormalFree()
	{
		return "1".equals(mType);
	}

	public boolean isShortFree()
	{
		return "2".equals(mType);
	}

	public boolean isExpire()
	{
		return "1".equals(mExpire);
	}

	/**
	 * Starts at the parser's current event, normally the opening tag named by endTag, and reads
	 * the known child tags in any case, skipping all others. It returns at an end tag named endTag
	 * or at the end of the document and leaves the parser on that event. endTag is compared only
	 * on end tags, and there it must not be null.
	 */
	public static FreeTips parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException
	{
		FreeTips tips = new FreeTips();
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();
			if(eventType == XmlPullParser.START_TAG)
			{
				if("actid".equalsIgnoreCase(name))
				{
					tips.mActId = XmlTagReader.readTagText(parser, name);
				} else if("take".equalsIgnoreCase(name))
				{
					tips.mTake = XmlTagReader.readTagText(parser, name);
				} else if("type".equalsIgnoreCase(name))
				{
					tips.mType = XmlTagReader.readTagText(parser, name);
				} else if("expire".equalsIgnoreCase(name))
				{
					tips.mExpire = XmlTagReader.readTagText(parser, name);
				} else if("tips".equalsIgnoreCase(name))
				{
					tips.mTips = XmlTagReader.readTagText(parser, name);
				}
			} else if(eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name))
			{
				break;
			}
			eventType = parser.next();
		}
		return tips;
	}
}
