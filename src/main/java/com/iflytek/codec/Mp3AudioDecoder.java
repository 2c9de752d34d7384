/*
 * Decodes MPEG audio, pulled through openSource, with JLayer's Bitstream and Decoder. Each frame's
 * 16-bit samples become little-endian PCM bytes for the data skin. The first frame fixes
 * audioParam and the bitrate that getDuration uses, and the running sample count gives progress.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.IOException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * MPEG audio (MP3) through JLayer: the decoder pulls frames from the data source and tells the
 * parameters from the first frame it decodes.
 */
public class Mp3AudioDecoder extends FrameLoopDecoder {
	private int bitrate;
	private long samples = 0;

	@Override
	public int getDuration(AudioParam param, long fileLength) {
		// Uses the first frame's bitrate, in bits per second, for the whole file. 4,000,000 bytes
		// at 128,000 bit/s gives 4,000,000 × 8,000 / 128,000 = 250,000 ms; the result is 0 before
		// the first frame.
		return bitrate <= 0 || fileLength <= 0 ? 0 : (int) (fileLength * 8000 / bitrate);
	}

	@Override
	public int startDecoderLoop() {
		Bitstream in = new Bitstream(openSource());
		Decoder decoder = new Decoder();
		try {
			Header header;
			while (!cancelled && (header = in.readFrame()) != null) {
				SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, in);
				if (audioParam == null) {
					bitrate = header.bitrate();
					audioParam = new AudioParam(out.getSampleFrequency(), 16, out.getChannelCount(), 0);
				}
				short[] buffer = out.getBuffer();
				int count = out.getBufferLength();
				byte[] pcm = new byte[count * 2];
				for (int i = 0; i < count; i++) {
					// Low byte first, then high byte: the sample 0x1234 becomes 0x34, 0x12.
					pcm[2 * i] = (byte) buffer[i];
					pcm[2 * i + 1] = (byte) (buffer[i] >> 8);
				}
				// The buffer length counts samples over all channels, so dividing by the channel
				// count gives the sample frames behind the ms position.
				samples += count / out.getChannelCount();
				progress = samples * 1000 / out.getSampleFrequency();
				// Closes the decoded frame so that readFrame can move on to the next one.
				in.closeFrame();
				dataSkin.write(pcm);
			}
			// A null from readFrame means end of data and returns 0; a cancelled loop returns 1.
			return cancelled ? 1 : 0;
		} catch (JavaLayerException e) {
			return -1;
		} catch (IOException e) {
			return -1;
		}
	}
}
