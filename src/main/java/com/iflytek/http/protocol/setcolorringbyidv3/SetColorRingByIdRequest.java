/*
 * Builds the body of a setcolorringbyid request from the constructor values plus an open-business
 * flag. Booleans are sent as 1 or 0, the body also carries sysTime from TimedProtocol, and
 * ShareResultParser reads the answer.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.TimedProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 按作品id设置彩铃，可同时开通业务。
 */
public class SetColorRingByIdRequest extends TimedProtocol
{
	private String userId;
	private String workId;
	private String workType;
	private String name;
	private String mrcid;
	private boolean unCheck;
	private String supportFreeUse;
	private String sessionKey;
	private boolean needOpenBusiness;

	public SetColorRingByIdRequest(String userId, String workId, String workType, String name, String mrcid, boolean unCheck, String supportFreeUse, String sessionKey)
	{
		this.userId = userId;
		this.workId = workId;
		this.workType = workType;
		this.name = name;
		this.mrcid = mrcid;
		this.unCheck = unCheck;
		this.supportFreeUse = supportFreeUse;
		this.sessionKey = sessionKey;
		url = "setcolorringbyid";
		tag = 105;
	}

	public void setNeedOpenBusiness(boolean needOpenBusiness)
	{
		this.needOpenBusiness = needOpenBusiness;
	}

	/**
	 * Sets the same flag as setNeedOpenBusiness, so whichever of the two is called last decides
	 * openbusiness.
	 */
	public void setNeedOpenDiy(boolean needOpenDiy)
	{
		this.needOpenBusiness = needOpenDiy;
	}

	@Override
	public String buildBody()
	{
		// For example, unCheck true and needOpenBusiness false give uncheck 1 and openbusiness 0.
		return RequestXml.build("userid", userId, "workid", workId, "worktype", workType, "name", name, "mrcid", mrcid, "uncheck", (unCheck ? "1" : "0"), "supportfreeuse", supportFreeUse, "sessionkey", sessionKey, "openbusiness", (needOpenBusiness ? "1" : "0"), "systime", sysTime);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new ShareResultParser();
	}
}
