/*
 * Request parameters for the common module's s_usr_adv call, carrying the usid, contact details, a
 * title and description, and hardware and system information; the reply is parsed as a
 * BaseSmartCallResult. The getters are marked serialize = false, so fastjson omits them and
 * serializes the public fields.
 */
package com.iflytek.phoneshow.module.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class s_usr_adv extends AbstractNoneCacheRequestParams {

	public String an;
	public String pi;
	public String v;
	public String cn;
	public String di;
	public String usid;
	public String ntp;
	public String contact;
	public String contacttype;
	public String title;// 标题
	public String desc;//描述信息
	public String tp;
	public String pm;//硬件信息
	public String systp;//系统
	public String sysv;//系统版本号

	@Override
	@JSONField(serialize = false)
	public Class<? extends HttpResponse2> getResultType() {
		return BaseSmartCallResult.class;
	}

	@Override
	@JSONField(serialize = false)
	public String getModule() {
		return "common";
	}

	@Override
	@JSONField(serialize = false)
	public String getRequestName() {
		return "s_usr_adv";
	}

}
