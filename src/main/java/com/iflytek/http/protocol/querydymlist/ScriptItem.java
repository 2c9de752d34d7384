/*
 * One clip of a script: a typed item (text, record or audio) with an id, name, text, audio and
 * picture URLs, an anchor name and an in-memory bitmap. parse builds one from an XML element and
 * the copy constructor duplicates one. hasEffect and hasAnchor classify it for display from its
 * type and from which names are filled.
 */
package com.iflytek.http.protocol.querydymlist;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptItem implements Serializable {

	/**
	 * Values stored in mItemType; parse takes them from the itemtype element.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_RECORD = 2;
	public static final int TYPE_AUDIO = 3;

	public ScriptItem() {

	}

	/**
	 * Copies every field except the bitmap, so the copy has no bitmap until setItemBitmap is
	 * called.
	 */
	public ScriptItem(ScriptItem other) {
		mItemType = other.mItemType;
		mItemId = other.mItemId;
		mItemAudioUrl = other.mItemAudioUrl;
		mItemPicUrl = other.mItemPicUrl;
		mItemName = other.mItemName;
		mItemText = other.mItemText;
		mAnchorName = other.mAnchorName;
	}

	/**
	 * True only for audio items with a non-empty name; a name made only of spaces still counts.
	 */
	public boolean hasEffect() {
		return TYPE_AUDIO == mItemType && mItemName != null
				&& !"".equals(mItemName);
	}

	/**
	 * True for any non-audio item whose anchor name is non-blank after trimming, so "  " gives
	 * false.
	 */
	public boolean hasAnchor() {
		return TYPE_AUDIO != mItemType && mAnchorName != null
				&& !"".equals(mAnchorName.trim());
	}

	public Bitmap getItemBitmap() {
		return mItemBitmap;
	}

	public void setItemBitmap(Bitmap mItemBitmap) {
		this.mItemBitmap = mItemBitmap;
	}

	public void setItemType(int mItemType) {
		this.mItemType = mItemType;
	}
	

	/**
	 * The text must be an integer. Anything else, including null, throws NumberFormatException,
	 * which propagates out of parse.
	 */
	public void setItemType(String mItemType) {
		this.mItemType = Integer.parseInt(mItemType);
	}

	public int getItemType() {
		return mItemType;
	}

	public void setItemId(String mItemId) {
		this.mItemId = mItemId;
	}

	public String getItemId() {
		return mItemId;
	}

	public void setItemAudioUrl(String mItemAudioUrl) {
		this.mItemAudioUrl = mItemAudioUrl;
	}

	public String getItemAudioUrl() {
		return mItemAudioUrl;
	}

	public void setItemPicUrl(String mItemPicUrl) {
		this.mItemPicUrl = mItemPicUrl;
	}

	public String getItemPicUrl() {
		return mItemPicUrl;
	}

	public void setItemName(String mItemName) {
		this.mItemName = mItemName;
	}

	public String getItemName() {
		return mItemName;
	}

	public void setItemText(String mItemText) {
		this.mItemText = mItemText;
	}

	public String getItemText() {
		return mItemText;
	}

	public String getAnchorName() {
		return mAnchorName;
	}

	public void setAnchorName(String anchorName) {
		mAnchorName = anchorName;
	}

	private int mItemType;
	private String mItemId;
	private String mItemAudioUrl;
	private String mItemPicUrl;
	private String mItemName;
	private String mItemText;
	private String mAnchorName;
	/**
	 * Set only through setItemBitmap; parse and the copy constructor leave it null.
	 */
	private Bitmap mItemBitmap;

	/**
	 * Starts from the parser's current event and fills fields from child tags matched
	 * case-insensitively, passing over unknown tags. Returns at the close of endTag or at document
	 * end.
	 */
	public static ScriptItem parse(final XmlPullParser parser,
			final String endTag) throws XmlPullParserException, IOException {
		ScriptItem item = new ScriptItem();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (name == null) {
				eventType = parser.next();
				continue;
			}
			if (eventType == XmlPullParser.START_TAG) {
				if ("itemid".equalsIgnoreCase(name)) {
					item.setItemId(XmlTagReader.readTagText(parser, name));
				} else if ("itemaudiourl".equalsIgnoreCase(name)) {
					item.setItemAudioUrl(XmlTagReader.readTagText(parser, name));
				} else if ("itempicurl".equalsIgnoreCase(name)) {
					item.setItemPicUrl(XmlTagReader.readTagText(parser, name));
				} else if ("itemtype".equalsIgnoreCase(name)) {
					item.setItemType(XmlTagReader.readTagText(parser, name));
				} else if ("itemname".equalsIgnoreCase(name)) {
					item.setItemName(XmlTagReader.readTagText(parser, name));
				} else if ("itemtext".equalsIgnoreCase(name)) {
					item.setItemText(XmlTagReader.readTagText(parser, name));
				} else if ("anchorname".equalsIgnoreCase(name)) {
					item.setAnchorName(XmlTagReader.readTagText(parser, name));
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
