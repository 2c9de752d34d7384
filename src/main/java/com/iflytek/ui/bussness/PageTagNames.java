/*
 * Returns fixed page-tag strings; only the category tag depends on its argument.
 */
package com.iflytek.ui.bussness;

public class PageTagNames {
	
	/**
	 * Adds the prefix "cat_" to the name; by Java string concatenation, a null name gives
	 * "cat_null".
	 */
	public static final String getCategoryTag(String btnName) {
		return "cat_" + btnName;
	}
	
	public static final String getMypageUpdateTag() {
		return "mypage_update";
	}
	
	public static final String getOperateMoreTag() {
		return "operate_more";
	}
	
	public static final String getNewTag() {
		return "new";
	}
	
	public static final String getSearchTag() {
		return "search";
	}
	
	public static final String getUserWorkTag() {
		return "userwork";
	}
	
	public static final String getLoveWorkTag() {
		return "lovework";
	}
	
	public static final String getDetailTag() {
		return "detail";
	}
	
	public static final String getDefaultTag() {
		return "default";
	}
}
