/*
 * Returns the name of the APN that APNMgr reports as current for the given context.
 */
package com.iflytek.common.system;

import android.content.Context;

public class ApnUtils {

	/**
	 * 获取APN名
	 * 
	 * @param context
	 */
	public static final String getApnName(Context context) {
		return APNMgr.getInstance(context).getCurrentApn(context).getApnName();
	}
}
