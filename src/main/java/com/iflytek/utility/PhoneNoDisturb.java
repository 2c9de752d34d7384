/*
 * Holds the quiet-window setting as public fields and serializes with a fixed serialVersionUID, so
 * a stored setting reads back as long as the fields stay compatible. The constructor sets only the
 * white list and the window; mWorking starts false and mRepeatEnable starts true.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 免打扰设置: while it is working, calls that ring inside the daily quiet window
 * (mStartHour:mStartMinute to mEndHour:mEndMinute, possibly across midnight) are muted, except
 * numbers of the white list (number to name) and, with mRepeatEnable, a number calling again
 * within 3 minutes.
 */
public class PhoneNoDisturb implements Serializable {

	private static final long serialVersionUID = 2915316364384427531L;

	public boolean mWorking = false;
	public boolean mRepeatEnable = true;
	public Map<String, String> mWhiteMap;
	public int mStartHour;
	public int mStartMinute;
	public int mEndHour;
	public int mEndMinute;

	public PhoneNoDisturb(Map<String, String> whiteMap, int startHour, int startMinute, int endHour, int endMinute) {
		// A null white list becomes an empty map, so a new object never starts with a null
		// mWhiteMap.
		mWhiteMap = whiteMap == null ? new HashMap<String, String>() : whiteMap;
		mStartHour = startHour;
		mStartMinute = startMinute;
		mEndHour = endHour;
		mEndMinute = endMinute;
	}

	/**
	 * @return whether the window's times are real times of day
	 */
	public boolean isValid() {
		// Hours 0 to 23 and minutes 0 to 59 pass, so 23:59 is valid and 24:00 is not. A start
		// equal to the end also passes.
		return mStartHour >= 0 && mStartHour < 24 && mEndHour >= 0 && mEndHour < 24 && mStartMinute >= 0
				&& mStartMinute < 60 && mEndMinute >= 0 && mEndMinute < 60;
	}
}
