package com.iflytek.kystatistic;

import android.content.Context;

import java.util.HashMap;

/**
 * <p>
 * 类描述：点亮统计类
 * </p>
 */
public class IFlyStatManager {
    /**
     * 手动启动被守护进程
     */
    public static final String START_REMOTE_SERVICE = "start_remote_service";
    
    /**
     * 守护进程心跳
     */
    public static final String DAEMON_PROCESS_HEART_BEAT = "daemon_process_heart_beat";
    
    /**
     * 统计接口
     * 
     * @param context
     *            上下文
     * @param kyscid
     *            唯一标示
     */
    public static void analyseEventCount(Context context, String kyscid) {
    }
    
    /**
     * 统计接口
     * 
     * @param context
     *            上下文
     * @param kyscid
     *            唯一标示
     * @param kyscValue
     *            value值
     */
    public static void analyseEventCount(Context context, String kyscid, HashMap<String, String> kyscValue) {
    }
    
}
