/*
 * Pairs a lookup result with an error code. As DisplayNetShowFetcher builds it, ERROR_OK comes
 * with a bean, while codes one to six explain why no show is available.
 */
package com.iflytek.phoneshow.module.display;

import com.iflytek.phoneshow.netshow.NetShowBean;

public class NetPhoneShowStatus {
	/**
	 * 就绪
	 */
	public static final int ERROR_OK = 0;
	/**
	 * 已关闭对方的网络秀展示
	 */
	public static final int ERROR_CLOSED_TA_NETSHOW = 1;
	/**
	 * 在黑名单中
	 */
	public static final int ERROR_IN_BLACK_LIST = 2;
	/**
	 * 对方未设置网络秀
	 */
	public static final int ERROR_TA_DO_NOT_SET = 3;
	/**
	 * 文件未下载
	 */
	public static final int ERROR_FILE_NOT_DOWNLOAD = 4;
	/**
	 * 文件不存在
	 */
	public static final int ERROR_FILE_NOT_EXISTS = 5;
	/**
	 * 号码无效
	 */
	public static final int ERROR_INVALID_PHONENO = 6;

	public NetShowBean netShowBean;

	public int errorCode;

	/**
	 * Stores both values as given, with no check that the code agrees with whether a bean is
	 * present.
	 */
	public NetPhoneShowStatus(NetShowBean netShowBean, int errorCode) {
		this.netShowBean = netShowBean;
		this.errorCode = errorCode;
	}

}
