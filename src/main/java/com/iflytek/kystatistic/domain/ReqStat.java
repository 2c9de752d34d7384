/*
 * Request-statistic record holding a request name and duration as strings; getType supplies 70019.
 */
package com.iflytek.kystatistic.domain;

import com.iflytek.common.system.NetworkUtils;
import com.iflytek.kystatistic.GlobalConfig;

/**
 * 申请统计
 * 
 */
public class ReqStat extends BaseStat {

	public String nm;
	public String dur;

	public String net;// 网络环境
	public String sip;// 用户内网IP

	public ReqStat(String nm, String dur) {
		super();
		this.nm = nm;
		this.dur = dur;
		// net is "2" for a wifi type name in any case and "3" otherwise; sip is never set here.
		if (NetworkUtils.getNetworkTypeName(GlobalConfig.getInstance().appContext)
				.equalsIgnoreCase("wifi")) {
			net = "2";
		} else {
			net = "3";
		}
	}

	@Override
	protected String getType() {
		return "70019";
	}
}
