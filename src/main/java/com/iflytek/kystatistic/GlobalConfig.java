/*
 * Process-wide singleton holding statistics settings that init fills: the application context,
 * ids, the upload flag and the LogBuilder. StatRequest reads logBuilder to build request bodies
 * and AnalyseEventPlatformManager reads cnid and appcode for each upload, so init must run before
 * events are sent.
 */
package com.iflytek.kystatistic;

import android.content.Context;

import com.iflytek.kystatistic.domain.BaseStat;

import java.util.ArrayList;

/**
 * <p>类描述：统计的全局配置</p>
 *
 */
public class GlobalConfig {
    
    /**
     * Turns a batch of events into request body text; a null or blank result leaves StatRequest
     * without a body.
     */
    public interface LogBuilder {
        
        public String buildLogBody(ArrayList<BaseStat> events);
    }
    
    private static GlobalConfig instance;
    
    public static GlobalConfig getInstance() {
        if (null == instance) {
            synchronized (GlobalConfig.class) {
                if (null == instance) {
                    instance = new GlobalConfig();
                }
            }
        }
        return instance;
    }
    
    // 上下文
    public Context appContext;
    public String sid;
    public String cnid;
    public String appcode;
    // 是否上传事件日志
    public boolean isUploadEvt;
    
    public LogBuilder logBuilder;
    
    public static void init(Context appContext, String sid, String appcode, String cnid, boolean isUploadEvt,
            LogBuilder logBuilder) {
        // Stores the application context rather than the given one; a null appContext throws here.
        getInstance().appContext = appContext.getApplicationContext();
        getInstance().sid = sid;
        getInstance().isUploadEvt = isUploadEvt;
        getInstance().logBuilder = logBuilder;
        getInstance().cnid = cnid;
        getInstance().appcode=appcode;
    }

}
