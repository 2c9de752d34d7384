/*
 * Adds public int fields ps and px on top of the one-week, method-2 cache policy.
 */
package com.iflytek.phoneshow.model;

/**
 * 分页请求参数基类
 */
public abstract class BasePageRequestParams extends AbstractUseCacheFailedReqParams {
    public int ps;
    public int px;
}
