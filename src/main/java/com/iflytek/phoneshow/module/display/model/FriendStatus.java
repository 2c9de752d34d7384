package com.iflytek.phoneshow.module.display.model;

/**
 * 可能的关系
 * 
 */
public interface FriendStatus {
	/**
	 * 未看
	 */
	int STATUS_NOT_SEEN = 0;
	/**
	 * 已看
	 */
	int STATUS_SEEN = 1;
}
