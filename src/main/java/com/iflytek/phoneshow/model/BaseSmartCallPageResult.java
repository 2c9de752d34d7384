/*
 * Base result for paged responses, parsed from JSON. Besides retcode and retdesc it carries paging
 * counters and the hsmore flag; success means retcode is exactly "0000".
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.StringUtils;
import com.iflytek.framework.http.HttpResponse2;

import java.io.Serializable;

/**
 * 分文结果基类
 *
 */
public class BaseSmartCallPageResult extends HttpResponse2 implements Serializable {
	public String retcode;
	public String retdesc;
	public int total;//总数
	public int pcount;//总量
	public int pindex;
	public String hsmore;//是否有更多（1：有）

	/**
	 * 请求是否成功
	 */
	@Override
	@JSONField(serialize = false)
	public boolean requestSuc(){
		return "0000".equals(retcode);
	}
	
	/**
	 * 是否有更多
	 */
	@JSONField(serialize = false)
	public boolean hasMore(){
		// Only the exact string "1" counts; null, blank or any other value means no more pages.
		return !StringUtils.isBlank(hsmore) && hsmore.equals("1");
	}
	
	@JSONField(serialize = false)
	public void merge(BaseSmartCallPageResult result){
		pcount=result.pcount;
		pindex=result.pindex;
		hsmore=result.hsmore;
	}
}
