package com.iflytek.player.streamplayer;

/**
 * Reads the audio parameters of a container format.
 */
public interface FormatParser {
	/**
	 * True when only the decoder can tell the parameters.
	 */
	boolean isParsedByDecoder();

	/**
	 * Parameters from the first bytes of the file, or null when they are not audio of this format.
	 */
	AudioParam parseAudioParam(byte[] head);

	/**
	 * Duration in ms of a file of that length.
	 */
	int getDuration(AudioParam param, long fileLength);
}
