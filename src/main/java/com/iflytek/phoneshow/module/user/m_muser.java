/*
 * Request parameters for the core module's m_muser call, sending phone, usid, pic, usnm, sex and
 * constellation; the reply is parsed as a BaseSmartCallResult. The getters are marked serialize =
 * false, so fastjson leaves module, request name and result type out when serializing this object.
 */
package com.iflytek.phoneshow.module.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class m_muser extends AbstractNoneCacheRequestParams {
	public String pi;
	public String di;
	public String v;
	public String an;
	public String phone;
	public String usid;
	public String pic;
	public String usnm;
	public String sex;
	public String constellation;
	
	public String a;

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
		return "m_muser";
	}
}
