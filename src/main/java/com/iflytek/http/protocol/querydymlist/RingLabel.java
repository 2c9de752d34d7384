/*
 * A serialisable label with an id, a title and a count kept as text. It can be read from an XML
 * element, shown as "title(count)", and have its count bumped in place.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RingLabel implements Serializable {

	private static final long serialVersionUID = -2917042122403460476L;
	public String mId;
	public String mTitle;
	public String mCount;

	public RingLabel() {
	}

	public RingLabel(RingLabel other) {
		mId = other.mId;
		mTitle = other.mTitle;
		mCount = other.mCount;
	}

	public RingLabel(String id, String title, String count) {
		mId = id;
		mTitle = title;
		mCount = count;
	}

	/**
	 * The count is passed through FriendsDymInfo.getDisPlayCount before being wrapped in
	 * parentheses after the title.
	 */
	public CharSequence formatText() {
		StringBuilder sb = new StringBuilder();
		sb.append(mTitle);
		sb.append('(');
		sb.append(FriendsDymInfo.getDisPlayCount(mCount));
		sb.append(')');
		return sb.toString();
	}

	/**
	 * A missing or non-numeric count is treated as 0, so "12" with value 1 becomes "13", and null
	 * with value 1 becomes "1".
	 */
	public void increse(int value) {
		int c = 0;
		try {
			c = Integer.parseInt(mCount);
		} catch (Exception ex) {
		}
		c += value;
		mCount = String.valueOf(c);
	}

	/**
	 * Reads events starting from the parser's current one and fills id, title and count from
	 * matching child tags in any letter case. Returns at the close of endTag, or at document end
	 * with whatever was found.
	 */
	public static final RingLabel parse(final XmlPullParser parser,
			final String endTag) throws XmlPullParserException, IOException {

		RingLabel item = new RingLabel();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			// Events with no name, such as text, are stepped over.
			if (name == null) {
				eventType = parser.next();
				continue;
			}
			if (eventType == XmlPullParser.START_TAG) {
				if ("id".equalsIgnoreCase(name)) {
					item.mId = XmlTagReader.readTagText(parser, name);
				} else if ("title".equalsIgnoreCase(name)) {
					item.mTitle = XmlTagReader.readTagText(parser, name);
				} else if ("count".equalsIgnoreCase(name)) {
					item.mCount = XmlTagReader.readTagText(parser, name);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (endTag.equalsIgnoreCase(name)) {
					return item;
				}
			}
			eventType = parser.next();
		}

		return item;
	}
}
