/*
 * Stores one static title-bar height, which is 0 until setTitleHeight is called.
 */
package com.iflytek.control;

/**
 * Height (px) of the title bar of the activity pages, published once it is laid out.
 */
public class TitleBarMetrics {

	private static int titleHeight;

	public static void setTitleHeight(int height) {
		titleHeight = height;
	}
}
