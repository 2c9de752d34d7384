/*
 * Reads a JSON status field and counts the reply as successful only when it equals "success",
 * compared case-sensitively; a missing status counts as failure.
 */
package com.iflytek.framework.http.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;

/**
 * A reply that only carries a status.
 */
public class BaseResult extends HttpResponse2 {

	public String status;

	@Override
	@JSONField(serialize = false)
	public boolean requestSuc() {
		return "success".equals(status);
	}
}
