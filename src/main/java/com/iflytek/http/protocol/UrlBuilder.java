/*
 * Assembles request URLs from a base address supplied by a BaseUrlProvider. buildUrl produces the
 * older "action.aspx?t=" form and buildV5Url the "v5/action?t=" form, and both append the zipup
 * and zipdown flags when set. The named getters are fixed actions in the older form. The base is
 * read from the provider on every call, so a change there affects the next URL built.
 */
package com.iflytek.http.protocol;

/**
 * 服务请求地址构造。
 * 
 */
public class UrlBuilder
{
	private BaseUrlProvider provider;

	public interface BaseUrlProvider
	{
		public String getBaseUrl();
	}

	public UrlBuilder(BaseUrlProvider provider)
	{
		this.provider = provider;
		// A null provider is rejected here, so getBaseUrl never has to check for null.
		if(this.provider == null)
		{
			throw new IllegalArgumentException("参数错误");
		}
	}

	/**
	 * 取得Http请求地址。
	 */
	private String getBaseUrl()
	{
		return this.provider.getBaseUrl();
	}

	public String getConfigUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("config", t, zipup, zipdown);
	}

	public String getOpenRingUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("OpenRingOrDiyRing", t, zipup, zipdown);
	}

	public String getLoginUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("login", t, zipup, zipdown);
	}

	public String getUserAdviceUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("useradvice", t, zipup, zipdown);
	}

	public String getDiyRingByTtsUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("diyringbytts", t, zipup, zipdown);
	}

	public String getTimeUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("gettime", t, zipup, zipdown);
	}

	public String getCategoryUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("querycategory", t, zipup, zipdown);
	}

	public String getModifyUserInfoUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("modifyuserinfo", t, zipup, zipdown);
	}

	/**
	 * 获取用户信息
	 */
	public String getUserInfoUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("queryuserinfo", t, zipup, zipdown);
	}

	/**
	 * 获取资源
	 */
	public String getResPageUrl(String t, boolean zipup, boolean zipdown)
	{
		return buildUrl("queryrespage", t, zipup, zipdown);
	}

	/**
	 * 构建请求地址。
	 * 
	 * @param action
	 *            资源名字名（如：登录?）
	 * @param t
	 *            t
	 * @param zipup
	 *            上传是否压缩
	 * @param zipdown
	 *            下载是否解压
	 * @return url
	 */
	public String buildUrl(String action, String t, boolean zipup, boolean zipdown)
	{
		StringBuilder url = new StringBuilder();
		url.append(getBaseUrl());
		url.append(action);
		url.append(".aspx?");
		url.append("t=");
		url.append(t);
		if(zipup)
		{
			url.append("&zipup=1");
		}
		if(zipdown)
		{
			url.append("&zipdown=1");
		}
		return url.toString();
	}

	/**
	 * 构建请求地址。
	 * 
	 * @param action
	 *            资源名字名（如：登录?）
	 * @param t
	 *            t
	 * @param zipup
	 *            上传是否压缩
	 * @param zipdown
	 *            下载是否解压
	 * @return url
	 */
	public String buildV5Url(String action, String t, boolean zipup, boolean zipdown)
	{
		StringBuilder url = new StringBuilder();
		url.append(getBaseUrl());
		url.append("v5/");
		url.append(action);
		url.append("?t=");
		url.append(t);
		if(zipup)
		{
			url.append("&zipup=1");
		}
		if(zipdown)
		{
			url.append("&zipdown=1");
		}
		return url.toString();
	}
}
