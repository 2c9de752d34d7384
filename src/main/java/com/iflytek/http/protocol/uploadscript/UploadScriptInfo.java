/*
 * Both values are kept as strings; the duration is not turned into a number here.
 */
package com.iflytek.http.protocol.uploadscript;

import java.io.Serializable;

/**
 * 已上传的录音脚本：服务器上的音频地址及其时长（毫秒）。
 */
public class UploadScriptInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mAudioUrl;
	public String mDuration;
}
