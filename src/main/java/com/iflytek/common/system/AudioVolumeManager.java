/*
 * Takes a one-time snapshot of the music stream's maximum and current volume from AudioManager
 * when constructed; the values are not refreshed afterwards.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.media.AudioManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 音量控制
 */
public final class AudioVolumeManager {
	public final int maxVolume;
	private final int maxStreamVolume;
	public final int minVolume = 0;
	private int currentVolume;
	private List<Object> pending = new LinkedList<Object>();

	public AudioVolumeManager(Context context){
		this(context, 16);
	}
	public AudioVolumeManager(Context context, int stream) {
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxStreamVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// maxVolume mirrors the stream maximum, so the public range runs from minVolume 0 up to
		// that value.
		maxVolume = maxStreamVolume;
		currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
