package com.iflytek.phoneshow.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.common.gzip.GzipUtils;
import com.iflytek.phoneshow.domain.BaseResultJson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * GET of a service answering in BaseResultJson form (status, message, body); the reply goes to the
 * callback on the main thread. Sent through PhoneShowRequestController.
 */
public class PhoneShowStringRequest extends Request<BaseResultJson> {

	private final PhoneShowHttpCallBack mCallBack;

	public PhoneShowStringRequest(ServiceValuePair pair, String baseUrl, PhoneShowHttpCallBack callBack) {
		super(Method.GET, buildUrl(baseUrl, pair.getServiceName()), callBack);
		mCallBack = callBack;
		setShouldCache(false);
	}

	private static String buildUrl(String baseUrl, String service) {
		if (baseUrl.endsWith("/") && service.startsWith("/")) {
			return baseUrl + service.substring(1);
		}
		return baseUrl.endsWith("/") || service.startsWith("/") ? baseUrl + service : baseUrl + "/" + service;
	}

	@Override
	protected Response<BaseResultJson> parseNetworkResponse(NetworkResponse response) {
		if (response.statusCode < 200 || response.statusCode >= 300 || response.data == null) {
			return Response.error(new VolleyError(response));
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(response.data, 0, response.data.length);
		try {
			// a body the transport has not unzipped yet
			data = GzipUtils.decompress(data);
		} catch (IOException notGzip) {
			// plain body
		}
		try {
			BaseResultJson result = JSON.parseObject(new String(data.toByteArray(), "UTF-8"), BaseResultJson.class);
			if (result == null) {
				return Response.error(new VolleyError("empty reply"));
			}
			return Response.success(result, null);
		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(BaseResultJson response) {
		mCallBack.onSuccess(response);
	}

	/**
	 * The answer of a PhoneShowStringRequest.
	 */
	public abstract static class PhoneShowHttpCallBack implements Response.ErrorListener {

		protected final Context mContext;

		public PhoneShowHttpCallBack(Context context) {
			mContext = context;
		}

		public abstract void onSuccess(BaseResultJson baseResultJson);

		public abstract void onFailure(VolleyError volleyError);

		@Override
		public void onErrorResponse(VolleyError error) {
			onFailure(error);
		}
	}
}
