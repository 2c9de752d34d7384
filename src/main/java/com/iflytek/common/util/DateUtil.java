/*
 * Formats the current time, or a given epoch-millisecond value, with a SimpleDateFormat pattern in
 * the default locale and time zone.
 */
package com.iflytek.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
     * 获取当前时间
     *
     * @param pattern 使用java的simpleDateFormat
     */
    public static String getCurrentTime(String pattern) {
        return formatTime(pattern, System.currentTimeMillis());
    }

    /**
     * 获取当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 格式化时间
     * @param pattern
     * @param time
     */
    public static String formatTime(String pattern, long time) {
        // A new formatter per call keeps callers on different threads from sharing
        // SimpleDateFormat's mutable state; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }
}
