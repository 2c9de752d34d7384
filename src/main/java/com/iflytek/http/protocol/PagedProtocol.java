package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolParams;

/**
 * Paging arguments are held as text exactly as they will be sent.
 */
public abstract class PagedProtocol extends HttpProtocol
{
	protected String pageIndex;
	protected String pageSize;
	protected String pageId;

	/**
	 * Gets the page index.
	 * 
	 * @return the page index
	 */
	public final String getPageIndex()
	{
		return pageIndex;
	}

	/**
	 * Sets the page index.
	 * 
	 * @param pageIndex
	 *            the new page index
	 */
	public final void setPageIndex(String pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	/**
	 * Sets the page index.
	 * 
	 * @param pageIndex
	 *            the new page index
	 */
	public final void setPageIndex(int pageIndex)
	{
		// Stores the decimal text, e.g. 2 becomes "2".
		this.pageIndex = String.valueOf(pageIndex);
	}

	/**
	 * Gets the page size.
	 * 
	 * @return the page size
	 */
	public final String getPageSize()
	{
		return pageSize;
	}

	/**
	 * Sets the page size.
	 * 
	 * @param pageSize
	 *            the new page size
	 */
	public final void setPageSize(String pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * Sets the page id.
	 * 
	 * @param pageId
	 *            the new page id
	 */
	public final void setPageId(String pageId)
	{
		this.pageId = pageId;
	}

	/**
	 * Gets the page id.
	 * 
	 * @return the page id
	 */
	public final String getPageId()
	{
		return pageId;
	}

	/**
	 * 填充分页参数
	 */
	protected final ProtocolParams fillParams(ProtocolParams params)
	{
		// The request key is "pagesize" while the response field is "pgsize". Values never set are
		// passed as null.
		params.addStringParam("page", getPageIndex());
		params.addStringParam("pgid", getPageId());
		params.addStringParam("pagesize", getPageSize());
		return params;
	}
}
