/*
 * Builds a submitcolorringtask request from nine constructor values plus an optional migTuneId.
 * SubmitColorringTaskResultParser reads the answer, which gives the timing for later status
 * queries.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 提交彩铃任务（开通并设置彩铃）。
 */
public class SubmitColorringTaskRequest extends HttpProtocol
{
	private int mode;
	private String caller;
	private String scookie;
	private String callerId;
	private String userName;
	private String userId;
	private String gender;
	private boolean hasAgreed;
	private String sessionKey;
	private String migTuneId;

	public SubmitColorringTaskRequest(int mode, String caller, String scookie, String callerId, String userName, String userId, String gender, boolean hasAgreed, String sessionKey)
	{
		this.mode = mode;
		this.caller = caller;
		this.scookie = scookie;
		this.callerId = callerId;
		this.userName = userName;
		this.userId = userId;
		this.gender = gender;
		this.hasAgreed = hasAgreed;
		this.sessionKey = sessionKey;
		url = "submitcolorringtask";
		tag = 107;
	}

	/**
	 * Optional; if this is never called, migTuneId is passed to RequestXml.build as null.
	 */
	public void setMigTuneId(String migTuneId)
	{
		this.migTuneId = migTuneId;
	}

	/** The request text sent to the server. */
	public String getCommandId()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		// mode is turned into text, so mode 2 becomes "2"; hasAgreed becomes agreed 1 or 0.
		return RequestXml.build("mode", String.valueOf(mode), "caller", caller, "scookie", scookie, "callerid", callerId, "username", userName, "userid", userId, "gender", gender, "agreed", (hasAgreed ? "1" : "0"), "sessionkey", sessionKey, "migtuneid", migTuneId);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new SubmitColorringTaskResultParser();
	}
}
