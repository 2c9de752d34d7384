/*
 * Models one contact for selection and search: name, phone numbers, carrier type, chosen ring, and
 * pinyin forms of the name that PinyinUtils fills through the PinyinConvertible setters. isMatch
 * looks for a query in the name, each number, the full pinyin and the word prefixes, in that
 * order. compareTo sorts by full pinyin.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ContactInfo implements PinyinUtils.PinyinConvertible, Serializable, Comparable<ContactInfo>{

	private static final long serialVersionUID = -3389924975965251201L;
	public static final int UNKNOWN = 0; // 未知运营商
	public static final int MOBILE = 1; // 移动用户
	public static final int UNICOM = 2; // 联通用户
	public static final int TELECOM = 3; // 电信用户
	public String mName;
	// 读音的全拼
	public String mFullPinYin;
	// 各拼音的首字母
	public String mWordPinYinPrefix;
	// 姓名首字读音首字母
	public String mNamePinYinPrefix;
	
	// 铃声名，记录用户选择的铃声名
	public String mRingName;
	// 铃声路径
	public String mRingPath;
	// 是否设置过振铃
	public boolean mHasSetRing = false;
	// 添加该联系人是否被选中
	public boolean mSelected = false;
	/**
	 * Holds one of UNKNOWN, MOBILE, UNICOM or TELECOM.
	 */
	public int mOptType = UNKNOWN;
	//显示号码
	public String mDisplayNumber;
	private String mId = null;
	// 联系人号码列表
	private List<String> mNumbers = new ArrayList<String>();
	private String mSortNameKey; //名字拼音的小写形式
	/**
	 * Stays null until setIsChecked is called.
	 */
	private Boolean mChecked; //判断此人是否选中
	
	public String getContactName() {
		return mName;
	}
	
	public void setContactName(String name) {
		mName = name;
		// The lowercase pinyin key is recomputed on every name change.
		mSortNameKey = PinyinUtils.toPinyin(mName, "").toLowerCase(Locale.getDefault());
	}
	
	/**
	 * Returns the list itself, so callers' edits change this contact.
	 */
	public List<String> getUserNumbers() {
		return mNumbers;
	}
	
	public void addUserNumber(String number) {
		mNumbers.add(number);
	}
	
	public Boolean getIsChecked() {
		return mChecked;
	}
	
	public void setIsChecked(Boolean check) {
		mChecked = check;
	}
	
	public void setId(String id) {
		this.mId = id;
	}
	
	public String getId() {
		return mId;
	}
	
	@Override
	public void setFullPinYin(String pinYin){
		mFullPinYin =pinYin;
	}
	@Override
	public void setAllWordsPrefix(String prefix){
		mWordPinYinPrefix = prefix;
	}
	
	@Override
	public void setPrefix(String prefix)
	{
		mNamePinYinPrefix = prefix;
	}

	/**
	 * The query is trimmed but not upper-cased while name and pinyin are, so lowercase ASCII
	 * letters can match only within numbers.
	 */
	public boolean isMatch(String text) {
		if (null == text) {
			return  false;
		}
		text = text.trim();
		boolean match = false;
		
		if (null != mName) {
			match = mName.trim().toUpperCase().contains(text);
		}
		
		if (!match) {
			if (null != mNumbers && !mNumbers.isEmpty()) {
				final int size = mNumbers.size();
				for (int i = 0; i< size; i++) {
					// A number hit returns at once; numbers are compared as stored, without case
					// change.
					if (mNumbers.get(i).trim().contains(text)) {
						return true;
					}
				}
			}
		}
		if (!match) {
			if (null != mFullPinYin) {
				match = mFullPinYin.trim().toUpperCase().contains(text);
			}
		}
		
		if (!match) {
			if (null != mWordPinYinPrefix) {
				match = mWordPinYinPrefix.trim().toUpperCase().contains(text);
			}
		}
		
		return match;
	}
	
	@Override
	public int compareTo(ContactInfo another) {
		if(this == null) return 0;
		if (another == null) return 1;
		// An empty own pinyin returns 0 against another empty one and -1 otherwise. A non-empty one against an empty one returns 1.
		if (StringUtils.isEmpty(mFullPinYin)) {
			return StringUtils.isEmpty(another.mFullPinYin) ? 0 : -1;
		}
		// When both are non-empty, the trimmed pinyin is compared lexicographically, e.g. "LI"
		// before "LIU".
		if (!StringUtils.isEmpty(another.mFullPinYin)) {
			return this.mFullPinYin.trim().compareTo(another.mFullPinYin.trim());
		}
		return 1;
	}
}
