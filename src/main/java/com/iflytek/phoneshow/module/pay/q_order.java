/*
 * Request parameters for the q_order call in the smartcall module, naming an order by orderid
 * together with a payment type. The reply is parsed as MVOrderInfoResult, and the overrides are
 * hidden from fastjson serialization so they are not sent as properties.
 */
package com.iflytek.phoneshow.module.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

public class q_order extends AbstractNoneCacheRequestParams {
	public String cn;
	public String orderid;
	public String an;
	public String di;
	public String usid;
	public String pi;
	public String paytype;
	public String v;

	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return MVOrderInfoResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "smartcall";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "q_order";
	}
}
