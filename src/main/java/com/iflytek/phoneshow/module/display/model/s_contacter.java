/*
 * Describes the s_contacter request in the common module. It carries lists of Contacters for
 * additions, updates and deletions, plus identifying strings, and its reply is read as a
 * BaseSmartCallResult.
 */
package com.iflytek.phoneshow.module.display.model;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

import java.util.List;

public class s_contacter extends AbstractNoneCacheRequestParams {
	/**
	 * Changes are grouped by kind, so each list holds only the entries for one operation.
	 */
	public List<Contacters> addlist;
	public List<Contacters> updatelist;
	public List<Contacters> deletelist;
	public String cn;
	public String an;
	public String di;
	public String pi;	
	public String v;
	public String usid;
	
	
	@Override
	public Class<? extends HttpResponse2> getResultType() {
		return BaseSmartCallResult.class;
	}

	@Override
	public String getModule() {
		return "common";
	}

	@Override
	public String getRequestName() {
		return "s_contacter";
	}

}
