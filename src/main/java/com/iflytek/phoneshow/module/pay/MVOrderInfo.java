/*
 * Payment order details from the server: the values a payment client needs (appid, partnerid,
 * prepayid, nonce, timestamp, sign), prices, an order string, a web URL and a payment state.
 */
package com.iflytek.phoneshow.module.pay;

import java.io.Serializable;

public class MVOrderInfo implements Serializable {
	public String noncestr;
	public String prepayid;
	public String partnerid;
	public String signtype;
	public String sign;
	public String timestamp;
	public String appid;
	public String pubacc;
	public String pkg;
	public String orderid;
	public String oprice;
	public String price;
	public String orderstr;
	public String weburl;
	public String sid;
	/**
	 * Holds one of the ORDER_* constants below; a newly built object starts at 0, which matches
	 * none of them.
	 */
	public int state; //支付状态

	public static final int ORDER_INIT    = 0x01; //没支付
	public static final int ORDER_SUC     = 0x02; //支付成功
	public static final int ORDER_FAIL    = 0x03; //支付失败  
	public static final int ORDER_UNKNOWN = 0x04; //支付未知
}
