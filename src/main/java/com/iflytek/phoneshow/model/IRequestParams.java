/*
 * Contract for request-parameter objects: where a request goes (module and request name), which
 * HttpResponse2 subclass its response parses into, and how that response is cached (key, timeout
 * in milliseconds, method code). All six getters and the timeout constants are excluded from
 * fastjson output.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;

import java.io.Serializable;

/**
 * 请求参数接口
 * 
 */
public interface IRequestParams extends Serializable {

    /** 毫秒 */
    @JSONField(serialize = false)
    public static final long TIMEOUT_SECONDS = 1000;

    @JSONField(serialize = false)
    public static final long TIMEOUT_MINUTE = 60 * TIMEOUT_SECONDS;

    @JSONField(serialize = false)
    public static final long TIMEOUT_HOUR = 60 * TIMEOUT_MINUTE;

    @JSONField(serialize = false)
    public static final long TIMEOUT_DAY = 24 * TIMEOUT_HOUR;

    /**
     * Works out to 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, the timeout of both cache base
     * classes.
     */
    @JSONField(serialize = false)
    public static final long TIMEOUT_WEEK = 7 * TIMEOUT_DAY;

    /**
     * 接口所属模块名称
     */
    @JSONField(serialize = false)
    String getModule();

    /**
     * 请求方法
     */
    @JSONField(serialize = false)
    String getRequestName();

    /**
     * 结果类型
     */
    @JSONField(serialize = false)
    Class<? extends HttpResponse2> getResultType();

    /**
     * 接口缓存的key
     */
    @JSONField(serialize = false)
    String getCacheKey();

    /*
     * 缓存过期时间（毫秒）
     */
    @JSONField(serialize = false)
    long getCacheTimeout();

    /**
     * 缓存请求方式
     */
    @JSONField(serialize = false)
    int getCacheMethod();
}
