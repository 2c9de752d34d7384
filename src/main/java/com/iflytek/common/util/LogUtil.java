/*
 * Forwards error, info and debug messages to android.util.Log under the caller's tag, gated on
 * debugMode or isDebugMode.
 */
package com.iflytek.common.util;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * classname:LogUtil describe:日志用的工具类，可发布到生产环境中
 */
@SuppressLint("SdCardPath")
public class LogUtil {

	/**
	 * With this field true and isDebugMode always returning true, every call reaches Log; output
	 * stops only if both are false.
	 */
	private static boolean debugMode = true;

	/**
	 * 判断程序是否在调试模式
	 * 
	 * @return
	 */
	private final static boolean isDebugMode() {
		return true;
	}

	/**
	 * 错误等级日志
	 * 
	 * @param tag
	 * @param content
	 */
	public static final void logError(String tag, String content) {
			if(debugMode||isDebugMode()){
				Log.e(tag, content);
			}
	}

	/**
	 * 消息等级日志
	 * 
	 * @param tag
	 * @param content
	 */
	public static final void logInfo(String tag, String content) {
		if(debugMode||isDebugMode()){
			  Log.i(tag, content);
			}
	}

	/**
	 * 调试等级日志
	 * 
	 * @param tag
	 * @param content
	 */
	public static final void logDebug(String tag, String content) {
		if(debugMode||isDebugMode()){
			  Log.d(tag, content);
			}
	}

}
