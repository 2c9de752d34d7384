/*
 * Task priorities; PriorityExecutor runs lower ordinals first, so UI_TOP goes first and BG_LOW
 * last.
 */
package com.iflytek.http.downloader;

public enum Priority {
	UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW
}
