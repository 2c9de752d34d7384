/*
 * Request parameters for the smartcall module's m_smartcall call, carrying type, name, token,
 * usid, rsurl and ringno; the reply is parsed as an MSmartcallResult, which holds a returned id
 * and token.
 */
package com.iflytek.phoneshow.module.user;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

public class m_smartcall extends AbstractNoneCacheRequestParams {
	
	public String pi;
	public String di;
	public String v;
	public String cn;
	public String an;
	public String type;
	public String name;
	public String token;
	public String usid;
	public String rsurl;
	public String ringno;

	@Override
	public Class<? extends HttpResponse2> getResultType() {
		return MSmartcallResult.class;
	}

	@Override
	public String getModule() {
		return "smartcall";
	}

	@Override
	public String getRequestName() {
		return "m_smartcall";
	}
}
