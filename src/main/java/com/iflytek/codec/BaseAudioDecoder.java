/*
 * Base of the audio decoders: it holds the data source, the data skin, the cancel flag, the
 * parameters once known and the progress in ms, which subclasses fill in. Depending on
 * getDecoderMode, a decoder is either fed through decode() or given a source and skin and run with
 * startDecoderLoop, while progress and parameters can be read at any time. cancel and release stop
 * a running loop through the volatile flag, which also makes openSource's stream report end of
 * data.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A decoder of one audio format into 16-bit PCM. Mode 1 decoders are fed chunk by chunk through
 * decode(); mode 2 decoders pull from the registered data source and push PCM into the registered
 * data skin in startDecoderLoop().
 */
public abstract class BaseAudioDecoder {
	/**
	 * Values returned by getDecoderMode.
	 */
	public static final int MODE_FEED = 1;
	public static final int MODE_LOOP = 2;
	/** getDuration's answer when the decoder cannot tell; the format parser computes it then. */
	public static final long DURATION_UNKNOWN = -6;

	protected InputStream dataSource;
	protected OutputStream dataSkin;
	/**
	 * Volatile because cancel is called from another thread than the running loop, and the loop
	 * must see the change at its next check.
	 */
	protected volatile boolean cancelled = false;
	protected AudioParam audioParam;
	/** Playback position, in ms, of the PCM produced so far. */
	protected long progress = 0;

	public abstract int getDecoderMode();

	/**
	 * Decodes length bytes of input into output; returns the number of PCM bytes written, 0 when
	 * more input is needed, or a negative error.
	 */
	public abstract int decode(byte[] input, int length, byte[] output, boolean end);

	/**
	 * Decodes the data source to its end (or a cancel) into the data skin; returns 0 at the end of
	 * the data, 1 when cancelled, negative on an error.
	 */
	public abstract int startDecoderLoop();

	public long getDecoderProgress() {
		return progress;
	}

	/**
	 * The parameters, once the decoder has seen enough data to know them; null before.
	 */
	public AudioParam getAudioParamFromDecoder() {
		return audioParam;
	}

	/**
	 * Default input chunk size; PcmWaveDecoder's loop reads in chunks of this size.
	 */
	public int getRecommandedInputBufferSize() {
		return 4096;
	}

	public abstract int getRecommandedOutputBufferSize(int inputSize);

	public void registerDataSource(InputStream in) {
		dataSource = in;
	}

	public void registerDataSkin(OutputStream out) {
		dataSkin = out;
	}

	public long getDuration() {
		return DURATION_UNKNOWN;
	}

	/**
	 * The data source as a plain stream for a mode 2 decoder: a read takes what the source's
	 * whole-buffer read gives, the end of the data reads as -1.
	 */
	protected InputStream openSource() {
		return new InputStream() {
			@Override
			public int read() throws IOException {
				// A one-byte read goes through the bulk read, so it shares that read's end and
				// cancel handling.
				byte[] one = new byte[1];
				return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// After cancel or release, every read reports end of data, so a decoder loop stops
				// at its next read instead of reading on.
				if (cancelled || dataSource == null) {
					return -1;
				}
				// The source is read with its single-argument read into a fresh buffer of len
				// bytes, then copied to off. A read of 0 bytes is treated as the end, like -1.
				byte[] chunk = new byte[len];
				int n = dataSource.read(chunk);
				if (n <= 0) {
					return -1;
				}
				System.arraycopy(chunk, 0, b, off, n);
				return n;
			}
		};
	}

	public void cancel() {
		cancelled = true;
	}

	public void release() {
		// Also sets the cancel flag so a running loop stops. Later reads through openSource return
		// -1 because the source is gone.
		cancelled = true;
		dataSource = null;
		dataSkin = null;
	}
}
