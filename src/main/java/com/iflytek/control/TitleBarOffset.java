/*
 * Keeps one static offset value, which is 0 until setOffset is first called.
 */
package com.iflytek.control;

/**
 * Bottom edge (px from the window top) of the current screen's title bar, published by the
 * screen for views that position themselves below it.
 */
public class TitleBarOffset {

	private static int offset;

	public static void setOffset(int value) {
		offset = value;
	}
}
