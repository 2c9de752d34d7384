/*
 * Holds the effect time, its tip text and any free-use tips from an answer; each field stays null
 * when the answer leaves out its tag.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;

/**
 * 设置彩铃（及点赞、分享）结果：生效时间与提示、免费活动提示。
 */
public class ShareResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mEffecttime;
	public String mEffecttimetips;
	public FreeTips mFreeTips;
}
