/*
 * Request parameters for the batch show query: the phones of one page plus the fields set by
 * SmartCallReqParamsUtils.setCommonParams, sent to the "smartcall" module under the name
 * "q_batch_netcard".
 */
package com.iflytek.phoneshow.module.display.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

import java.util.List;

/**
 * 返回数据结构解释：
 　　“id”：string
　　·“phone”：string 电话号码
　　·“scid”：string 最新秀版本的ID
　　·“scversion”：string 最新秀版本
　　·“scurls”：[] 秀下载url地址，可下链接为列表结构，如果未激活或者被关闭，改字段为空，列表中谁下载那个
　　　　　　多个url：同一秀的多备份，非一秀多资源；如果用户所在渠道不在白名单中，改字段为空
　　·“sctype”：string 1: 视频秀,2: 图片秀
　　·“thumbnail”：string 秀预览图
 *
 */
public class q_batch_netcard extends AbstractNoneCacheRequestParams {

    public List<String> phones;
    public String di;
    public String an;
    public String cn;
    public String pi;
    public String v;

    /**
     * The accessors are marked not serialized so fastjson leaves them out of the parameters;
     * responses are parsed as QBatchNetcardResult.
     */
    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse2> getResultType() {
        return QBatchNetcardResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "smartcall";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "q_batch_netcard";
    }
}
