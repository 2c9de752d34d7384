/*
 * Each of the three integers stays 0 when the answer lacks its tag. The getters only return the
 * public fields, which callers can also write directly.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 提交彩铃任务结果：开始查询前的秒数、查询次数、查询间隔秒数。
 */
public class SubmitColorringTaskResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public int mStartTime;
	public int mQueryCount;
	public int mTimeInterval;

	public int getStartTime()
	{
		return mStartTime;
	}

	public int getQueryCount()
	{
		return mQueryCount;
	}

	public int getTimeInterval()
	{
		return mTimeInterval;
	}
}
