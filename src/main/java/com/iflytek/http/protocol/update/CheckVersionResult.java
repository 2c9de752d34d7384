/*
 * Holds the version-check answer as strings: the need-update code, the new version, its download
 * address and the update text, each null when absent. The getters and setters read and write the
 * public fields directly, so both ways see the same values.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 版本检查结果：needupdate为0不需更新、1可选更新、2强制更新。
 */
public class CheckVersionResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public String mNeedUpdate;
	public String mUpdateVersion;
	public String mDownloadUrl;
	public String mUpdateInfo;

	public String getNeedUpdate()
	{
		return mNeedUpdate;
	}

	public void setNeedUpdate(String needUpdate)
	{
		mNeedUpdate = needUpdate;
	}

	public String getUpdateVersion()
	{
		return mUpdateVersion;
	}

	public void setUpdateVersion(String version)
	{
		mUpdateVersion = version;
	}

	public String getDownloadUrl()
	{
		return mDownloadUrl;
	}

	public void setDownloadUrl(String url)
	{
		mDownloadUrl = url;
	}

	public String getUpdateInfo()
	{
		return mUpdateInfo;
	}

	public void setUpdateInfo(String info)
	{
		mUpdateInfo = info;
	}
}
