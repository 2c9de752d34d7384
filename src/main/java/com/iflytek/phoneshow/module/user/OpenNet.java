/*
 * Serializable bean with a single public string field, opennet.
 */
package com.iflytek.phoneshow.module.user;

import java.io.Serializable;

public class OpenNet implements Serializable {

	public String opennet;
	
}
