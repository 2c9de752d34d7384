/*
 * Called on StreamLoader's thread; onDurationKnown carries a byte length, which is -1 when
 * unknown.
 */
package com.iflytek.player.streamplayer;

/**
 * What a stream loader learns about its source.
 */
public interface StreamEventListener {
	void onContentType(String contentType);

	void onNetworkError(int error);

	void onDurationKnown(long dataLength);
}
