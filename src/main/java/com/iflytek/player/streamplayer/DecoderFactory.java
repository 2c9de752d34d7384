/*
 * Maps a numeric source type or a MIME content type to a new DecoderSet whose parser and decoder
 * are one object of the same codec class. The string form normalises the type and then defers to
 * the numeric form. Any unknown value gives null.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.AacAudioDecoder;
import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.Mp3AudioDecoder;
import com.iflytek.codec.PcmWaveDecoder;

/**
 * Picks the decoder and format parser for a source type or a content type. A format without a
 * decoder here gives null.
 */
public class DecoderFactory {
	/**
	 * The values look like bits, but create matches them one at a time, so a sum such as 3 gives
	 * null.
	 */
	public static final int SOURCE_MP3 = 1;
	public static final int SOURCE_WAVE = 2;
	public static final int SOURCE_AAC = 4;

	private static final DecoderFactory instance = new DecoderFactory();

	public static DecoderFactory getInstance() {
		return instance;
	}

	public static class DecoderSet {
		private final FormatParser formatParser;
		private final BaseAudioDecoder decoder;

		DecoderSet(FormatParser formatParser, BaseAudioDecoder decoder) {
			this.formatParser = formatParser;
			this.decoder = decoder;
		}

		public FormatParser getFormatParser() {
			return formatParser;
		}

		public BaseAudioDecoder getDecoder() {
			return decoder;
		}
	}

	public DecoderSet create(int sourceType) {
		switch (sourceType) {
		// Each call makes a new decoder that serves as both parser and decoder, so no two sets
		// share decoder state.
		case SOURCE_MP3: {
			Mp3AudioDecoder decoder = new Mp3AudioDecoder();
			return new DecoderSet(decoder, decoder);
		}
		case SOURCE_WAVE: {
			PcmWaveDecoder decoder = new PcmWaveDecoder();
			return new DecoderSet(decoder, decoder);
		}
		case SOURCE_AAC: {
			AacAudioDecoder decoder = new AacAudioDecoder();
			return new DecoderSet(decoder, decoder);
		}
		default:
			return null;
		}
	}

	public DecoderSet create(String contentType) {
		if (contentType == null) {
			return null;
		}
		// Case and parameters are dropped before matching: "Audio/MPEG; charset=x" becomes
		// "audio/mpeg" and gives the MP3 set.
		String type = contentType.toLowerCase();
		int semi = type.indexOf(';');
		if (semi >= 0) {
			type = type.substring(0, semi);
		}
		type = type.trim();
		if (type.equals("audio/mpeg") || type.equals("audio/mp3") || type.equals("audio/mpeg3")) {
			return create(SOURCE_MP3);
		}
		if (type.equals("audio/wav") || type.equals("audio/x-wav") || type.equals("audio/wave")) {
			return create(SOURCE_WAVE);
		}
		// MP4 and M4A types are handed to the AAC decoder too.
		if (type.equals("audio/aac") || type.equals("audio/mp4") || type.equals("audio/x-m4a")) {
			return create(SOURCE_AAC);
		}
		return null;
	}
}
