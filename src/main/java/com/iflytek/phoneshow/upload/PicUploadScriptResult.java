/*
 * Parsed reply of an upload script, with helpers that judge its codes.
 */
package com.iflytek.phoneshow.upload;

import java.io.Serializable;

public class PicUploadScriptResult implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static final String REQUEST_SUCCESS_TAG = "0000";
	public static final String REQUEST_FAILED_TAG1 = "1000";
	public static final String REQUEST_FAILED_TAG2 = "9999";//上传失败tag
	public String retcode;
	public String retdesc;
	public String url;
	
	public String getPath(){
		return url ;
	}
	
	/**
	 * Counts as success when retcode is 0000 or retdesc is 成功, compared ignoring case.
	 */
	public boolean requestSuccess() {
		return REQUEST_SUCCESS_TAG.equalsIgnoreCase(retcode)
				|| "成功".equalsIgnoreCase(retdesc);
	}
	
	/**
	 * Counts as failure when retcode is 1000 or 9999, or when retdesc is anything other than 成功,
	 * including null.
	 */
	public boolean requestFailed() {
		return REQUEST_FAILED_TAG1.equalsIgnoreCase(retcode)
				|| REQUEST_FAILED_TAG2.equalsIgnoreCase(retcode)
				|| !"成功".equalsIgnoreCase(retdesc);
	} 
}
