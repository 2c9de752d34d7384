/*
 * A local sound file. Its path is both what PlayerService hands to MediaPlayer and the source that
 * matches compares; playing it never reads the inherited cache path.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayItemBase;
import com.iflytek.player.PlayerType;

/**
 * A sound file on this device.
 */
public class LocalFileItem extends PlayItemBase {
	private final String mFilePath;

	public LocalFileItem(String path) {
		mFilePath = path;
	}

	public String getFilePath() {
		return mFilePath;
	}

	@Override
	public String getSource() {
		return mFilePath;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeLocalMusic;
	}

	@Override
	public boolean isNetwork() {
		return false;
	}
}
