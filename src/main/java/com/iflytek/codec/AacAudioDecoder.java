/*
 * Decodes an ADTS AAC stream, pulled through openSource, into 16-bit little-endian PCM written to
 * the data skin, one frame per pass. Each pass reads the 7-byte header and then the rest of the
 * frame. It strips a CRC if one is present and hands the payload to a JAAD Decoder built from the
 * first header. The first decoded frame fixes audioParam, and the counts of bytes and samples
 * drive progress and getDuration.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

import org.jcodec.codecs.aac.ADTSParser;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.sourceforge.jaad.aac.AACException;
import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;

/**
 * AAC in ADTS frames (.aac) through the JAAD decoder: the decoder pulls frames from the data
 * source and tells the parameters from the first frame it decodes.
 */
public class AacAudioDecoder extends FrameLoopDecoder {
	private long bytesRead = 0;
	private long samples = 0;

	@Override
	public int getDuration(AudioParam param, long fileLength) {
		// Scales the time decoded so far by the share of the file read. With 100,000 bytes read at
		// 6,000 ms of a 1,000,000-byte file, the result is 60,000 ms; it is 0 before any frame.
		return bytesRead <= 0 || fileLength <= 0 ? 0 : (int) (fileLength * progress / bytesRead);
	}

	@Override
	public int startDecoderLoop() {
		DataInputStream in = new DataInputStream(openSource());
		byte[] head = new byte[7];
		Decoder decoder = null;
		SampleBuffer out = new SampleBuffer();
		out.setBigEndian(false);
		try {
			while (!cancelled) {
				try {
					// An end of data here, between frames, is the normal end and returns 0. An end
					// inside a frame body makes the readFully below throw, which returns -1.
					in.readFully(head);
				} catch (EOFException e) {
					return 0;
				}
				ADTSParser.Header header = ADTSParser.read(ByteBuffer.wrap(head));
				// The header's size counts the 7 header bytes as well, so a smaller size cannot be
				// a frame.
				if (header == null || header.getSize() < head.length) {
					return -1;
				}
				byte[] frame = new byte[header.getSize() - head.length];
				in.readFully(frame);
				// When a CRC is present, the first 2 bytes after the header are the checksum, not
				// audio, so the payload starts after them.
				int crc = header.getCrcAbsent() == 0 ? 2 : 0;
				if (decoder == null) {
					ByteBuffer info = ADTSParser.adtsToStreamInfo(header);
					byte[] config = new byte[info.remaining()];
					info.get(config);
					decoder = new Decoder(config);
				}
				byte[] payload = new byte[frame.length - crc];
				System.arraycopy(frame, crc, payload, 0, payload.length);
				decoder.decodeFrame(payload, out);
				if (audioParam == null) {
					audioParam = new AudioParam(out.getSampleRate(), 16, out.getChannels(), 0);
				}
				byte[] pcm = out.getData().clone();
				bytesRead += header.getSize();
				// Each sample takes 2 bytes per channel. A 4,096-byte stereo frame adds 1,024
				// samples, which at 44,100 Hz moves progress on by about 23 ms.
				samples += pcm.length / 2 / out.getChannels();
				progress = samples * 1000 / out.getSampleRate();
				dataSkin.write(pcm);
			}
			// Reached only when the cancel flag ends the loop.
			return 1;
		} catch (AACException e) {
			return -1;
		} catch (IOException e) {
			return -1;
		}
	}
}
