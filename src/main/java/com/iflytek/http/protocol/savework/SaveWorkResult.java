/*
 * Holds the work number returned after a save; mWorkNo stays null when the answer has no workno
 * tag.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 作品保存结果：作品编号。
 */
public class SaveWorkResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mWorkNo;
}
