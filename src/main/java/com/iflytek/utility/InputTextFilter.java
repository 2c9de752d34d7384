/*
 * Filters edits to a text field so the text stays within maxLength. Length is counted per
 * countMode: 1 is full-width length, 2 is Chinese char count, and anything else is plain length.
 * Characters matching the inherited filterPattern are stripped from new input, and a max-length
 * tip may be toasted. Each call works on the existing text minus the replaced range, and returns
 * only the part of the new input that fits.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.widget.Toast;

import com.iflytek.common.util.ChineseLengthUtil;
import com.iflytek.voiceshow24.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputTextFilter extends BaseTextFilter {

	protected int maxLength = 10;
	protected int countMode = 2;
	protected Context context;
	public InputTextFilter(Context context){
		this.context = context;
		// tipHandler is set by its field initializer before this body runs; the message resets
		// tipsEnabled to true after 500 ms, overriding any setTipsEnabled(false) made before then.
		tipHandler.sendEmptyMessageDelayed(0, 500);
	}
	private boolean tipsEnabled = true;
	public void setTipsEnabled(boolean enabled){
		tipsEnabled = enabled;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		String curText = "";
		if (dest != null) {
			// Example: dest "abcd" with dstart 1 and dend 3 leaves "ad".
			curText = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
		}
		
		if (source == null) {
			source = "";
		}
		
		int curSize = countChars(curText);
		String ret ;
		if (curSize > maxLength) { //已经超过最大值,不在处理
			if(tipsEnabled){
				String prompt = String.format(context.getString(R.string.max_input_tip), maxLength);
				Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
			}
			ret = "";
		}
		else if (curSize == maxLength ){ 
			
			ret = "";
			// At exactly the limit all input is rejected, but the tip shows only when the new
			// source counts above zero, so deletions stay silent.
			if(tipsEnabled&& countChars(source.toString()) > 0) {
				// new input chars to input area, just tips
				String prompt = String.format(context.getString(R.string.max_input_tip), maxLength);
				Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
			} 
		} else { //没有超过最大值时
			String newText = source.toString();
			Pattern p = Pattern.compile(filterPattern);
			Matcher m = p.matcher(newText);
			if (trimEnabled) {
				newText = m.replaceAll("").trim();
			}

			ret = trimEnabled ? newText : m.replaceAll("");
			// The new part is appended after curText and cut to fit. replaceFirst then drops the
			// first occurrence of curText, leaving only the accepted new characters.
			ret = truncateToLength(curText + ret.toString(), maxLength);
			//去除掉原文本中的字符，只返回新输入的部分
			ret = ret.replaceFirst(Pattern.quote(curText), "");
		}
		
		return ret;
	}
	
	private int countChars(String str) {
		int cnt = 0;
		if (countMode == 1) {
			cnt = ChineseLengthUtil.getFullWidthLength(str);
		} else if (countMode == 2) {
			cnt = ChineseLengthUtil.getChineseCharCount(str);
		} else {
			cnt = str.length();
		}
		return cnt;
	}
	
	public void setMaxLength(int len) {
		maxLength = len;
	}

	protected String truncateToLength(String str, int length) {
		if (StringUtils.isEmpty(str)) {
			return "";
		}
		
		if (countChars(str) > length) {
			
			if(tipsEnabled){
				String prompt = String.format(context.getString(R.string.max_input_tip), maxLength);
				Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
			}
			//对于超长的字符串，进行裁剪
			boolean need = true;
			// Trailing characters are dropped one at a time until getChineseCharCount fits,
			// whatever countMode is.
			while (need) {
				str = str.substring(0, str.length() - 1);
				if(ChineseLengthUtil.getChineseCharCount(str) <= length){
					need = false;
				}

			} 
		}
		return str;
	}
	
	private Handler tipHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				tipsEnabled = true;
				break;
			}
		}
	};
}
