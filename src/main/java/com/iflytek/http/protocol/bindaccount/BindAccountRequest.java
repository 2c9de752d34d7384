/*
 * Request that logs in through a bound third-party account. It carries eight token and account
 * strings, sets the url command and tag 106, and writes the strings into request XML in a fixed
 * order. The answer is read with the login parser, so it is expected to have the login answer's
 * shape.
 */
package com.iflytek.http.protocol.bindaccount;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.login.LoginResultParser;

/**
 * 第三方账号（微博/QQ）绑定登录。
 */
public class BindAccountRequest extends HttpProtocol
{
	private String token;
	private String tokenSecret;
	private String account;
	private String weiboType;
	private String nickName;
	private String accessToken;
	private String accId;
	private String supportFreeUse;

	public BindAccountRequest(String token, String tokenSecret, String account, String weiboType, String nickName, String accessToken, String accId, String supportFreeUse)
	{
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.account = account;
		this.weiboType = weiboType;
		this.nickName = nickName;
		this.accessToken = accessToken;
		this.accId = accId;
		this.supportFreeUse = supportFreeUse;
		url = "bindaccount";
		tag = 106;
	}

	/** The request text sent to the server. */
	public String getRequestContent()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		// Tag names are the lower-cased field names, in the order the constructor takes them.
		return RequestXml.build("token", token, "tokensecret", tokenSecret, "account", account, "weibotype", weiboType, "nickname", nickName, "accesstoken", accessToken, "accid", accId, "supportfreeuse", supportFreeUse);
	}

	@Override
	public XmlResultParser createParser()
	{
		// Reuses LoginResultParser, since a successful bind yields the same data as a login.
		return new LoginResultParser();
	}
}
