/*
 * Builds the request that makes and submits a colour ring task from a movie dubbing. The
 * constructor fixes the required fields and setters add the optional ones. buildBody turns every
 * field into name/value pairs for RequestXml each time it is called. The answer is read with the
 * parser of the plain submit-task request.
 */
package com.iflytek.http.protocol.makeandsubmitcolorringtask;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResultParser;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

/**
 * 制作并提交彩铃任务（影视配音作品）。
 */
public class MakeAndSubmitColorringTaskRequest extends HttpProtocol
{
	private int mode;
	private String caller;
	private String scookie;
	private String callerId;
	private String movieId;
	private boolean hasAgreed;
	private String movieName;
	private String dubId;
	private String wordId;
	/**
	 * Left at 0 unless setShortEffType is called, and then sent as "0".
	 */
	private int shortEffType;
	private String scoreInfo;

	public MakeAndSubmitColorringTaskRequest(int mode, String caller, String scookie, String callerId, String movieId, boolean hasAgreed, String movieName, String dubId)
	{
		this.mode = mode;
		this.caller = caller;
		this.scookie = scookie;
		this.callerId = callerId;
		this.movieId = movieId;
		this.hasAgreed = hasAgreed;
		this.movieName = movieName;
		this.dubId = dubId;
		url = "makeandsubmitcolorringtask";
		tag = 108;
	}

	/**
	 * The optional setters must run before buildBody or getCommandId, since the body is built from
	 * the fields as they are at that moment.
	 */
	public void setWordId(String wordId)
	{
		this.wordId = wordId;
	}

	public void setShortEffType(int shortEffType)
	{
		this.shortEffType = shortEffType;
	}

	public void setScoreInfo(String scoreInfo)
	{
		this.scoreInfo = scoreInfo;
	}

	/** The request text sent to the server. */
	public String getCommandId()
	{
		// Returns the same text as buildBody, built afresh on each call.
		return buildBody();
	}

	private UploadScriptInfo scriptInfo;

	public void setScriptInfo(UploadScriptInfo scriptInfo)
	{
		this.scriptInfo = scriptInfo;
	}

	@Override
	public String buildBody()
	{
		// agreed is sent as "1" or "0". With no script info set, both script fields are passed as
		// null, so buildBody also works when setScriptInfo was never called.
		return RequestXml.build("mode", String.valueOf(mode), "caller", caller, "scookie", scookie, "callerid", callerId, "movieid", movieId, "agreed", (hasAgreed ? "1" : "0"), "moviename", movieName, "dubid", dubId, "wordid", wordId, "shorteff", String.valueOf(shortEffType), "scoreinfo", scoreInfo, "scriptaudiourl", scriptInfo != null ? scriptInfo.mAudioUrl : null, "scriptduration", scriptInfo != null ? scriptInfo.mDuration : null);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new SubmitColorringTaskResultParser();
	}
}
