/*
 * Response for q_scdetail holding the details of one SmartCallInfo.
 */
package com.iflytek.phoneshow.module.res.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.module.res.SmartCallInfo;

public class QScDetailResult extends BaseSmartCallResult {
	public SmartCallInfo data;

	@JSONField(serialize = false)
	@Override
	public boolean requestSuc() {
		// A reply counts as successful only when the base check passes and data is present, so
		// success never comes without a detail object.
		return super.requestSuc() && data != null;
	}
}
