/*
 * Holds the server path of an uploaded block; getPath returns mPath, which is null when the answer
 * had no path tag.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 上传分块结果：服务器上的文件路径。
 */
public class UploadScriptResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mPath;

	public String getPath()
	{
		return mPath;
	}
}
