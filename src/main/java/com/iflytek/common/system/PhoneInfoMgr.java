/*
 * Wraps the TelephonyManager of the application context in a lazily created singleton, built under
 * a lock with a double null check. It derives the SIM's operator type from the MNC digits of the
 * SIM operator code.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoMgr {
	private static PhoneInfoMgr instance = null;
	private static Object lock = new Object();
	private TelephonyManager telephonyManager = null;
	
	public enum SimType{
		/**
		 * 中国移动
		 */
		China_Mobile,
		/**
		 * 中国联通
		 */
		China_Unicom,
		/**
		 * 中国电信
		 */
		China_Telecom,
		/**
		 * 未知运营商
		 */
		Unknown,
	}
	
	private PhoneInfoMgr(Context context){
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public static PhoneInfoMgr getInstance(Context context){
		if(instance==null){
			synchronized(lock){
				if(instance==null){
					instance = new PhoneInfoMgr(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private String cachedOperator = null;
	public String getSimOperator(){
		return telephonyManager.getSimOperator() ;
	}
	
	public String getMnc(){
		String operator = getSimOperator();
		// The operator code is the MCC followed by the MNC, and characters 3 and 4 are taken. So
		// "46001" gives "01", and a three-digit MNC is cut to its first two digits.
		if(operator!=null&&operator.length()>=5)
			return operator.substring(3, 5);
		return null ;
	}
	
	public SimType getSimType(){
		String mnc = getMnc();
		// A null MNC, from a short or missing operator code, and any unlisted value both give
		// Unknown.
		if(mnc!=null){
			if(mnc.equals("00")||mnc.equals("02")){
				return SimType.China_Mobile;
			}else
			if(mnc.equals("01")){
				return SimType.China_Unicom;
			}else
			if(mnc.equals("03")||mnc.equals("05")){
				return SimType.China_Telecom;
			}
		}
		return SimType.Unknown;
	}
	
	/**
	 * The SIM's own number; null when it is unknown or may not be read.
	 */
	public String getPhoneNumber(){
		try {
			String number = telephonyManager==null ? null : telephonyManager.getLine1Number();
			return number==null||number.length()==0 ? null : number;
		} catch (SecurityException e) {
			return null;
		}
	}

	public int getNetworkType(){
		// -1 signals that no TelephonyManager was obtained.
		return telephonyManager==null ? -1 : telephonyManager.getNetworkType();
	}
}
