/*
 * Describes the "buy" request of the "smartcall" module: its public string fields carry the
 * request parameters, while the three overrides are kept out of fastjson output by serialize =
 * false and supply the module name, the request name and MVOrderInfoResult as the result type.
 */
package com.iflytek.phoneshow.module.set.module;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.module.pay.MVOrderInfoResult;

public class buy extends AbstractNoneCacheRequestParams {
	public String settype;
	public String ip;
	public String kyusid;
	public String paytype;
	public String di;
	public String ressrc;
	public String scid;
	public String usid;
	public String pi;
	public String fee;
	public String cn;
	public String an;
	public String v;
	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "smartcall";
	}
	
	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "buy";
	}
	
	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return MVOrderInfoResult.class;
	}
}
