/*
 * Holds one ring category and reads it from a pull parser positioned on the category's start tag.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 铃声分类。
 */
public class Category implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;

	/**
	 * Walks events from the current one. Child id and name tags fill the fields and other children
	 * are skipped. It stops on the close tag named endTag, matched ignoring case, or at document
	 * end. On return the parser sits on that close tag, so the caller's next() moves past it.
	 * Missing children leave the fields null.
	 */
	public static Category parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
	{
		Category item = new Category();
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
					item.id = XmlTagReader.readTagText(xpp, name);
				} else if("name".equalsIgnoreCase(name))
				{
					item.name = XmlTagReader.readTagText(xpp, name);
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
