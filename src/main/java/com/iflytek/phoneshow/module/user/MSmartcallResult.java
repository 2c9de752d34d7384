/*
 * Result type of m_smartcall requests, carrying the returned id and token.
 */
package com.iflytek.phoneshow.module.user;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class MSmartcallResult extends BaseSmartCallResult {

	public String id;
	public String token;

}
