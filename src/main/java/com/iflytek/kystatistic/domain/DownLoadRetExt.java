/*
 * Extension holding the download result strings fail and suc, both null until assigned.
 */
package com.iflytek.kystatistic.domain;

public class DownLoadRetExt extends Ext{
	public String fail;
	public String suc;
}
