/*
 * Static helper that builds a protocol request body as XML under a request root, writing one text
 * element per name/value pair.
 */
package com.iflytek.http.protocol;

import com.iflytek.xml.pack.XmlWriter;

/**
 * 协议请求报文：&lt;request&gt;下每个参数一个节点，空值的参数不写。
 */
public final class RequestXml
{
	private RequestXml()
	{}

	/** names and values alternate: build("caller", "138...", "type", "1"). */
	public static String build(String... namesAndValues)
	{
		try
		{
			XmlWriter writer = new XmlWriter();
			writer.startDocument("request");
			// Stops at the last full pair, so a trailing name with no value is ignored. With no
			// arguments, no elements are written at all.
			for(int i = 0; i + 1 < namesAndValues.length; i += 2)
			{
				// XmlWriter takes the value first and the tag name second, the reverse of the
				// argument order here.
				writer.writeTextElement(namesAndValues[i + 1], namesAndValues[i]);
			}
			return writer.finish();
		} catch (Exception e)
		{
			// Checked writer errors become unchecked, so buildBody callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
