/*
 * A serializable pair of an audio name and a path, filled from a NameValue's key and value; a null
 * NameValue leaves both fields null.
 */
package com.iflytek.phoneshow.utils;

import com.iflytek.common.util.ringsetter.NameValue;

import java.io.Serializable;

public class AudioInfo implements Serializable {

	
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;

	public String mName ;
	
	public String mPath;
	
	public AudioInfo(){}
	
	public AudioInfo(NameValue nameValue) {
		if (nameValue != null) {
			this.mName = nameValue.key;
			this.mPath = nameValue.value;
		}
	}
}
