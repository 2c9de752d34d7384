/*
 * Holds the parameters of the forced check used by UpgradeManager.checkForceUpdate; fields, module
 * and result type match q_check, and only the request name differs.
 */
package com.iflytek.libappupdate;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

public class q_forcetip extends AbstractNoneCacheRequestParams{											//强制更新接口请求参数
	public String an; //app名称
	public String cn; //渠道号
	public String phone; //机型
	public String p; //具体平台
	public String v;               //版本号
	public String ct;              //客户端网络类型
	public String tt;              //客户端平台
	

	@Override
	public String getModule() {
		return "upgrade";
	}


	@Override
	public String getRequestName() {
		// This name alone separates the forced check from the manual one within the upgrade
		// module.
		return "q_forcetip";
	}

	@Override
	public Class<? extends HttpResponse2> getResultType() {
		return CheckUpdateResult.class;
	}
}
