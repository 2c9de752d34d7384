/*
 * mServerAudioUrl stays null when the answer has no audiourl tag, and the uploader still reports
 * that as success.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 上传完成结果（v5）：服务器上的音频地址。
 */
public class UploadScriptResultV5 extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mServerAudioUrl;
}
