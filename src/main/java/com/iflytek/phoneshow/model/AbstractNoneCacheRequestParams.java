/*
 * Base for request parameters whose responses are never cached; the three cache getters are final,
 * return null, 0 and 0, and stay out of fastjson output.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 无缓存请求参数基类
 */
public abstract class AbstractNoneCacheRequestParams implements IRequestParams {
    @Override
    @JSONField(serialize = false)
    public final String getCacheKey() {
        return null;
    }

    @Override
    @JSONField(serialize = false)
    public final long getCacheTimeout() {
        return 0;
    }

    @Override
    @JSONField(serialize = false)
    public final int getCacheMethod() {
        return 0;
    }
}
