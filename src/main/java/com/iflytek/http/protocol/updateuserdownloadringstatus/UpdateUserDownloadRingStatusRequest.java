/*
 * Builds an updateuserdownloadringstatus request that either queries or reports, as the query flag
 * chooses. UpdateUserDownloadRingStatusResultParser reads the download and cancel counts from the
 * answer.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询（query为true）或上报用户下载/取消铃声的次数。
 */
public class UpdateUserDownloadRingStatusRequest extends HttpProtocol
{
	private boolean query;
	private String userId;

	public UpdateUserDownloadRingStatusRequest(boolean query, String userId)
	{
		this.query = query;
		this.userId = userId;
		url = "updateuserdownloadringstatus";
		tag = 167;
	}

	/** The request text sent to the server. */
	public String getPostContent()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		// query true sends query 1 and false sends 0; userId is sent as given.
		return RequestXml.build("query", (query ? "1" : "0"), "userid", userId);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new UpdateUserDownloadRingStatusResultParser();
	}
}
