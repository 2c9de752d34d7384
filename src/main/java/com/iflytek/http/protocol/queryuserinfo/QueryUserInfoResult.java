/*
 * Holds the parts of a user info answer: the account, business and free-offer tip objects.
 * QueryUserInfoResultParser sets each one when its element appears. A part missing from the answer
 * stays null, so callers of the getters must check for it.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * 用户信息查询结果：账户、业务信息和免费活动提示。
 */
public class QueryUserInfoResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public AccountInfo mAccountInfo;
	public UserBussnessInfo mUserBussnessInfo;
	public FreeTips mFreeTips;

	public AccountInfo getAccountInfo()
	{
		return mAccountInfo;
	}

	public UserBussnessInfo getUserBussnessInfo()
	{
		return mUserBussnessInfo;
	}

	public FreeTips getFreeTips()
	{
		return mFreeTips;
	}
}
