/*
 * Result type of q_muser and l_m requests; data holds the returned user.
 */
package com.iflytek.phoneshow.module.user;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class MatrixUserResult extends BaseSmartCallResult {

	public MatrixUser data;
	
}
