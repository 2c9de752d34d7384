/*
 * Parses a RIFF/WAVE header into audioParam and passes the PCM data that follows it through
 * unchanged. parseAudioParam walks the chunks after the 12-byte RIFF head and keeps the fmt
 * fields. At the data chunk it answers, with the data's offset as the header length. Both the feed
 * path and the loop path, which calls decode, copy bytes through and advance progress from the
 * byte count and the byte rate.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.player.streamplayer.FormatParser;

import java.io.IOException;

/**
 * WAVE files with PCM data: the parser reads the RIFF header, the decoder pulls the samples that
 * follow it (the player leaves the header out) and passes them on.
 */
public class PcmWaveDecoder extends BaseAudioDecoder implements FormatParser {
	private long pcmBytes = 0;

	@Override
	public int getDecoderMode() {
		return MODE_LOOP;
	}

	@Override
	public boolean isParsedByDecoder() {
		return false;
	}

	@Override
	public AudioParam parseAudioParam(byte[] head) {
		// tag reads 4 bytes at each offset, so the 12-byte minimum covers "RIFF" at 0 and "WAVE"
		// at 8.
		if (head == null || head.length < 12 || !tag(head, 0, "RIFF") || !tag(head, 8, "WAVE")) {
			return null;
		}
		int pos = 12;
		int channels = 0, sampleRate = 0, bits = 0, format = 0;
		// Each chunk is an 8-byte head, holding a 4-byte tag and a 4-byte little-endian size,
		// followed by its body. If the data chunk lies beyond head, the walk ends without a
		// result.
		while (pos + 8 <= head.length) {
			int size = le32(head, pos + 4);
			// 24 bytes cover the chunk head and the 16 fmt bytes read below. A shorter fmt chunk
			// is stepped over like any unknown chunk.
			if (tag(head, pos, "fmt ") && pos + 24 <= head.length) {
				format = le16(head, pos + 8);
				channels = le16(head, pos + 10);
				sampleRate = le32(head, pos + 12);
				bits = le16(head, pos + 22);
			} else if (tag(head, pos, "data")) {
				// Only format 1 with 1 or 2 channels and 8 or 16 bits is accepted. A data chunk
				// met before any fmt also fails, since format is still 0.
				if (format != 1 || channels < 1 || channels > 2 || (bits != 8 && bits != 16)) {
					return null;
				}
				// The data body starts right after its 8-byte head. In a plain 44-byte header, fmt
				// sits at 12 with size 16, the walk reaches data at 36, and 44 becomes the header
				// length.
				audioParam = new AudioParam(sampleRate, bits, channels, pos + 8);
				return audioParam;
			}
			// A body of odd size carries one pad byte, so a 17-byte body moves pos by 8 + 17 + 1 =
			// 26.
			pos += 8 + size + (size & 1);
		}
		return null;
	}

	@Override
	public int getDuration(AudioParam param, long fileLength) {
		if (param == null || fileLength <= 0 || param.getByteRate() <= 0) {
			return 0;
		}
		// Data bytes divided by bytes per second. A 1,764,044-byte file with a 44-byte header at
		// 176,400 bytes/s gives 10,000 ms.
		return (int) ((fileLength - param.getFileHeaderLength()) * 1000 / param.getByteRate());
	}

	@Override
	public int decode(byte[] input, int length, byte[] output, boolean end) {
		// At most output.length bytes are copied; the rest of input is not written out.
		int count = Math.min(length, output.length);
		System.arraycopy(input, 0, output, 0, count);
		pcmBytes += count;
		if (audioParam != null && audioParam.getByteRate() > 0) {
			progress = pcmBytes * 1000 / audioParam.getByteRate();
		}
		return count;
	}

	@Override
	public int startDecoderLoop() {
		byte[] in = new byte[getRecommandedInputBufferSize()];
		// The output buffer is as large as the input buffer, so decode never drops bytes in this
		// loop.
		byte[] out = new byte[getRecommandedOutputBufferSize(in.length)];
		try {
			while (!cancelled) {
				// Reads the source directly, not through openSource. A read of 0 or less ends the
				// loop with 0, and cancel is seen only between reads.
				int n = dataSource.read(in);
				if (n <= 0) {
					return 0;
				}
				int count = decode(in, n, out, false);
				if (count > 0) {
					// A fresh array holds just the count bytes written, as the skin receives whole
					// arrays.
					byte[] pcm = new byte[count];
					System.arraycopy(out, 0, pcm, 0, count);
					dataSkin.write(pcm);
				}
			}
			return 1;
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public int getRecommandedOutputBufferSize(int inputSize) {
		return inputSize;
	}

	private static boolean tag(byte[] b, int pos, String tag) {
		for (int i = 0; i < 4; i++) {
			// Compares each byte with the char's code, which fits the ASCII chunk tags.
			if (b[pos + i] != tag.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static int le16(byte[] b, int pos) {
		return (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8;
	}

	private static int le32(byte[] b, int pos) {
		// Joins two little-endian 16-bit halves, low half first: bytes 10 00 00 00 give 16.
		return le16(b, pos) | le16(b, pos + 2) << 16;
	}
}
