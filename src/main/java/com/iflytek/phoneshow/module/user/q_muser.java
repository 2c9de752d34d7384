/*
 * Request parameters for the core module's q_muser call; SyncUserInfoPresenter fills phone and
 * usid from the stored user and posts it, and the reply is parsed as a MatrixUserResult that holds
 * the user.
 */
package com.iflytek.phoneshow.module.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 参数
 * 
 */
public class q_muser extends AbstractNoneCacheRequestParams {

	public String a;
	public String an;
	public String pi;
	public String usid;
	public String v;
	public String phone;

	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return MatrixUserResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "core";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "q_muser";
	}

}
