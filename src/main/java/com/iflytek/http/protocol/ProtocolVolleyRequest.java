/*
 * A Volley POST request that sends a prebuilt HttpProtocol body to the protocol's URL and turns
 * the reply into a BaseResult. parseNetworkResponse gunzips the bytes when the protocol asks for
 * it, parses them with a parser the protocol creates, and applies any addmoney amount.
 * deliverResponse then hands the result to the success listener.
 */
package com.iflytek.http.protocol;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.IOUtils;
import com.iflytek.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ProtocolVolleyRequest extends Request<BaseResult>
{

	private HttpProtocol protocol;
	private Response.Listener<BaseResult> listener;

	public ProtocolVolleyRequest(HttpProtocol protocol, Response.Listener<BaseResult> listener,
								 Response.ErrorListener errorListener)
	{
		// The URL is read here, so the protocol's buildRequest must have run before construction.
		super(Method.POST, protocol.getRequestUrl(), errorListener);
		this.listener = listener;
		this.protocol = protocol;
		// Using the protocol tag as the Volley tag lets queued requests be cancelled by that tag.
		setTag(this.protocol.tag);
	}

	@Override
	protected void deliverResponse(BaseResult response)
	{
		notifyListener(response);
	}

	@Override
	public byte[] getBody() throws AuthFailureError
	{
		if(protocol != null)
		{
			return protocol.getBody();
		}
		return null;
	}

	protected void notifyListener(BaseResult result)
	{
		if(listener != null)
		{
			listener.onResponse(result);
		}
	}

	@Override
	protected Response<BaseResult> parseNetworkResponse(NetworkResponse response)
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		BaseResult result = null;
		try
		{
			buffer.write(response.data);

			// If decompression throws, buffer keeps the raw reply bytes and those are parsed.
			if(protocol != null && protocol.isUnzipResponse())
			{
				try
				{
					buffer = GzipUtils.decompress(buffer);
				} catch (IOException e)
				{
					// 解压失败时使用原始数据
				}
			}

			Logger.log("somusic", "返回包:" + buffer.toString());
			result = parseResult(buffer);
			if(protocol == null || protocol.tag != 229)
			{ // 请求码为229的协议不累加addmoney
				// When parsing produced null this call throws, and the catch below swallows the
				// exception.
				if(result.requestSuccess() && result.mAddMoney > 0)
				{
					MyApplication.getInstance().addMoney(result.mAddMoney);
				}
			}
			buffer.flush();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			IOUtils.closeQuietly(buffer);
		}

		// The reply is always reported as a success, even with a null result, so the error
		// listener only fires for failures Volley itself detects; callers must check for null.
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	private BaseResult parseResult(ByteArrayOutputStream zip)
	{
		BaseResult result = null;
		if(protocol != null)
		{
			// A new parser is created for each reply, and a null parser leaves the result null.
			XmlResultParser parser = protocol.createParser();
			if(parser != null)
			{
				try
				{
					result = parser.parse(zip);
				} catch (XmlPullParserException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
