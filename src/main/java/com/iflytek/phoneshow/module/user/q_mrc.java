/*
 * Request parameters for the core module's q_mrc call, carrying a phone number with the shared
 * short fields; the reply is parsed as a BaseSmartCallResult. The getters are marked serialize =
 * false, so fastjson omits them.
 */
package com.iflytek.phoneshow.module.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class q_mrc extends AbstractNoneCacheRequestParams {

	public String an;
	public String cn;
	public String pi;
	public String v;
	public String a;
	public String phone;// 手机号

	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return BaseSmartCallResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "core";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "q_mrc";
	}

}
