/*
 * Builds and starts a BaseRequest for a protocol from an already serialised request string. The
 * first overload gzips the plain UTF-8 bytes, uses a fixed t and does not ask for compressed
 * replies. The overload with a tag encrypts the bytes with a key from a fresh signature, gzips
 * them unless the protocol needs encryption, and asks for compressed replies. Every overload
 * returns null for a null string or on any exception, and otherwise returns the already started
 * request.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.CipherUtils;
import com.iflytek.utility.GzipUtils;
import com.iflytek.utility.Logger;
import com.iflytek.utility.SignatureHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RequestFactory
{

	public static final BaseRequest createRequest(Protocol protocol, HttpRequestListener listener,
												  String requestStr)
	{

		BaseRequest request = null;
		if(requestStr != null)
		{
			Logger.log("somusic", requestStr);
			try
			{
				request = protocol.createRequest();
				byte[] body;
				// If gzip fails this drops to false, so the URL no longer claims a compressed
				// upload.
				boolean zipup = true;
				boolean zipdown = false;
				byte[] requestByte = requestStr.getBytes("utf-8");
				try
				{
					ByteArrayOutputStream srcbuf = new ByteArrayOutputStream();
					srcbuf.write(requestByte);
					ByteArrayOutputStream zipbuf = GzipUtils.compress(srcbuf);
					body = zipbuf.toByteArray();
					srcbuf.close();
					zipbuf.close();
				} catch (IOException ex)
				{
					zipup = false;
					body = requestByte;
				}

				// A fixed t is used on this path, unlike the signed path below.
				String t = "000";
				request.send(protocol, listener, body, t, MyApplication.getInstance(), zipup, zipdown);
			} catch (Exception e)
			{
				e.printStackTrace();
				// An exception thrown during creation or send makes the caller get null, even if
				// the request object was already created.
				request = null;
			}
		}

		return request;
	}

	public static final BaseRequest createRequest(Protocol protocol, HttpRequestListener listener,
												  String requestStr, Context context)
	{
		// Delegates with a null request tag.
		return createRequest(protocol, listener, requestStr, context, null);
	}

	public static final BaseRequest createRequest(Protocol protocol, HttpRequestListener listener,
												  String requestStr, Context context, Object requestTag)
	{
		BaseRequest request = null;
		if(requestStr != null)
		{
			Logger.log("somusic", requestStr);
			MyApplication app = MyApplication.getInstance();
			try
			{
				request = protocol.createRequest();
				request.setRequestTag(requestTag);

				byte[] body;
				boolean zipup = true;
				boolean zipdown = true;

				boolean needsEncryption = protocol.needsEncryption();
				// needsEncryption turns off both compression flags and is also passed to
				// createSignatureBytes. When it is true, the body is the encrypted bytes
				// uncompressed and the URL carries neither zipup nor zipdown.
				if(needsEncryption)
				{
					zipup = false;
					zipdown = false;
				}

				String t = SignatureHelper.createSignature();
				byte[] encrypted;
				byte[] requestByte = requestStr.getBytes("utf-8");
				byte[] tPass = SignatureHelper.createSignatureBytes(app, t, needsEncryption);
				encrypted = CipherUtils.encrypt(requestByte, tPass);

				// Gzip failure falls back to the uncompressed encrypted bytes and clears zipup to
				// match.
				if(zipup)
				{
					try
					{
						ByteArrayOutputStream srcbuf = new ByteArrayOutputStream();
						srcbuf.write(encrypted);
						ByteArrayOutputStream zipbuf = GzipUtils.compress(srcbuf);
						body = zipbuf.toByteArray();
						srcbuf.close();
						zipbuf.close();
					} catch (IOException ex)
					{
						zipup = false;
						body = encrypted;
					}
				} else
				{
					body = encrypted;
				}
				request.send(protocol, listener, body, t, app, zipup, zipdown);

			} catch (Exception e)
			{
				e.printStackTrace();
				request = null;
			}
		}

		return request;
	}
}
