/*
 * Request parameters for the q_cfgs call in the common module, whose reply is parsed as
 * QcfgsResult. The three overrides are excluded from fastjson serialization, so they are not
 * written as JSON properties alongside the public fields.
 */
package com.iflytek.phoneshow.module.init;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

public class q_cfgs extends AbstractNoneCacheRequestParams {
	public String cn;
	public String an;
	public String di;
	public String pi;
	public String keys;
	/**
	 * QueryConfigPresenter sets this to "0" and leaves keys unset.
	 */
	public String type;
	public String v;

	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return QcfgsResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "common";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "q_cfgs";
	}
}
