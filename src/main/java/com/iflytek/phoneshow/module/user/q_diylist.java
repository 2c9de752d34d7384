/*
 * Request parameters for the smartcall module's q_diylist call for one usid, with an int px and a
 * string ps; replies are parsed as a SmartCallResListResult.
 */
package com.iflytek.phoneshow.module.user;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.module.res.model.SmartCallResListResult;

public class q_diylist extends AbstractNoneCacheRequestParams {
	
	public String pi;
	public String di;
	public String v;
	public String cn;
	public String an;
	public String usid;
	public int px;
	public String ps;

	@Override
	public Class<? extends HttpResponse2> getResultType() {
		return SmartCallResListResult.class;
	}

	
	@Override
	public String getModule() {
		return "smartcall";
	}

	@Override
	public String getRequestName() {
		return "q_diylist";
	}
}
