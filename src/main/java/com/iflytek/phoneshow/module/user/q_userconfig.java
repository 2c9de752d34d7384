/*
 * Request parameters for the smartcall module's q_userconfig call; SyncUserCfgPresenter sets usid
 * to the stored user's id and sends it as a GET, and the reply is parsed as a
 * SmartCallSysCfgResult.
 */
package com.iflytek.phoneshow.module.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 参数
 * 
 */
public class q_userconfig extends AbstractNoneCacheRequestParams {

	public String pi;
	public String an;
	public String v;
	public String cn;
	public String di;
	public String usid;

	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return SmartCallSysCfgResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "smartcall";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "q_userconfig";
	}

}
