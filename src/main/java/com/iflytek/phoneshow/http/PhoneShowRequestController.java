/*
 * Holds one static Volley RequestQueue for the app. initial() creates it, postRequest() and
 * addRequestQueue() add requests, cancelAll() cancels by a tag or a list of tags, and uninital()
 * stops and drops the queue. The add methods throw IllegalStateException if initial() has not run,
 * and cancelAll also needs the queue to exist.
 */
package com.iflytek.phoneshow.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class PhoneShowRequestController {
	private static RequestQueue requestQueue;
	public static void initial(Context context)
	{
		requestQueue = Volley.newRequestQueue(context);
	}	
			
	/**
	 * 使用结束后应该调用这个方法，释放资源
	 */
	public static void uninital()
	{  
		if(requestQueue!=null)
		{
			requestQueue.stop();
			requestQueue = null;
		}
	}
	/**
	 * 该方法用于发送http request请求，添加gzip请求头后加入请求队列
	 */
	public static Request postRequest(Request request) {
		if (requestQueue == null) {
			throw new IllegalStateException("initial not call");
		}
		Map<String, String> headers = new HashMap<String, String>();
		
		headers.put("Accept-Encoding",  "gzip");//打开gzip支持
        // Every request sent this way asks for gzip. Use addRequestQueue to leave a request's
        // headers as they are.
        request.setHeaders(headers);
		
		return requestQueue.add(request);
	}

	/** 不添加请求头，直接加入请求队列 */
	public static Request addRequestQueue(Request request) {
		if (requestQueue == null) {
			throw new IllegalStateException("initial not call");
		}
		return requestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		requestQueue.cancelAll(tag);
	}

	/**
	 * A call with exactly one argument resolves to the Object overload above instead.
	 */
	public static void cancelAll(final Object... tags) {
		if (tags == null) {
			throw new IllegalArgumentException(
					"Cannot cancelAll with a null tag");
		}
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				boolean result = false;
				for (Object obj : tags) {
					// A request is cancelled when its tag equals any non-null entry. Null entries
					// are skipped, but a null array throws.
					if (obj != null && obj.equals(request.getTag())) {
						result = true;
						break;
					}
				}
				return result;
			}

		});
	}  
}
