/*
 * Request for the collection list in the smartcall module, with replies parsed as QColsResult. The
 * cache key combines a fixed name with v, cn and pi, so a change in any of them gives a separate
 * cache entry.
 */
package com.iflytek.phoneshow.module.res.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractUseCacheFailedReqParams;

/**
 * 精选集获取
 */
public class q_cols extends AbstractUseCacheFailedReqParams {

	public String cn;
	public String an;
	public String di;
	public String pi;
	public String v;


	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return QColsResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getCacheKey() {
		StringBuilder sb = new StringBuilder();
		// Uses a fixed prefix rather than the class name; for example, v "1", cn "a" and pi "b"
		// give "q_cols:1:a:b".
		sb.append("q_cols").append(":")
		  .append(v).append(":")
		  .append(cn).append(":")
		  .append(pi);
		return sb.toString();
	}

	@Override
	@JSONField(serialize = false)
	public long getCacheTimeout() {
		// The same -1 timeout as q_col_sclist is handed to the caching layer.
		return -1L;
	}

	@Override
	public String getModule() {
		return "smartcall";
	}

	@Override
	public String getRequestName() {
		return "q_cols";
	}
}
