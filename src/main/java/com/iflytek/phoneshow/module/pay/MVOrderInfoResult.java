/*
 * Response wrapper for q_order whose data field carries a single MVOrderInfo.
 */
package com.iflytek.phoneshow.module.pay;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class MVOrderInfoResult extends BaseSmartCallResult {
	public MVOrderInfo data;
}
