/*
 * Paged request in the smartcall module for the scene list of one collection, named by id, with
 * replies parsed as SmartCallResListResult. Only the first page gets a cache key.
 */
package com.iflytek.phoneshow.module.res.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.BasePageRequestParams;

/**
 * 通过精选集id及精选集场景list
 */
public class q_col_sclist extends BasePageRequestParams {
	public String id;
	public String cn;
	public String an;
	public String di;
	public String usid;
	public String pi;
	public String v;


	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return SmartCallResListResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getCacheKey() {
		// 只缓存第一页
		if(px != 0){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Joins the class name, v, cn, pi, id and page number with colons; for example, v "1", cn
		// "a", pi "b" and id "7" give "q_col_sclist:1:a:b:7:0", and a null field appears as
		// "null".
		sb.append(getClass().getSimpleName())
		  .append(":")
		  .append(v).append(":")
		  .append(cn).append(":")
		  .append(pi).append(":")
		  .append(id).append(":")
		  .append(String.valueOf(px));
		return sb.toString();
	}

	@Override
	@JSONField(serialize = false)
	public long getCacheTimeout() {
		// Hands -1 to the caching layer as the timeout; that layer decides what -1 means.
		return -1L;
	}

	@Override
	public String getModule() {
		return "smartcall";
	}

	@Override
	public String getRequestName() {
		return "q_col_sclist";
	}
}
