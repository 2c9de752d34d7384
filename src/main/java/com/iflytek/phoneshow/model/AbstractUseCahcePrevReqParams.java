/*
 * Like the failed-request base but with cache method 1; the timeout is also one week and
 * subclasses supply the cache key.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 缓存请求方式：请求先读取缓存。缓存过期时间一周
 */
public abstract class AbstractUseCahcePrevReqParams implements IRequestParams {
    @Override
    @JSONField(serialize = false)
    public long getCacheTimeout() {
        return IRequestParams.TIMEOUT_WEEK;
    }

    @Override
    @JSONField(serialize = false)
    public int getCacheMethod() {
        return 1;
    }
}
