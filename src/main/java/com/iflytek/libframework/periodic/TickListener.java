/*
 * Callback that UpdatePhoneShowTickReceiver invokes for each system time-tick broadcast.
 */
package com.iflytek.libframework.periodic;

public interface TickListener {
	/**
	 * 系统时间刷新
	 */
	void onTick();
}
