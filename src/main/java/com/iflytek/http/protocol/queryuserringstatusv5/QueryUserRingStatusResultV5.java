/*
 * Holds the ring and DIY ring status texts of a v5 answer; QueryUserRingStatusResultV5Parser sets
 * both fields directly.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 用户彩铃、DIY彩铃业务状态（"1"为已开通）。
 */
public class QueryUserRingStatusResultV5 extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mCRingStatus;
	public String mDiyRingStatus;
}
