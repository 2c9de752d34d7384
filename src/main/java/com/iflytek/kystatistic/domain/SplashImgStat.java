/*
 * Record for a splash image, holding its id and url, with the fixed type code 70014 supplied by
 * getType.
 */
package com.iflytek.kystatistic.domain;

/**
 * 字统计，开机广告图片
 * 
 */
public class SplashImgStat extends BaseStat {


	private static final long serialVersionUID = 9076664494394109489L;
	public String spid;
	public String spurl;

	@Override
	protected String getType() {
		return "70014";
	}

	public SplashImgStat(String spid, String spurl) {
		super();
		this.spid = spid;
		this.spurl = spurl;
	}

}
