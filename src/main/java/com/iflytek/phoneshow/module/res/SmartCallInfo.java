/*
 * Full video ringtone record that adds channel limits, a ring number and URLs to the base info.
 * Its helpers for price and channel checks are kept out of JSON output.
 */
package com.iflytek.phoneshow.module.res;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.CollectionUtil;

import java.util.List;

/**
 * 视频铃音
 */
public class SmartCallInfo extends SmartCallBaseInfo {
	public String channels; // 可用渠道，以"|"分隔
	public String ringno;
	public String ringurl;
	public List<String> rsurl;
	@JSONField(serialize = false)
	public String ringtitle;
	@JSONField(serialize = false)
	public String ringsinger;

	@JSONField(serialize = false)
	public boolean isFree() {
		// Free when ptype is PRICE_TYPE_FREE_LIMIT (1) or PRICE_TYPE_FREE (4); normal and
		// discounted prices count as not free.
		return (1 == ptype || 4 == ptype);
	}

	/**
	 * 是否包含某个渠道
	 *
	 * @param channelID 渠道号
	 * @return 包含返回true，不包括false
	 */
	@JSONField(serialize = false)
	public boolean containsChannel(String channelID) {
		//为空、“0”或“0|”时表示所有渠道可用
		if (TextUtils.isEmpty(channels) || "0".equals(channels) || "0|".equals(channels)) {
			return true;
		}
		// Otherwise channels is split on "|": with "12|34", the ID "34" matches and "5" does not,
		// and an empty channelID never matches.
		return TextUtils.isEmpty(channelID) ? false : CollectionUtil.contains(channels.split("\\|"), channelID);
	}
}
