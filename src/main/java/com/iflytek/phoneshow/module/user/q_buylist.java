/*
 * Paged request parameters for the smartcall module's q_buylist call, scoped by usid; replies are
 * parsed as a SmartCallResListResult.
 */
package com.iflytek.phoneshow.module.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.BasePageRequestParams;
import com.iflytek.phoneshow.module.res.model.SmartCallResListResult;

public class q_buylist extends BasePageRequestParams {
	
	public String pi;
	public String di;
	public String v;
	public String cn;
	public String an;
	public String usid;

	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return SmartCallResListResult.class;
	}

	/**
	 * Overrides the inherited cache key so this request always reports null as its key.
	 */
	@Override
	public String getCacheKey() {
		return null;
	}
	
	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "smartcall";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "q_buylist";
	}
}
