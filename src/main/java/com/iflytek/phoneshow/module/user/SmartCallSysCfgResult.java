/*
 * Result type of q_userconfig requests; data holds the returned user config.
 */
package com.iflytek.phoneshow.module.user;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class SmartCallSysCfgResult extends BaseSmartCallResult {

	public SmartCallSysCfg data;
}
