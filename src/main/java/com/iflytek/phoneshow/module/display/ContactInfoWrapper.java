/*
 * Holds one contact list row: either a pinned header that carries the mStick label, or a data row
 * that wraps a Contacters record.
 */
package com.iflytek.phoneshow.module.display;

import com.iflytek.phoneshow.module.display.model.Contacters;

public class ContactInfoWrapper {
	/** 是指类型：置顶 **/
	public static final int CONTACTS_WRAPPER_TYPE_STICK = 1;
	/** 是指类型：数据 **/
	public static final int CONTACTS_WRAPPER_TYPE_DATA = 2;

	public int mWrapperType = CONTACTS_WRAPPER_TYPE_DATA;
	public Contacters mContactInfo;

	/** 置顶标签 **/
	public String mStick;

}
