/*
 * Handset brands the program distinguishes, with PHONE_TYPE_OTHER as the catch-all for any brand
 * not listed.
 */
package com.iflytek.common.util;

/**
 * 手机类型
 */

public enum PhoneType {
    PHONE_TYPE_XIAOMI,//小米
    PHONE_TYPE_HUAWEI,//华为
    PHONE_TYPE_OPPO,//OPPO
    PHONE_TYPE_VIVO,//VIVO
    PHONE_TYPE_SUMSUNG,//三星
    PHONE_TYPE_COOLPAD,//酷派
    PHONE_TYPE_CHUIZI,//锤子
    PHONE_TYPE_MEIZU,//魅族
    PHONE_TYPE_LENOVO,//联想
    PHONE_TYPE_OTHER,//其他手机
    PHONE_TYPE_GIONEE,//金立
    PHONE_TYPE_LETV,//乐视
}
