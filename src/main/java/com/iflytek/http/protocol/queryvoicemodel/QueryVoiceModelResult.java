/*
 * Holds the voice template answer as a list of roles, each with an id, a name and the template
 * files under it. Parsing is nested: the parser hands each role element to VoiceModelRole.parse,
 * which hands each item element to VoiceModelItem.parse. An item's own tags are therefore consumed
 * there and never reach the role loop. The ACTION constants name the background, prefix and tail
 * uses; nothing in this class compares mAction with them.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;

/**
 * 声音模板角色列表。
 */
public class QueryVoiceModelResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public ArrayList<QueryVoiceModelResult.VoiceModelRole> mRoleList = new ArrayList<QueryVoiceModelResult.VoiceModelRole>();

	public static final String ACTION_ADD_BACKGROUND = "addbackground";
	public static final String ACTION_ADD_PREFIX = "addprefix";
	public static final String ACTION_ADD_TAIL = "addtail";

	public int getRoleCount()
	{
		return mRoleList.size();
	}

	public ArrayList<VoiceModelRole> getRoleList()
	{
		return mRoleList;
	}

	/**
	 * 声音模板文件及其用途（背景、前缀、后缀）。
	 */
	public static class VoiceModelItem implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		public String mAudioUrl;
		public String mAction;

		/**
		 * Starts on the item start tag and stops at its matching end tag; unknown children are
		 * stepped over.
		 */
		public static VoiceModelItem parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
		{
			VoiceModelItem item = new VoiceModelItem();
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = xpp.getName();
				if(eventType == XmlPullParser.START_TAG && !endTag.equalsIgnoreCase(name))
				{
					if("audiourl".equalsIgnoreCase(name))
					{
						item.mAudioUrl = XmlTagReader.readTagText(xpp, name);
					} else if("action".equalsIgnoreCase(name))
					{
						item.mAction = XmlTagReader.readTagText(xpp, name);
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

	/**
	 * 一个声音角色及其模板文件。
	 */
	public static class VoiceModelRole implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mName;
		/**
		 * One entry per item element, in answer order; empty when the role has none.
		 */
		public ArrayList<VoiceModelItem> mParams = new ArrayList<VoiceModelItem>();

		public static VoiceModelRole parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
		{
			VoiceModelRole item = new VoiceModelRole();
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = xpp.getName();
				// The name check passes over the role's own start tag, so only its children are
				// dispatched.
				if(eventType == XmlPullParser.START_TAG && !endTag.equalsIgnoreCase(name))
				{
					if("id".equalsIgnoreCase(name))
					{
						item.mId = XmlTagReader.readTagText(xpp, name);
					} else if("name".equalsIgnoreCase(name))
					{
						item.mName = XmlTagReader.readTagText(xpp, name);
					} else if("item".equalsIgnoreCase(name))
					{
						item.mParams.add(VoiceModelItem.parse(xpp, name));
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
