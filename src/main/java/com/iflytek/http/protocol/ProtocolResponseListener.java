/*
 * Adapts Volley's success and error callbacks into a single VolleyCallback call that carries the
 * result, the protocol tag and an error flag. The constructor builds the protocol's body and URL,
 * then creates a ProtocolVolleyRequest that reports back to this object. createRequest is the
 * static entry point that returns that request.
 */
package com.iflytek.http.protocol;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProtocolResponseListener implements Response.ErrorListener, Response.Listener<BaseResult>
{
	private VolleyCallback callback;
	private HttpProtocol protocol;
	private ProtocolVolleyRequest request;

	public ProtocolResponseListener(HttpProtocol protocol, VolleyCallback callback)
	{
		this.callback = callback;
		this.protocol = protocol;
		if(this.protocol != null)
		{
			// This has to run before the request is built, because ProtocolVolleyRequest reads the
			// URL in its constructor.
			this.protocol.buildRequest();
			this.request = new ProtocolVolleyRequest(this.protocol, this, this);
		}
	}

	public interface VolleyCallback
	{
		void onVolleyResponse(BaseResult result, int requestCode, boolean isError);
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		if(callback != null)
		{
			// Errors always arrive with a null result, and with -1 as the code when there is no
			// protocol.
			callback.onVolleyResponse(null, protocol != null ? protocol.tag : -1, true);
		}
	}

	@Override
	public void onResponse(BaseResult result)
	{
		notifyResult(result);
	}

	public void notifyResult(BaseResult result)
	{
		if(callback != null)
		{
			callback.onVolleyResponse(result, protocol != null ? protocol.tag : -1, false);
		}
	}

	public static ProtocolVolleyRequest createRequest(HttpProtocol protocol, VolleyCallback callback)
	{
		ProtocolResponseListener listener = new ProtocolResponseListener(protocol, callback);
		// The returned request is null when protocol was null.
		return listener.request;
	}
}
