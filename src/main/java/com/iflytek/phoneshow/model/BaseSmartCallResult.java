/*
 * Base result for unpaged responses; requestSuc is true only when retcode equals "0000", so a null
 * or any other code counts as failure.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;

import java.io.Serializable;

/**
 * 基类
 *
 */
public class BaseSmartCallResult extends HttpResponse2 implements Serializable {
	public String retcode;
	public String retdesc;

	/**
	 * 请求是否成功
	 */
	@Override
	@JSONField(serialize = false)
	public boolean requestSuc(){
		return "0000".equals(retcode);
	}
}
