/*
 * Paged response that lists SmartCallBaseInfo items; the paging fields total, pcount, pindex and
 * hsmore come from the base class.
 */
package com.iflytek.phoneshow.module.res.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.phoneshow.model.BaseSmartCallPageResult;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;

import java.util.ArrayList;

public class SmartCallResListResult extends BaseSmartCallPageResult {
	public ArrayList<SmartCallBaseInfo> data;

	@JSONField(serialize = false)
	@Override
	public String toString() {
		// Prints the item list with the paging fields for logs; each item is printed by
		// SmartCallBaseInfo.toString.
		return "SmartCallResListResult{" +
		        "data=" + data +
		        ", total='" + total + '\'' +
		        ", pcount='" + pcount + '\'' +
		        ", pindex='" + pindex + '\'' +
		        ", hsmore='" + hsmore + '\'' +
		        '}';
	}
}
