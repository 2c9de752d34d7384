/*
 * Serializable holder of a setlocal object and two string settings.
 */
package com.iflytek.phoneshow.model.config;

import java.io.Serializable;

public class recommend implements Serializable{
	public setlocal mSetlocal;
	public String invisiblehelpcfgfile;
	public String invisiblehelpcfgfile_LAZ012;
}
