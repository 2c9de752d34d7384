/*
 * Reads the music stream's maximum and current volume from the system AudioManager once, at
 * construction, giving the range minVolume (0) to maxVolume; nothing here refreshes these values
 * later.
 */
package com.iflytek.utility;

import android.content.Context;
import android.media.AudioManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 音量调节控制器
 */
public final class AudioVolumeManager {
    private final int streamMaxVolume;
    public final int minVolume = 0;
    public final int maxVolume;
    private int currentVolume;
    private List<Object> volumeListeners = new LinkedList<Object>();

    public AudioVolumeManager(Context context) {
        this(context, 16);
    }

    public AudioVolumeManager(Context context, int numCores) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxVolume = streamMaxVolume;
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

}
