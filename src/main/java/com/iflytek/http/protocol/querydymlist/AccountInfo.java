/*
 * Holds a user's account data, read either from a JSON object or from a pull parser inside an
 * account section. The ring and DIY ring statuses are private and are set only by parse or by the
 * two status setters. The isRingUser2 and isDiyRingUser2 checks compare the stored status text
 * with "1". Bound third-party accounts are gathered into the bind list, with each bindinfo section
 * delegated to BindInfo.parse.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.TagResultParser;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户账户信息，含彩铃/DIY彩铃业务状态（"1"为已开通）。
 */
public class AccountInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mId;
	public String mAccount;
	public String mNickName;
	public String mHeadPicUrl;
	/** "1": the account is a phone number. */
	public String mAccType;
	public String mBgUrl;
	/** Operator of the account: 2 is Unicom. */
	public int mOptType;
	private String mRingStatus;
	private String mDiyRingStatus;
	/**
	 * Starts empty and only parse appends to it. getBindList returns this list itself, so changes
	 * made through it show here.
	 */
	private List<BindInfo> mBindList = new ArrayList<BindInfo>();

	public AccountInfo()
	{}

	/**
	 * Fills only the six profile fields. mOptType stays 0, both statuses stay null and the bind
	 * list stays empty.
	 */
	public AccountInfo(JSONObject json)
	{
		mId = json.getString("id");
		mAccount = json.getString("account");
		mNickName = json.getString("nickname");
		mHeadPicUrl = json.getString("picurl");
		mAccType = json.getString("acctype");
		mBgUrl = json.getString("bgurl");
	}

	public List<BindInfo> getBindList()
	{
		return mBindList;
	}

	/** The nick name, else the account, else an empty text. */
	public String formatNickName()
	{
		// An empty nickname counts as missing, so "" falls through to the account.
		if(mNickName != null && mNickName.length() > 0)
		{
			return mNickName;
		}
		return mAccount != null ? mAccount : "";
	}

	public String getRingStatus()
	{
		return mRingStatus;
	}

	public String getDiyRingStatus()
	{
		return mDiyRingStatus;
	}

	/** A null status is taken only when valid is false, so a known status is not cleared by a missing one. */
	public void setUserRingStatus2(String status, boolean valid)
	{
		if(status != null || !valid)
		{
			mRingStatus = status;
		}
	}

	/**
	 * Same rule as setUserRingStatus2: (null, true) leaves the stored DIY status unchanged, while
	 * (null, false) clears it.
	 */
	public void setUserDIYRingStatus2(String status, boolean valid, Context context)
	{
		if(status != null || !valid)
		{
			mDiyRingStatus = status;
		}
	}

	public boolean isRingUser2()
	{
		// Only the exact text "1" counts; null or any other value gives false.
		return "1".equals(mRingStatus);
	}

	public boolean isDiyRingUser2()
	{
		return "1".equals(mDiyRingStatus);
	}

	/**
	 * Walks events until the close tag named endTag or document end, filling the field for each
	 * known tag name (matched ignoring case) and passing over unknown tags one event at a time.
	 * Each bindinfo section is read whole by BindInfo.parse, so the id, account and other tags
	 * inside it fill the BindInfo and not this account. A repeated tag overwrites the earlier
	 * value.
	 */
	public static AccountInfo parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException
	{
		AccountInfo info = new AccountInfo();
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
					info.mAccType = XmlTagReader.readTagText(parser, name);
				} else if("bgurl".equalsIgnoreCase(name))
				{
					info.mBgUrl = XmlTagReader.readTagText(parser, name);
				} else if("opttype".equalsIgnoreCase(name))
				{
					// opttype goes through TagResultParser.toInt, while both status tags are kept
					// as raw text.
					info.mOptType = TagResultParser.toInt(XmlTagReader.readTagText(parser, name));
				} else if("ringstatus".equalsIgnoreCase(name))
				{
					info.mRingStatus = XmlTagReader.readTagText(parser, name);
				} else if("diyringstatus".equalsIgnoreCase(name))
				{
					info.mDiyRingStatus = XmlTagReader.readTagText(parser, name);
				} else if("bindinfo".equalsIgnoreCase(name))
				{
					info.mBindList.add(BindInfo.parse(parser, name));
				}
			} else if(eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name))
			{
				break;
			}
			// After BindInfo.parse returns on its close tag, this next() steps past it and the
			// account scan resumes.
			eventType = parser.next();
		}
		return info;
	}
}
