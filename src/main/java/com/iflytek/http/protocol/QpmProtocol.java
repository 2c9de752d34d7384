/*
 * A protocol family whose requests always use the V5 URL form and are parsed by the JSON parser
 * from getParser.
 */
package com.iflytek.http.protocol;

public abstract class QpmProtocol extends HttpProtocol
{

	protected final String serviceName = "qpm";

	@Override
	public BaseRequest createRequest()
	{
		return new ParsedRequest(url, getParser(), true);
	}

	protected abstract JsonResultParser getParser();

}
