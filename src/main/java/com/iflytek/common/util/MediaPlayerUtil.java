/*
 * Stops or releases a MediaPlayer, ignoring a null player and swallowing any exception, such as
 * one from calling stop in an invalid state.
 */
package com.iflytek.common.util;

import android.media.MediaPlayer;

public class MediaPlayerUtil {
	/**
	 * 停止媒体播放
	 * 
	 * @param mediaPlayer
	 */
	public static void stop(MediaPlayer mediaPlayer) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 释放媒体播放器
	 * 
	 * @param mediaPlayer
	 */
	public static void release(MediaPlayer mediaPlayer) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
			}
		}
	}
}
