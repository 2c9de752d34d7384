/*
 * Extension carrying the update and newuser result strings, both null initially.
 */
package com.iflytek.kystatistic.domain;

public class UpdateRetExt extends Ext{
	public String update;
	public String newuser;
}
