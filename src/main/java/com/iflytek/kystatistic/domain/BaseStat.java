package com.iflytek.kystatistic.domain;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 统计事件基类；每种事件以类型码区分，类型码随事件一起上报（JSON字段type）。
 */
public abstract class BaseStat implements Serializable
{
	private static final long serialVersionUID = 1L;

	public BaseStat()
	{}

	protected abstract String getType();

	@JSONField(name = "type")
	public String getStatType()
	{
		return getType();
	}
}
