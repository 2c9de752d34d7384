/*
 * Holds the ring and DIY ring status texts read by QueryUserRingStatusResultParser; either one
 * stays null if its tag is missing.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 用户彩铃、DIY彩铃业务状态（"1"为已开通）。
 */
public class QueryUserRingStatusResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mRingStatus;
	public String mDiyStatus;

	public String getRingStatus()
	{
		return mRingStatus;
	}

	public String getDiyStatus()
	{
		return mDiyStatus;
	}
}
