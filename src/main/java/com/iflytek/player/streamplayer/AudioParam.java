/*
 * Immutable holder for the format of a decoded stream; its getters map the raw counts to
 * AudioFormat constants.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioFormat;

/**
 * PCM parameters of a decoded stream, in the AudioTrack's terms (channel mask, encoding), plus
 * the length of the source file's header that precedes the audio data.
 */
public class AudioParam {
	private final int sampleRate;
	private final int sampleBit;
	private final int channels;
	private final int fileHeaderLength;

	public AudioParam(int sampleRate, int sampleBit, int channels, int fileHeaderLength) {
		this.sampleRate = sampleRate;
		this.sampleBit = sampleBit;
		this.channels = channels;
		this.fileHeaderLength = fileHeaderLength;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getChannel() {
		// Any channel count other than 1 maps to stereo.
		return channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
	}

	public int getFormat() {
		// Any sample size other than 8 bits maps to 16-bit PCM.
		return sampleBit == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
	}

	public int getFileHeaderLength() {
		return fileHeaderLength;
	}

	/**
	 * Bytes of PCM per second.
	 */
	public int getByteRate() {
		// Example: 44100 Hz, 16 bits and 2 channels give 44100 * 2 * 2 = 176400 bytes per second;
		// sampleBit / 8 is integer division.
		return sampleRate * channels * (sampleBit / 8);
	}
}
