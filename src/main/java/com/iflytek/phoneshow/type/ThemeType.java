package com.iflytek.phoneshow.type;

/**
 * Kind of a theme; theme.json stores the ordinal.
 */
public enum ThemeType {
	VIDEO, SINGLE_IMAGE, MULTI_IMAGE;

	public static ThemeType getByValue(int value) {
		for (ThemeType type : values()) {
			if (type.ordinal() == value) {
				return type;
			}
		}
		return null;
	}
}
