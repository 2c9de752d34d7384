/*
 * A Serializable type with no fields of its own, so instances can travel as Intent extras.
 */
package com.iflytek.http.protocol.pushmsg;

import java.io.Serializable;

/**
 * 推送消息，随启动Intent传给闪屏页。
 */
public class BaiduPushMessage implements Serializable
{
	private static final long serialVersionUID = 1L;
}
