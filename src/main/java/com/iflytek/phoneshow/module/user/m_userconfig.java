/*
 * Request parameters for the common module's m_userconfig call, sending a list of cfg entries for
 * one usid; the reply is parsed as a BaseSmartCallResult. The getters are marked serialize =
 * false, so fastjson omits them and serializes the public fields.
 */
package com.iflytek.phoneshow.module.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.module.init.cfg;

import java.util.ArrayList;

public class m_userconfig extends AbstractNoneCacheRequestParams {
	
	public String pi;
	public String di;
	public String v;
	public String cn;
	public String an;
	public String usid;
	public ArrayList<cfg> cfgs;

	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return BaseSmartCallResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "common";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "m_userconfig";
	}
}
