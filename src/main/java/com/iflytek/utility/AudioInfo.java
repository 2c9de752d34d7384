/*
 * Holds one audio entry (name, singer, path) and derives pinyin keys from the name for sorting,
 * grouping and search. setName computes the keys only when asked to. compareTo orders entries by
 * the sort key, and isMatch looks for a query inside the name or the full pinyin. The NameValue
 * constructor and setAudioNameAndPath set name and path without touching the pinyin keys.
 */
package com.iflytek.utility;

import com.iflytek.common.util.ringsetter.NameValue;
import com.iflytek.ui.viewentity.SelectMusicAdapter;

import java.io.Serializable;
import java.util.Locale;

public class AudioInfo implements SelectMusicAdapter.SelectAudioDataModel, Serializable, Comparable<AudioInfo>{

	private static final long serialVersionUID = 1L;
	private String mFirstChar = ""; // 首字母
	private String mFullPY = ""; // 读音的全拼
	private String mPrefixPY = ""; // 各拼音的首字首母
	private String mSortPy = ""; 
	public String mName = null;
	public String mSinger = null;
	public String mPath = null;

	public AudioInfo() {
	}
	
	public AudioInfo(NameValue value) {
		if(value != null){
			mName = value.key;
			mPath = value.value;
		}
	}
	
	public void setName(String name,boolean usePinYin){
		mName = name;
		// With pinyin off or a null name, the previous keys are kept; a fresh instance leaves them
		// as empty strings.
		if (mName == null || !usePinYin) {
			return;
		}
		int length = mName.length();
		
		mFullPY = PinyinUtils.toPinyin(mName, "");
		if(mFullPY != null){
			mFullPY = mFullPY.toUpperCase(Locale.getDefault());
			
			mSortPy = mFullPY;
			if(mSortPy.length() == 0){
				mSortPy = "#";
				mFirstChar = "#";
			}else{
				// Example: full pinyin "(ABC" gives first char "(" and sort key "#ABC"; since '#'
				// sorts below digits and letters, such names come first.
				char c = mSortPy.substring(0, 1).charAt(0);
				mFirstChar = String.valueOf(c);
				if(!PinyinUtils.isLetter(c) && !PinyinUtils.isDigit(c)){
					mSortPy = mSortPy.substring(1);
					mSortPy = "#" + mSortPy;
				}
			}	
		}

		// 获取姓名中每个字的首个读音的首字母
		String temp = null;
		mPrefixPY = "";
		// Each character is converted on its own, and only the first letter of each result is
		// appended.
		for (int i = 0; i < length; ++i) {
			temp = PinyinUtils.toPinyin(mName.substring(i, i + 1), "");
			if (temp != null && temp.length() >= 1) {
				mPrefixPY += temp.substring(0, 1);
			}
		}
		if(mPrefixPY != null)
			mPrefixPY = mPrefixPY.toUpperCase(Locale.getDefault());
	}

	public void setAudioNameAndPath(NameValue value) {
		if(value != null){
			mName = value.key;
			mPath = value.value;
		}
	}

	public String getFirstChar() {
		return mFirstChar;
	}

	@Override
	public String getTitle() {
		return mName;
	}

	public String getSortPy() {
		return mSortPy;
	}

	public String getFullPinYin() {
		return mFullPY;
	}

	@Override
	public int compareTo(AudioInfo info) {
		if (this == info) {
			return 0;
		}
		int compare = 1;
		if (null == info) {
			return compare;
		} else {
			if (null == mSortPy) {
				return -1;
			} else if (null != info.mSortPy) {
				compare = mSortPy.trim().compareTo(info.mSortPy.trim());
			}
		}
		return compare;
	}

	/**
	 * The query is trimmed but not upper-cased, while the fields are, so lowercase ASCII letters
	 * in the query never match.
	 */
	public boolean isMatch(String text) {
		if (null == text) {
			return false;
		}
		boolean match = false;
		text = text.trim();
		if (null != mName) {
			match = mName.trim().toUpperCase().contains(text);
		}
		if (!match) {
			if (null != mFullPY) {
				match = mFullPY.trim().toUpperCase().contains(text);
			}
		}
		return match;
	}
	
}
