/*
 * Holds one third-party account bound to a user. AccountInfo.parse calls parse for each bindinfo
 * section.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.TagResultParser;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 账户绑定的第三方账号。
 */
public class BindInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mId;
	public String mAccount;
	public String mNickName;
	public String mHeadPicUrl;
	public int mAccType;

	/**
	 * Reads from the current event until the close tag named endTag, matched ignoring case, or
	 * document end. id, account, nickname and picurl are kept as text, and acctype becomes an int
	 * through TagResultParser.toInt. Unknown tags match no branch and are skipped, including the
	 * opening bindinfo tag itself. A repeated tag overwrites the earlier value.
	 */
	public static BindInfo parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException
	{
		BindInfo info = new BindInfo();
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = parser.getName();
			if(eventType == XmlPullParser.START_TAG)
			{
				if("id".equalsIgnoreCase(name))
				{
					info.mId = XmlTagReader.readTagText(parser, name);
				} else if("account".equalsIgnoreCase(name))
				{
					info.mAccount = XmlTagReader.readTagText(parser, name);
				} else if("nickname".equalsIgnoreCase(name))
				{
					info.mNickName = XmlTagReader.readTagText(parser, name);
				} else if("picurl".equalsIgnoreCase(name))
				{
					info.mHeadPicUrl = XmlTagReader.readTagText(parser, name);
				} else if("acctype".equalsIgnoreCase(name))
				{
					info.mAccType = TagResultParser.toInt(XmlTagReader.readTagText(parser, name));
				}
			} else if(eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name))
			{
				// The parser is left on the close tag, and the caller's next() moves past it.
				break;
			}
			eventType = parser.next();
		}
		return info;
	}
}
