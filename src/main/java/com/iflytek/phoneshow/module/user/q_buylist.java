package com.iflytek.phoneshow.module.user;

import com.alibaba.fastjson.a.b;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.BasePageRequestParams;
import com.iflytek.phoneshow.module.res.model.SmartCallResListResult;

/**
 * Unlike the other requests here, this one extends BasePageRequestParams.
 */
public class q_buylist extends BasePageRequestParams {
	
	public String pi;
	public String di;
	public String v;
	public String cn;
	public String an;
	public String usid;

	@Override
	@b(d = false)
	public Class<? extends HttpResponse2> getResultType() {
		return SmartCallResListResult.class;
	}

	@Override
	public String getCacheKey() {
		return null;
	}
	
	@Override
	@b(d = false)
	public String getModule() {
		return "smartcall";
	}

	@Override
	@b(d = false)
	public String getRequestName() {
		return "q_buylist";
	}
}
