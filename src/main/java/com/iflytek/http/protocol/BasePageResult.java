/*
 * Holds the paging details of a list reply (page id, page count, total, page size, page index and
 * a more-pages flag) next to the status fields inherited from BaseResult. fastjson maps each field
 * from the short key in its annotation. merge copies a newer page's paging and status fields onto
 * this object, and hasMore combines the page position with the server's flag.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @ClassName: BasePageResult
 * @Description: 分页返回结果的基类
 * 
 */
public class BasePageResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/** 页面id */
	@JSONField(name = "pgid")
	public String pageId;

	/** 页面总数 */
	@JSONField(name = "pcount")
	public int pageCount;

	/** 资源记录总数 */
	@JSONField(name = "total")
	public int total = -1;

	/** 分页记录数 */
	@JSONField(name = "pgsize")
	public int pageSize;

	/** 下标,第几页 */
	@JSONField(name = "page")
	public int pageIndex;

	/** 是否有下一页 */
	@JSONField(name = "hasmore")
	public String hasMore;

	/**
	 * 获取是否第一页
	 */
	public boolean isFirstPage()
	{
		// Index 0 counts as the first page, so page indexes here are zero-based.
		return pageIndex == 0;
	}

	/**
	 * A null argument leaves this object unchanged. Otherwise every paging field is overwritten,
	 * including total even when the source still holds -1. Of the inherited fields, only
	 * returnCode, returnDesc and status are copied; mAddMoney and the tag keep their current
	 * values.
	 */
	public void merge(BasePageResult res)
	{
		if(null != res)
		{
			this.pageId = res.pageId;
			this.pageCount = res.pageCount;
			this.total = res.total;
			this.pageSize = res.pageSize;
			this.pageIndex = res.pageIndex;
			this.hasMore = res.hasMore;

			this.returnCode = res.returnCode;
			this.returnDesc = res.returnDesc;
			this.status = res.status;
		}
	}

	/**
	 * 总数递减
	 */
	public void decreaseTotal()
	{
		// The guard stops total from going below 0 and leaves the -1 "never set" value alone. For
		// example, 1 becomes 0 and then stays 0.
		if(total >= 1)
		{
			total--;
		}
	}

	public void setPageId(String pageId)
	{
		this.pageId = pageId;
	}

	public String getPageId()
	{
		return pageId;
	}

	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public int getTotal()
	{
		return total;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public boolean hasMore()
	{
		// Either test is enough. With pageIndex 2 and pageCount 3 the first test is 2 < 2, which
		// is false, so the result depends on hasMore being "1". With pageCount 0 the first test is
		// 0 < -1, which is also false.
		return pageIndex < pageCount - 1 || "1".equals(hasMore);
	}

	public void setHasMore(String hasMore)
	{
		this.hasMore = hasMore;
	}

	public String getHasMore()
	{
		return hasMore;
	}
}
