/*
 * Represents one phone contact together with its network show state, for listing and sorting
 * contacts. Only the id, phone, name and ringtone fields are written by fastjson; the photo,
 * pinyin, friend data, show record and download state are marked as not serialized. Sorting puts
 * contacts that have server friend data first, then orders them by pinyin initial.
 */
package com.iflytek.phoneshow.module.display.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.phoneshow.netshow.NetShowBean;

import java.io.Serializable;

public class Contacters implements Serializable, Comparable<Contacters> {
	/** 未设置 */
	public static final int STATUS_NONE = 0;
	/** 已浏览 */
	public static final int STATUS_SEE = 1;
	/** 有最新的网络秀 */
	public static final int STATUS_UPDATE = 2;
	/** 正在下载网络秀 */
	public static final int STATUS_DOWNLOADING = 3;
	/** 等待下载 */
	public static final int STATUS_PENDING = 4;
	/** 下载失败 */
	public static final int STATUS_DOWNLOAD_ERROR = 5;

	public String contactId;
	public String phone;
	public String name;
	public String ringtoneName;
	public String ringtonePath;

	/** 非必须 */
	@JSONField(serialize = false)
	public String photoUri;
	@JSONField(serialize = false)
	public String pinyin;

	@JSONField(serialize = false)
	public SmartCallFriend smartCallFriend;
	@JSONField(serialize = false)
	public NetShowBean netShowBean;
	/** 下载秀的状态 */
	@JSONField(serialize = false)
	public int status = STATUS_NONE;
	/**
	 * 是否是新添加的联系人
	 */
	@JSONField(serialize = false)
	public boolean isNewUpdated = false;

	/** 下载进度 */
	@JSONField(serialize = false)
	public int downloadProgress;

	public Contacters() {

	}

	/**
	 * Returns true when the trimmed key is a substring of the uppercased name, the trimmed phone
	 * or the uppercased pinyin, checked in that order. A null key never matches. For example, the
	 * name "Li Lei" becomes "LI LEI", so the key "LI" matches.
	 */
	public boolean isMatch(String key) {
		boolean result = false;
		if (key != null) {
			String keyUpper = key.trim();
			if (name != null) {
				String nameUpper = name.trim().toUpperCase();
				if (nameUpper.contains(keyUpper)) {
					result = true;
				}
			}
			if (!result && phone != null) {
				String phoneUpper = phone.trim();
				if (phoneUpper.contains(keyUpper)) {
					result = true;
				}
			}
			if (!result && pinyin != null) {
				String pinyinUpper = pinyin.trim().toUpperCase();
				if (pinyinUpper.contains(keyUpper)) {
					result = true;
				}
			}
		}
		return result;
	}

	public Contacters(String contactId, String phone, String name,
			String photoUri, String ringtoneName, String ringtonePath) {
		super();
		this.contactId = contactId;
		this.phone = phone;
		this.name = name;
		this.photoUri = photoUri;
		this.ringtoneName = ringtoneName;
		this.ringtonePath = ringtonePath;
	}

	@Override
	public int compareTo(Contacters another) {
		int result = 0;
		// Having a SmartCallFriend counts as 1 and having none as 0, and the higher value sorts
		// first: when only this contact has a friend, the result is -1.
		int smartCallFriendOrder = smartCallFriend != null ? 1 : 0;
		int anotherSmartCallFriendOrder = another.smartCallFriend != null ? 1
				: 0;
		/** 有网络秀的排前面 */
		if (smartCallFriendOrder != anotherSmartCallFriendOrder) {
			result = smartCallFriendOrder > anotherSmartCallFriendOrder ? -1
					: 1;
		} else {
			// Null pinyin sorts before any non-null pinyin, and two nulls compare equal.
			if (pinyin == null && another.pinyin == null) {
				result = 0;
			} else if (another.pinyin == null) {
				result = 1;
			} else if (pinyin == null) {
				result = -1;
			} else {
				String pinyinFirst = pinyin.substring(0, 1);
				String anotherPinyinFirst = another.pinyin.substring(0,
						1);
				// Only the first character is compared, and "#" goes last: "ZHANG" against "#12"
				// gives -1, and "LI" against "LIU" gives 0.
				if (!"#".equals(pinyinFirst)
						&& "#".equals(anotherPinyinFirst)) {
					result = -1;
				} else if ("#".equals(pinyinFirst)
						&& !"#".equals(anotherPinyinFirst)) {
					result = 1;
				} else {
					result = pinyinFirst.compareTo(anotherPinyinFirst);
				}
			}
		}
		return result;
	}
}
