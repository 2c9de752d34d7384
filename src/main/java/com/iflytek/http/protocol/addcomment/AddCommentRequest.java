/*
 * Request that posts a comment on a dynamic. The constructor fixes the url command and the tag.
 * buildBody lays the five fields out as request XML, and createRequest wraps the url with a plain
 * XmlResultParser in a ParsedRequest. getRequestName and getRequestUrl both return that same body,
 * and the two code getters both return the tag.
 */
package com.iflytek.http.protocol.addcomment;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.ParsedRequest;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 评论一个作品动态。
 */
public class AddCommentRequest extends Protocol
{
	private String userId;
	private String dymId;
	private String workId;
	private String type;
	private String content;

	public AddCommentRequest(String userId, String dymId, String workId, String type, String content)
	{
		this.userId = userId;
		this.dymId = dymId;
		this.workId = workId;
		this.type = type;
		this.content = content;
		url = "addcomment";
		// Tag 134 is what getRequestCode and getRequestTypeId report.
		tag = 134;
	}

	/** The request text sent to the server. */
	public String getRequestName()
	{
		return buildBody();
	}

	/** The request text sent to the server. */
	public String getRequestUrl()
	{
		return buildBody();
	}

	public int getRequestCode()
	{
		return tag;
	}

	public int getRequestTypeId()
	{
		return tag;
	}

	@Override
	public String buildBody()
	{
		// Element order follows the argument order here; a null field reaches RequestXml as null.
		return RequestXml.build("userid", userId, "dymid", dymId, "workid", workId, "type", type, "content", content);
	}

	public XmlResultParser createParser()
	{
		// The answer carries only the common status fields, so the base parser is enough.
		return new XmlResultParser();
	}

	@Override
	public BaseRequest createRequest()
	{
		return new ParsedRequest(url, createParser(), true);
	}
}
