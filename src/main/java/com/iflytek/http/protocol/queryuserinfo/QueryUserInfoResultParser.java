/*
 * Dispatches the sections of a user info answer. The accountinfo, bussness and freetips elements
 * are each handed whole to the parse method of their own type, and the returned object is stored
 * in the result. If a section appears twice, the later one replaces the earlier. Other tags are
 * ignored.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.TagResultParser;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a QueryUserInfoResult answer.
 */
public class QueryUserInfoResultParser extends TagResultParser<QueryUserInfoResult>
{
	@Override
	protected QueryUserInfoResult newResult()
	{
		return new QueryUserInfoResult();
	}

	@Override
	protected void readTag(QueryUserInfoResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("accountinfo".equalsIgnoreCase(name))
		{
			result.mAccountInfo = AccountInfo.parse(xpp, name);
		} else if("bussness".equalsIgnoreCase(name))
		{
			result.mUserBussnessInfo = UserBussnessInfo.parse(xpp, name);
		} else if("freetips".equalsIgnoreCase(name))
		{
			result.mFreeTips = FreeTips.parse(xpp, name);
		}
	}
}
