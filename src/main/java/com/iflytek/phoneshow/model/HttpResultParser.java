/*
 * Turns a raw HTTP body into an object of the class given at construction. The bytes are trimmed
 * to the content length, gunzipped when possible and decoded as UTF-8, then handed to fastjson. No
 * failure path throws: missing or undecodable data returns null, and a parse error is passed to
 * ThrowableUtil before null is returned. The request URL, body and headers are logged before each
 * parse.
 */
package com.iflytek.phoneshow.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.iflytek.common.gzip.GzipUtils;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.common.util.FileUtil;
import com.iflytek.common.util.log.Logger;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.http.ResultParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 请求结果json解析器
 * 
 */
public class HttpResultParser implements ResultParser<HttpResponse2> {
    private Class<?> resultClazz;

    public HttpResultParser(Class<?> resultClazz) {
        if (resultClazz.isAssignableFrom(HttpResponse2.class)) {
            throw new IllegalArgumentException("类[" + resultClazz.getName() + "]必须继承自BaseHttpResult");
        }
        this.resultClazz = resultClazz;
    }

    @Override
    public HttpResponse2 parseResult(Request request, int code, long contentLength, byte[] data, Map responseHeaders) {
        HttpResponse2 result = null;

        String retData = fromByteArray(data, contentLength);
        if (TextUtils.isEmpty(retData))
            return result;
        
        try {
            Logger.getDefaultLogger().error("jianzhang","" + request.getUrl()+ "\n" + "retcontent:" + retData + "\n" + request.getHeaders());
            // Any exception here, including a ClassCastException when the parsed class is not an
            // HttpResponse2, is caught below and yields null.
            result = (HttpResponse2) JSON.parseObject(retData, resultClazz);
        } catch (Exception e) {
            ThrowableUtil.handleThrowable(e);
        }

        return result;
    }

    private String fromByteArray(byte[] data, long contentLength) {
        String sResult = null;

        if (data != null) {
            // A positive contentLength limits the copy, e.g. 120 bytes of a 200-byte array; zero
            // or negative copies the whole array, and a length beyond the array makes write throw,
            // caught below as a null result.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                // 写入返回数据
                os.write(data, 0, contentLength > 0 ? (int) contentLength : data.length);
                try {
                    // On IOException the assignment is skipped and os still holds the raw bytes,
                    // so a plain, uncompressed body still decodes.
                    os = GzipUtils.decompress(os);
                } catch (IOException io) {
                    io.printStackTrace(); // 可能不是GZIP数据或者解析失败
                }
                byte[] decompressedBytes = os.toByteArray();
                sResult = new String(decompressedBytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeQuietly(os);
            }
        }

        return sResult;
    }
}
