/*
 * Request that loads the client configuration. Its fields are set through optional setters before
 * sending, and buildBody writes them together with the app's version name. The answer is read by
 * ConfigInfoParser into a ConfigInfo, ready for mergeConfig.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.ui.MyApplication;

/**
 * 加载客户端配置。
 */
public class LoadConfigRequest extends HttpProtocol
{
	private String clientId;
	private String caller;
	private String password;
	private String userId;
	private String supportFreeUse;
	private String supportFreeFlow;

	/**
	 * All parameters start null; a setter not called leaves its value null in the body.
	 */
	public LoadConfigRequest()
	{
		url = "config";
		tag = 100;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public void setCaller(String caller)
	{
		this.caller = caller;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setSupportFreeUse(String supportFreeUse)
	{
		this.supportFreeUse = supportFreeUse;
	}

	public void setSupportFreeFlow(String supportFreeFlow)
	{
		this.supportFreeFlow = supportFreeFlow;
	}

	/** The request text sent to the server. */
	public String getParams()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		// clientver is read from MyApplication.versionName each time the body is built, not when
		// the request is constructed.
		return RequestXml.build("clientid", clientId, "caller", caller, "password", password, "userid", userId, "supportfreeuse", supportFreeUse, "supportfreeflow", supportFreeFlow, "clientver", MyApplication.versionName);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new ConfigInfoParser();
	}
}
