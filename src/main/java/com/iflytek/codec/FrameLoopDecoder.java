/*
 * Shared base for decoders that pull whole frames themselves. They always report mode 2 and act as
 * their own FormatParser, answering with whatever audioParam the loop has found so far. The feed
 * path is not used, so decode() always returns -1.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.player.streamplayer.FormatParser;

/**
 * A decoder that pulls its frames from the data source (mode 2) and is the format's parser too:
 * the parameters are known once it has decoded the first frame.
 */
public abstract class FrameLoopDecoder extends BaseAudioDecoder implements FormatParser {

	@Override
	public int getDecoderMode() {
		return MODE_LOOP;
	}

	@Override
	public boolean isParsedByDecoder() {
		return true;
	}

	@Override
	public AudioParam parseAudioParam(byte[] head) {
		// head is not looked at; the result is null until the loop has decoded its first frame.
		return audioParam;
	}

	@Override
	public int decode(byte[] input, int length, byte[] output, boolean end) {
		return -1;
	}

	@Override
	public int getRecommandedOutputBufferSize(int inputSize) {
		// Output room of 12 times the input, e.g. 49,152 bytes for a 4,096-byte chunk.
		return inputSize * 12;
	}
}
