/*
 * Fixes the cache method at 2 and the timeout at one week; subclasses still supply module, request
 * name, result type and cache key.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 缓存请求方式：请求失败再读取缓存。缓存过期时间一周
 */
public abstract class AbstractUseCacheFailedReqParams implements IRequestParams {
    @Override
    @JSONField(serialize = false)
    public long getCacheTimeout() {
        return IRequestParams.TIMEOUT_WEEK;
    }

    @Override
    @JSONField(serialize = false)
    public int getCacheMethod() {
        return 2;
    }
}
