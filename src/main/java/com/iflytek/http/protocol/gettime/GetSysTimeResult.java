/*
 * Result of the time query: the common status fields plus the server time, kept as the raw text of
 * the systime tag.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 服务器系统时间。
 */
public class GetSysTimeResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mSysTime;

	public String getSysTime()
	{
		return mSysTime;
	}
}
