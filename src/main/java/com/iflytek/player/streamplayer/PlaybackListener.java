/*
 * Three callbacks, implemented by whatever must follow the player's writes to the AudioTrack.
 */
package com.iflytek.player.streamplayer;

/**
 * Told about each PCM item around its write to the AudioTrack, and about the end of playback.
 */
public interface PlaybackListener {
	void onBeforeWrite(DataItem item);

	void onAfterWrite(DataItem item);

	void onPlayEnd();
}
