/*
 * An InputFilter for an EditText that rejects edits pushing the text past a maximum length,
 * measured according to the mode, and then strips unwanted characters from the inserted text.
 * Android calls filter on each edit with the new source and the current dest; returning an empty
 * string drops the insertion, while returning source keeps it unchanged.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputLimitFilter implements InputFilter{

	private boolean showToast = true;
	private int maxLength;
	/**
	 * 1 and 2 select the counting rules of ChineseLengthUtil; any other value counts plain
	 * characters.
	 */
	private int mode;
	private EditText editText;
	private Context context;
	/**
	 * Characters matched by this pattern are removed from inserted text when no regex is set.
	 */
	private String filterPattern = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].-]";
	private String backslashPattern = "\\\\";
	/**
	 * When true, filtered results are trimmed of surrounding whitespace.
	 */
	private boolean trimResult = true;
	
	/**
	 * When non-blank, this regex replaces the default character filtering.
	 */
	private String regex;
	private boolean enabled = true;
	
	/**
	 * 输入过滤器
	 * @param editText 输入文本状态EditText
	 * @param context 上下文
	 * @param mode 用于确定过滤模式 1、2 分别确定中文字算1或2
	 * @param maxLength EditText允许输入的最大字符数
	 */
	public InputLimitFilter(EditText editText, Context context,int mode,int maxLength){
		this.editText = editText;
		this.context = context;
		if(editText==null|| context == null){
			throw new IllegalArgumentException("EditText和Context都不能为空");
		}
		this.maxLength = maxLength;
		this.mode = mode;
	}
	
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	/** 
	 * 如果enabled为true，会根据模式判断字符串的长度，如果系统输入字符串大于maxLength,则不允许继续输入. 
	 * 并且如果regex存在，注入的文本会被过滤掉正则表达式匹配的所有部分。
	 * 
	 * 如果enabled为false，仅在trimResult为false时进行trim()操作
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String input = source.toString();
		String text = dest.toString();
		if(text!=null){
			// The text as it would read after the edit is built by replacing dest's span from
			// dstart to dend with the source, e.g. dest "abc", dstart 1, dend 2 and source "xy"
			// give "axyc".
			input = text.substring(0, dstart) + input + text.substring(dend);
		}
		int length = input.length();
		if(this.mode==1){//中文模式，每输入一个字算一个字长度
			length = ChineseLengthUtil.getChineseCharCount(input);
		}else if(this.mode==2){//全角模式，中文字算2个长度
			length = ChineseLengthUtil.getFullWidthLength(input);
		}
		// The length check runs even when filtering is disabled, and an edit that is too long is
		// dropped entirely, not cut to fit.
		if(length>maxLength){
			if(showToast){
				String hintText = String.format("你最多只能输入%d个字", maxLength);
				Toast.makeText(this.context, hintText, Toast.LENGTH_SHORT).show();			
			}
			return "";
		}
		
		if(!enabled){
			// Disabled filtering returns source trimmed only when trimResult is false, and
			// unchanged otherwise.
			if(!trimResult)
				return source.toString().trim();
			else
				return source;
		}
		
		if(StringUtils.isNotBlank(this.regex)){
			// Blank source returns an empty string: a deletion still goes through, while inserted
			// spaces are dropped.
			if(StringUtils.isBlank(source)){
				return "";
			}
			CharSequence newStr = source.toString();
			Pattern pattern = Pattern.compile(this.regex);
			Matcher matcher = pattern.matcher(newStr);
			if (trimResult) {
				newStr = matcher.replaceAll("").trim();
			} else {
				newStr = matcher.replaceAll("");
			}
			return newStr;
		}
		
		String newStr = source.toString();
		
		CharSequence returnStr = source;
		
		//过滤特殊字符
		Pattern pattern = Pattern.compile(filterPattern);
		Matcher matcher = pattern.matcher(newStr);
		newStr = matcher.replaceAll("");
		
		//过滤 \
		pattern = Pattern.compile(backslashPattern);
		matcher = pattern.matcher(newStr);
		newStr = matcher.replaceAll("");
		
		// When nothing was removed, source is returned untouched and keeps its spans; otherwise
		// the stripped text, trimmed if trimResult is set, replaces it.
		if(!source.toString().equalsIgnoreCase(newStr)){
			if(trimResult){
				returnStr = newStr.trim();
			}else{
				returnStr = newStr;
			}
		}
		return returnStr;
	}
}
