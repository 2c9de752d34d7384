/*
 * A URL to stream. PlayerService plays getUrl with getAudioFormat and, when a cache path is set,
 * also writes the stream to that file.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.PlayItemBase;
import com.iflytek.player.PlayerType;

/**
 * A sound streamed from a URL. The audio format is the stream player's source type: 0 lets the
 * content type pick the decoder, 4 is AAC.
 */
public class NetUrlItem extends PlayItemBase {
	private final String mUrl;
	private int mAudioFormat = 0;

	public NetUrlItem(String url, Context context) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Has to be set before playItem; playStream opens this file for writing when playback starts,
	 * which replaces any earlier contents.
	 */
	public void setCachePath(String path) {
		setPath(path);
	}

	public void setAudioFormat(int format) {
		mAudioFormat = format;
	}

	public int getAudioFormat() {
		return mAudioFormat;
	}

	@Override
	public String getSource() {
		return mUrl;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeNetUrl;
	}

	@Override
	public boolean isNetwork() {
		return true;
	}
}
