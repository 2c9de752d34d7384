/*
 * PlayerService chooses how to play an item by its concrete class; matches and isNetwork let
 * callers compare and classify items.
 */
package com.iflytek.player;

/**
 * One sound the player service can play.
 */
public interface PlayableItem {
	PlayerType getPlayerType();

	/**
	 * True when the other item plays the same source.
	 */
	boolean matches(PlayableItem item);

	/**
	 * Sets the file that streamed data is written to; null writes none.
	 */
	void setPath(String path);

	boolean isNetwork();
}
