/*
 * A system notice built from a type, a format string and an optional account, read from JSON or
 * XML. format and formatNoClick replace the "{0}" placeholder with the account's display name, or
 * with a given default. format also marks that name with a colour span and, except on the listed
 * device models, a clickable span that forwards to a supplied listener. Both return null until a
 * type is set.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.PhoneNumberUtil;
import com.iflytek.voiceshow24.R;
import com.iflytek.xml.XmlTagReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Sysnote implements Serializable {

	private static final long serialVersionUID = -3484085788771978883L;
	
	/**系统提示通知ID*/
	public static final String TYPE_01 = "1";
	public static final String TYPE_02 = "2";
	public static final String TYPE_03 = "3";
	public static final String TYPE_04 = "4";
	public static final String TYPE_05 = "5";
	public static final String TYPE_06 = "6";
	public static final String TYPE_07 = "7";
	public static final String TYPE_08 = "8";
	public static final String TYPE_09 = "9";
	public static final String TYPE_10 = "10";
	
	/**这些机型上不使用可点击的超链接*/
	public static final String[] SYSNOTE_BUG_MODELS = {"U8832D","TCL_W969"};
		
	//系统提示类型
	private String mType;
	//系统提示格式内容
	private String mFormat;
	//格式中{0}处显示的账户信息
	private AccountInfo mAuthorInfo;
	
	public Sysnote() {
		
	}
	
	/**
	 * Each field is set only if its key is present, so an absent key leaves that field null.
	 */
	public Sysnote(JSONObject item) {
		if (item.containsKey("type"))
			mType = item.getString("type");
		if (item.containsKey("format"))
			mFormat = item.getString("format");
		if (item.containsKey("param"))
			mAuthorInfo = new AccountInfo(item.getJSONObject("param"));
	}
	
	//当前设备型号是否在SYSNOTE_BUG_MODELS中
	public final static boolean isSysNodeBugModel(){
		// Compares Build.MODEL case-insensitively against each listed model.
		boolean result = false;
		int size = SYSNOTE_BUG_MODELS.length;
		for (int i = 0; i < size; i++) {
			if(SYSNOTE_BUG_MODELS[i].equalsIgnoreCase(Build.MODEL)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns null when no type or no format is set, and the plain format text when the format has
	 * no "{0}".
	 */
	public CharSequence format(final Context context, String defaultNick, final View.OnClickListener listener, final View userData){
		CharSequence result = null;
		if (mType == null)
			return result;
		String nick = null;
		if (mAuthorInfo != null) {
			nick = mAuthorInfo.mNickName;
			// When there is no nickname, falls back to a display form of the account, but only if
			// the account type is "1" and the account has exactly 11 characters.
			if(nick == null && "1".equals(mAuthorInfo.mAccType) && mAuthorInfo.mAccount != null && mAuthorInfo.mAccount.length() == 11){
				nick = PhoneNumberUtil.toDisplayName(mAuthorInfo.mAccount);
			}
		}
		if (mFormat != null) {
			int start = mFormat.indexOf("{0}");
			if (start >= 0) {
				if (nick == null) {
					if (defaultNick == null)
						defaultNick = "";
				} else {
					defaultNick = nick;
				}
				// The spans cover the name at the first "{0}". For example, format "{0} liked it"
				// with nick "Amy" gives the text "Amy liked it" and spans from 0 to 3. replace
				// swaps every "{0}", but only the first is styled.
				int end = start + defaultNick.length();
				String text = mFormat.replace("{0}", defaultNick);
				SpannableString ss = new SpannableString(text);
				// On the listed models the clickable span is left out, but the colour span below
				// is still applied.
				if(!isSysNodeBugModel()){
					ss.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							// The listener receives userData, not the tapped widget.
							listener.onClick(userData);
						}
					}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				ss.setSpan(
						new ForegroundColorSpan(
								context.getResources().getColor(
										R.color.dym_workauthor_nick)), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				result = ss;
			} else {
				result = mFormat;
			}
		}
		return result;
	}
	
	/**
	 * Chooses and substitutes the name exactly as format does, but returns plain text with no
	 * spans.
	 */
	public String formatNoClick(final Context context,String defaultNick){
		String result = null;
		if (mType == null)
			return result;
		String nick = null;
		if (mAuthorInfo != null) {
			nick = mAuthorInfo.mNickName;
			if(nick == null && "1".equals(mAuthorInfo.mAccType) && mAuthorInfo.mAccount != null && mAuthorInfo.mAccount.length() == 11){
				nick = PhoneNumberUtil.toDisplayName(mAuthorInfo.mAccount);
			}
		}
		if (mFormat != null) {
			int start = mFormat.indexOf("{0}");
			if (start >= 0) {
				if (nick == null) {
					if (defaultNick == null)
						defaultNick = "";
				} else {
					defaultNick = nick;
				}
				result = mFormat.replace("{0}", defaultNick);
			} else {
				result = mFormat;
			}
		}
		return result;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getFormat() {
		return mFormat;
	}

	public AccountInfo getAuthorInfo() {
		return mAuthorInfo;
	}

	public void setAuthorInfo(AccountInfo mAuthorInfo) {
		this.mAuthorInfo = mAuthorInfo;
	}

	/**
	 * Reads type, format and a param account until the close of endTag or document end. param is
	 * handed to AccountInfo.parse with its own tag name as the end tag.
	 */
	public static Sysnote parse(XmlPullParser parser, String endTag)
			throws XmlPullParserException, IOException {
		Sysnote sysnote = new Sysnote();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (name == null) {
				eventType = parser.next();
				continue;
			}
			if (eventType == XmlPullParser.START_TAG) {
				if ("type".equalsIgnoreCase(name)) {
					sysnote.setType(XmlTagReader.readTagText(parser, name));
				} else if ("format".equalsIgnoreCase(name)) {
					sysnote.mFormat = XmlTagReader.readTagText(parser, name);
				} else if ("param".equalsIgnoreCase(name)) {
					AccountInfo account = AccountInfo.parse(parser, name);
					sysnote.setAuthorInfo(account);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (endTag.equalsIgnoreCase(name)) {

					return sysnote;
				}
			}
			eventType = parser.next();
		}
		return sysnote;
	}
}
