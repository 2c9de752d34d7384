/*
 * Request that logs in with an account and password. The caller fills the six optional fields
 * through setters. buildBody writes them as request XML under the login command with tag 102, and
 * the answer is read by LoginResultParser.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 账号密码登录。
 */
public class LoginRequest extends HttpProtocol
{
	private String eid;
	private String account;
	private String userId;
	private String mobilePhone;
	private String supportFreeUse;
	private String password;

	/**
	 * Only url and tag are fixed here; every parameter stays null until its setter is called.
	 */
	public LoginRequest()
	{
		url = "login";
		tag = 102;
	}

	public void setEid(String eid)
	{
		this.eid = eid;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setMobilePhone(String mobilePhone)
	{
		this.mobilePhone = mobilePhone;
	}

	public void setSupportFreeUse(String supportFreeUse)
	{
		this.supportFreeUse = supportFreeUse;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/** The request text sent to the server. */
	public String getRequestContent()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		// Tag names are lower-case versions of the field names, in this fixed order; the password
		// is sent as given.
		return RequestXml.build("eid", eid, "account", account, "userid", userId, "mobilephone", mobilePhone, "supportfreeuse", supportFreeUse, "password", password);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new LoginResultParser();
	}
}
