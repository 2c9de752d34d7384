/*
 * Builds the body of a savework request from the four values given to the constructor, plus an
 * optional description, cover values, work number and three extra values set afterwards. buildBody
 * reads every field when it is called, so all setters must run before the body is built. The
 * answer is read by SaveWorkResultParser.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 保存作品：音频地址、作品名、是否强制保存、作品类型，以及封面、作品编号等可选参数。
 */
public class SaveWorkHttpRequest extends HttpProtocol
{
	private String audioUrl;
	private String workName;
	private String forceSave;
	private String workType;
	private String description;

	public SaveWorkHttpRequest(String audioUrl, String workName, String forceSave, String workType)
	{
		this.audioUrl = audioUrl;
		this.workName = workName;
		this.forceSave = forceSave;
		this.workType = workType;
		url = "savework";
		tag = 229;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * getRequestCode, getRequestTypeId and getRequestId all return the same tag, 229, set in the
	 * constructor.
	 */
	public int getRequestCode()
	{
		return tag;
	}

	public int getRequestTypeId()
	{
		return tag;
	}

	public int getRequestId()
	{
		return tag;
	}

	/**
	 * These optional values stay null until a setter gives them.
	 */
	private String coverUrl;
	private String coverName;
	private String coverId;
	private String workNo;
	private String extraFirst;
	private String extraSecond;
	private String extraThird;

	/** Each empty value leaves the one set before. */
	public void setOptionalParams(String coverUrl, String coverName, String coverId, String workNo)
	{
		if(coverUrl != null && coverUrl.length() > 0)
		{
			this.coverUrl = coverUrl;
		}
		if(coverName != null && coverName.length() > 0)
		{
			this.coverName = coverName;
		}
		if(coverId != null && coverId.length() > 0)
		{
			this.coverId = coverId;
		}
		if(workNo != null && workNo.length() > 0)
		{
			this.workNo = workNo;
		}
	}

	/**
	 * setWorkParams and setWorkInfo only forward to setOptionalParams, so empty values here also
	 * keep the earlier ones.
	 */
	public void setWorkParams(String coverUrl, String coverName, String coverId, String workNo)
	{
		setOptionalParams(coverUrl, coverName, coverId, workNo);
	}

	public void setWorkInfo(String coverUrl, String coverName, String coverId, String workNo)
	{
		setOptionalParams(coverUrl, coverName, coverId, workNo);
	}

	/**
	 * Unlike setOptionalParams, this overwrites every value, null included. The arguments come in
	 * the order third, first, second and go to extra3, extra1 and extra2 in the body.
	 */
	public void setExtraParams(String third, String first, String second)
	{
		this.extraThird = third;
		this.extraFirst = first;
		this.extraSecond = second;
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("audiourl", audioUrl, "workname", workName, "forcesave", forceSave, "worktype", workType, "description", description, "coverurl", coverUrl, "covername", coverName, "coverid", coverId, "workno", workNo, "extra1", extraFirst, "extra2", extraSecond, "extra3", extraThird);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new SaveWorkResultParser();
	}
}
