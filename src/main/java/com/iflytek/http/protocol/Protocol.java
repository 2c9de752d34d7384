package com.iflytek.http.protocol;

/**
 * 
 * 协议接口类
 * 
 */
public abstract class Protocol
{
	protected String url;
	protected int tag;
	private boolean cacheable = true;

	/**
	 * 设置是否进行报文加密
	 * 
	 * @return true进行报文加密, false不进行报文加密，默认false
	 */
	public boolean needsEncryption()
	{
		// Subclasses returning true make RequestFactory turn off both upload and download
		// compression and derive the key with the encryption flag set.
		return false;
	}

	/**
	 * Sets the cacheable.
	 * 
	 * @param cacheable
	 *            the new cacheable
	 */
	public void setCacheable(boolean cacheable)
	{
		this.cacheable = cacheable;
	}

	/**
	 * 空实现
	 * @param url
	 */
	public void setUrl(String url)
	{

	}

	/**
	 * 获取协议地址
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * 获取协议tag
	 */
	public int getTag()
	{
		return tag;
	}

	/**
	 * 设置协议Tag
	 * @param tag
	 */
	public void setTag(int tag)
	{
		this.tag = tag;
	}

	/**
	 * 抽象方法，创建请求
	 * @return 请求
	 */
	public abstract BaseRequest createRequest();

	public abstract String buildBody();

}
