/*
 * Builds the user info query. The setters collect the user id, the free use flag, and the user and
 * type to bind, and buildPostContent adds the caller number from a ConfigInfo before the body is
 * built. The request goes to the queryuserinfo endpoint with tag 118, and
 * QueryUserInfoResultParser reads the answer.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 查询用户信息（登录）；可带要绑定的用户。
 */
public class QueryUserInfoRequest extends HttpProtocol
{
	private String userId;
	private String supportFreeUse;
	private String bindUserId;
	private String bindType;

	public QueryUserInfoRequest()
	{
		url = "queryuserinfo";
		tag = 118;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setSupportFreeUse(String supportFreeUse)
	{
		this.supportFreeUse = supportFreeUse;
	}

	public void setBindUserId(String bindUserId)
	{
		this.bindUserId = bindUserId;
	}

	public void setBindType(String bindType)
	{
		this.bindType = bindType;
	}

	/**
	 * Only buildPostContent sets this, so it stays null in any body built before that call.
	 */
	private String caller;

	/** The request text, with the caller number of the current config. */
	public String buildPostContent(Context context, ConfigInfo config)
	{
		caller = config != null ? config.getCaller() : null;
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		// Tag names and values alternate in the argument list; fields that were never set are
		// passed as null.
		return RequestXml.build("userid", userId, "supportfreeuse", supportFreeUse, "binduserid", bindUserId, "bindtype", bindType, "caller", caller);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryUserInfoResultParser();
	}
}
