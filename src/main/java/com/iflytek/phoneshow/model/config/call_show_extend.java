/*
 * Serializable wrapper holding one recommend configuration object.
 */
package com.iflytek.phoneshow.model.config;

import java.io.Serializable;

public class call_show_extend implements Serializable{
	public recommend recommend;
}
