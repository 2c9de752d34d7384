/*
 * Request parameters for the core module's l_m call, carrying phone, imei, imsi, type, rc and the
 * shared short fields; the reply is parsed as a MatrixUserResult. The three getters are marked
 * serialize = false, so fastjson leaves them out when serializing this object.
 */
package com.iflytek.phoneshow.module.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

public class l_m extends AbstractNoneCacheRequestParams {

	public String pi;
	public String an;
	public String di;
	public String v;
	public String phone;
	public String imei;
	public String imsi;
	public String type;
	public String rc;
	public String a;
	
	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return MatrixUserResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "core";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "l_m";
	}
}
