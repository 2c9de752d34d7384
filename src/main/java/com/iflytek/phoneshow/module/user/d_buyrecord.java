/*
 * Request parameters for the smartcall module's d_buyrecord call, carrying scid and usid with the
 * shared short fields; the reply is parsed as a BaseSmartCallResult.
 */
package com.iflytek.phoneshow.module.user;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class d_buyrecord extends AbstractNoneCacheRequestParams {
	
	public String pi;
	public String di;
	public String v;
	public String cn;
	public String an;
	public String scid;
	public String usid;

	@Override
	public Class<? extends HttpResponse2> getResultType() {
		return BaseSmartCallResult.class;
	}

	@Override
	public String getModule() {
		return "smartcall";
	}

	@Override
	public String getRequestName() {
		return "d_buyrecord";
	}
}
