/*
 * Volley POST (method 1) that carries one batch of statistic events. getBody asks GlobalConfig's
 * LogBuilder for the body text, encodes it as UTF-8 and gzip-compresses it; parseNetworkResponse
 * treats any HTTP 200 as success and hands other responses to BaseRequest. Events are added with
 * addList before the request is started.
 */
package com.iflytek.kystatistic;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.iflytek.common.gzip.GzipUtils;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.log.Logger;
import com.iflytek.framework.http.BaseRequest;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.framework.http.bean.BaseResult;
import com.iflytek.http.ResultParser;
import com.iflytek.kystatistic.domain.BaseStat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StatRequest extends BaseRequest {
    private static final String REQ_NAME = "statplatform";

    /**
     * addList copies elements into this list, so the batch stays as it was even if the caller's
     * list changes before getBody runs.
     */
    private ArrayList<BaseStat> mEvtList;

    private String mMacAddr;

    private String mProductCode = null;

    private String mKey = null;

    private String mUrl = null;

    private String mAppCode = null;

    /**
     * 构造函数
     * 
     * @param url
     * @param callback
     * @param macAddr
     * @param appCode
     */
    public StatRequest(String url, RequestCallback callback, String macAddr,String appCode) {
        super(1, url, callback, REQ_NAME);
        mMacAddr = macAddr;
        mAppCode=appCode;
        mEvtList = new ArrayList<BaseStat>();
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see com.android.volley.Request#getBody()
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] mbody = null;
        String body = getLogBody();
        // Blank or missing text, as when no LogBuilder is set, returns null, so the request goes
        // without a body.
        if (!StringUtils.isBlank(body)) {
            Logger.getDefaultLogger().error("PhoneSHow_Stat", "mbody" + body);
            try {
                byte[] bytes = body.getBytes("utf-8");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(bytes);
                // 将数据进行gzip压缩后再上传
                ByteArrayOutputStream baos2 = GzipUtils.compress(baos);
                byte[] compressed = baos2.toByteArray();
                baos.close();
                baos2.close();
                mbody = compressed;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mbody;
    }

    public void addList(List<BaseStat> data) {
        if (data != null) {
            mEvtList.addAll(data);
        }
    }

    public String getLogBody() {
        String body = null;
        if (GlobalConfig.getInstance().logBuilder != null) {
            body = GlobalConfig.getInstance().logBuilder.buildLogBody(mEvtList);
        }
        return body;
    }

    @Override
    public HttpResponse2 newErrorResult() {
        return new BaseResult();
    }

    @Override
    public ResultParser<? extends HttpResponse2> getResultParser() {
        return null;
    }

    @Override
    protected Response<HttpResponse2> parseNetworkResponse(NetworkResponse response) {
        // Any 200 becomes a BaseResult with status "success", whatever the body says;
        // mRequestListener then checks it with requestSuc.
        if (response != null && 200 == response.statusCode) {
            Logger.getDefaultLogger().error("Stat", "stat suc: 200");// 只要返回200就表示是成功的
            BaseResult result = new BaseResult();
            result.status = "success";
            return Response.success(result, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
        } else {
            return super.parseNetworkResponse(response);
        }
    }

}
