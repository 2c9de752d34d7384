/*
 * Per-user config returned by q_userconfig, stored by UserManager as JSON under each user id.
 */
package com.iflytek.phoneshow.module.user;

import com.iflytek.phoneshow.module.res.SmartCallInfo;

import java.io.Serializable;

public class SmartCallSysCfg implements Serializable {

	public String diycnt;
	public String showothers;
	public String buycnt;
	public SmartCallInfo resource;
	public String opennet;
	
}
