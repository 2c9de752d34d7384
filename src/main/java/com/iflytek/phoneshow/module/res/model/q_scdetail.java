/*
 * Request in the smartcall module for the details of one video ringtone, named by scid, with
 * replies parsed as QScDetailResult.
 */
package com.iflytek.phoneshow.module.res.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractUseCacheFailedReqParams;

/**
 * 视频铃音详情获取
 */
public class q_scdetail extends AbstractUseCacheFailedReqParams {

	public String scid;
	public String usid;
	public String an;
	public String di;
	public String pi;
	public String cn;
	public String v;


	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return QScDetailResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getCacheKey() {
		// The key depends on scid alone, so requests for the same scid share one entry whatever
		// their usid, cn or v; a null scid gives "q_scdetail:null".
		return "q_scdetail:" + scid;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "smartcall";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "q_scdetail";
	}
}
