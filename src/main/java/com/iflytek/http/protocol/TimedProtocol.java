/*
 * Base for protocols that carry a server time string, stored through setSysTime for a subclass's
 * body to use. getCommandId only returns the body that buildBody produces.
 */
package com.iflytek.http.protocol;

/**
 * 需要带服务器时间的协议：先查询服务器时间（gettime），再以该时间发送本协议。
 */
public abstract class TimedProtocol extends HttpProtocol
{
	protected String sysTime;

	public void setSysTime(String sysTime)
	{
		this.sysTime = sysTime;
	}

	/** The request text sent to the server. */
	public String getCommandId()
	{
		return buildBody();
	}
}
