/*
 * Error-statistic record. The constructor copies eleven caller-supplied fields and derives the
 * network code itself. getType supplies the fixed code 70018.
 */
package com.iflytek.kystatistic.domain;

import com.iflytek.common.system.NetworkUtils;
import com.iflytek.kystatistic.GlobalConfig;

/**
 * 错误统计
 * 
 */
public class ErrStat extends BaseStat {
	/**
	 * Error-type codes for et, numbered "1" to "6".
	 */
	public static final String ET_AUDIO = "1";
	public static final String ET_REQ = "2";
	public static final String ET_PIC = "3";
	public static final String ET_DOWN = "4";
	public static final String ET_VIDEO = "5";
	public static final String ET_EX = "6";

	/**
	 * Detail codes for info, numbered "0" to "7".
	 */
	public static final String INFO_DEF = "0";
	public static final String INFO_NORET = "1";
	public static final String INFO_TIMEOUT = "2";
	public static final String INFO_RETERR = "3";
	public static final String INFO_NONET = "4";
	public static final String INFO_PLAYERR = "5";
	public static final String INFO_DECODEPIC = "6";
	public static final String INFO_RETPARSE = "7";

	public String et;
	public String info;
	public String obj;
	public String cd;
	public String pz;
	public String qt;
	public String ex;
	public String sip;
	public String ri;
	public String f;
	public String rql;
	public String rsl;
	public String net;
	public String dip;

	/**
	 * sip and dip are not parameters, so they stay null unless assigned after construction.
	 */
	public ErrStat(String eT, String inFO, String oBJ, String cD, String pZ,
			String qT, String eX, String rI, String f, String rql, String rsl) {
		super();
		this.et = eT;
		this.info = inFO;
		this.obj = oBJ;
		this.cd = cD;
		this.pz = pZ;
		this.qt = qT;
		this.ex = eX;
		this.ri = rI;
		this.f = f;
		this.rql = rql;
		this.rsl = rsl;
		// net becomes "2" when the network type name is wifi in any letter case, otherwise "3";
		// for example "WIFI" gives "2" and any non-wifi name gives "3".
		if (NetworkUtils.getNetworkTypeName(GlobalConfig.getInstance().appContext)
				.equalsIgnoreCase("wifi")) {
			net = "2";
		} else {
			net = "3";
		}
	}

	@Override
	protected String getType() {
		return "70018";
	}
}
