/*
 * Describes the "set" request of the same "smartcall" module as buy. Instance fields hold the
 * parameters, and the three overrides are kept out of fastjson output. They name the module and
 * the request and give BaseSmartCallResult as the result type.
 */
package com.iflytek.phoneshow.module.set.module;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class set extends AbstractNoneCacheRequestParams {
	/**
	 * 本地彩铃
	 */
	@JSONField(serialize = false)
	public static final String SET_TYPE_LOCAL_AND_RING = "1";
	/**
	 * 本地视频
	 */
	@JSONField(serialize = false)
	public static final String SET_TYPE_LOCAL_SHOW = "2";
	/**
	 * 视频或者图片秀
	 */
	@JSONField(serialize = false)
	public static final String SET_TYPE_NET_SHOW = "3";
	public String scid;
	public String usid;
	public String type;//取值见 SET_TYPE_* 常量
	public String di;
	public String an;
	public String cn;
	public String pi;
	public String v;

	
	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "smartcall";
	}
	
	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "set";
	}
	
	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		// Unlike buy, which is given MVOrderInfoResult, this request is given the base smartcall
		// result type.
		return BaseSmartCallResult.class;
	}
}
