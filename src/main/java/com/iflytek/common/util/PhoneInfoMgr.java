/*
 * Lazily created singleton wrapping TelephonyManager. It reads the SIM operator code, takes its
 * MNC part and classifies the SIM as one of three Chinese carriers or as unknown.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 电话信息管理类
 * 
 */
public class PhoneInfoMgr {

    private static PhoneInfoMgr instance = null;

    private TelephonyManager telephonyManager;

    private String mncCache = null;

    private String mccCache = null;

    /**
     * SIM卡的类型
     */
    public enum SimCardType {
        UNKNOWN, SIM, UIM, USIM
    }

    public enum SimType {
        China_Mobile, China_Unicom, China_Telecom, Unknown
    }

    private PhoneInfoMgr(Context context) {
        // 获得TelephonyManager对象
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The context passed on the first call supplies the TelephonyManager kept from then on;
     * contexts passed in later calls are ignored.
     */
    public static PhoneInfoMgr getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfoMgr(context);
        }
        return instance;
    }

    /**
     * 获得属于电信、移动还是联通
     */
    public String getSimOperator() {
        String simOperator = telephonyManager.getSimOperator();
        return simOperator;
    }

    /**
     * 获取SIM卡的MNC
     */
    public String getSimMnc() {
        String mnc = null;
        String simOperator = getSimOperator();
        // Codes shorter than five characters yield null, and a six-digit code keeps only its
        // fourth and fifth digits.
        if (simOperator != null && simOperator.length() >= 5) {
            //前3位MCC，后2位MNC
            mnc = simOperator.substring(3, 5);
        }
        return mnc;
    }

    /**
     * 获取手机运营商类型
     * 移动、联通还是电信
     */
    public SimType getSimType() {
        // 中国移动的MNC为00、02、04、07、08，联通的是01、06、09，电信的是03、05、11
        String mnc = getSimMnc();

        // Only the MNC is compared. For example, operator "46001" gives "01" and China_Unicom,
        // while a null MNC or one outside the listed codes gives Unknown.
        if (mnc != null) {
            if (mnc.equals("00") || mnc.equals("02") || mnc.equals("04") || mnc.equals("07") || mnc.equals("08")) {
                return SimType.China_Mobile;
            } else if (mnc.equals("01") || mnc.equals("06") || mnc.equals("09")) {
                return SimType.China_Unicom;
            } else if (mnc.equals("03") || mnc.equals("05") || mnc.equals("11")) {
                return SimType.China_Telecom;
            }
        }
        return SimType.Unknown;
    }
}
