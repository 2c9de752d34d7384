/*
 * Singleton whose channel is whatever BliManager.getAppCode returns, so it is null until
 * BliManager.init has run and the meta-data exists.
 */
package com.iflytek.bli;

/**
 * The distribution code the statistics are filed under: the app code BliManager reads from the
 * manifest.
 */
public class ChannelHelper {

	private static ChannelHelper instance;

	public static synchronized ChannelHelper getInstance() {
		if (instance == null) {
			instance = new ChannelHelper();
		}
		return instance;
	}

	private ChannelHelper() {
	}

	public String getChannel() {
		return BliManager.getInstance().getAppCode();
	}
}
