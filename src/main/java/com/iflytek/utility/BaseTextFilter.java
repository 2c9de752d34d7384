/*
 * Holds the pattern and trim flag that subclass filters read; setFilterPattern turns null into "".
 */
package com.iflytek.utility;

import android.text.InputFilter;

/**
 * An input filter that drops the characters matching its pattern.
 */
public abstract class BaseTextFilter implements InputFilter {

	/** regular expression of the characters to drop; "" drops none */
	protected String filterPattern = "";
	/** whether the kept text is also trimmed */
	protected boolean trimEnabled = false;

	public void setFilterPattern(String pattern) {
		filterPattern = pattern == null ? "" : pattern;
	}
}
