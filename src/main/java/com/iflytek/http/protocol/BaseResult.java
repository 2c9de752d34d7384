/*
 * Common part of every protocol answer: the status, return code and description, the addmoney
 * count and a free-use tag. Parsers fill these fields, and callers check requestSuccess or
 * requestFailed before reading anything more specific from a subclass.
 */
package com.iflytek.http.protocol;

import java.io.Serializable;

/**
 * 协议返回结果基类：status、returncode、returndesc，以及服务器奖励的addmoney。
 */
public class BaseResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** status "0000" means the server carried the request out. */
	public static final String STATUS_SUCCESS = "0000";

	protected String status;
	protected String returnCode;
	protected String returnDesc;
	public int mAddMoney;
	/**
	 * transient, so the tag is dropped when a result is serialized and comes back null after
	 * deserialization.
	 */
	private transient Object tag;

	public BaseResult()
	{}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getStatus()
	{
		return status;
	}

	public void setReturnCode(String returnCode)
	{
		this.returnCode = returnCode;
	}

	public String getReturnCode()
	{
		return returnCode;
	}

	public void setReturnDesc(String returnDesc)
	{
		this.returnDesc = returnDesc;
	}

	public String getReturnDesc()
	{
		return returnDesc;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public Object getTag()
	{
		return tag;
	}

	public boolean requestSuccess()
	{
		// Calls equals on the constant, so a null status counts as a failure instead of throwing.
		return STATUS_SUCCESS.equals(status);
	}

	public boolean requestFailed()
	{
		return !requestSuccess();
	}
}
