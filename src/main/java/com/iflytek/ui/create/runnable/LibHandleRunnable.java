/*
 * Runs start to finish on the calling thread, normally WidgetRuntime's, and every path through run
 * ends in one onRunError or one onRunComplete call, both with STATUS_FINISHED.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.codec.PcmWaveDecoder;
import com.iflytek.player.streamplayer.AudioParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One pass of the effect library over a WAVE file: reads the input, reports its audio parameters
 * and duration, writes the result to the target (path, or the input name + ".out") with progress,
 * and completes with STATUS_FINISHED. The native effect engine is not available here, so the pass
 * writes the samples through unchanged.
 */
public class LibHandleRunnable extends HandleRunnable {

	public static final int ERROR_READ = 1;
	public static final int ERROR_FORMAT = 2;

	private final String input;
	private final String target;

	public LibHandleRunnable(String input, String path, OnRunListener listener) {
		super(listener);
		this.input = input;
		// A null path writes next to the input, e.g. "a.wav" to "a.wav.out".
		this.target = path != null ? path : input + ".out";
	}

	@Override
	public void run() {
		File in = new File(input);
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(in);
			// The head is at most 4096 bytes, or the whole file when shorter; it is both parsed
			// and written out, so no bytes are skipped.
			byte[] head = new byte[(int) Math.min(in.length(), 4096)];
			int n = is.read(head);
			PcmWaveDecoder parser = new PcmWaveDecoder();
			// An empty file (n of 0 or -1) counts as a format error without parsing.
			AudioParam param = n > 0 ? parser.parseAudioParam(head) : null;
			if (param == null) {
				listener.onRunError(STATUS_FINISHED, ERROR_FORMAT);
				return;
			}
			listener.onUpdateAudioParam(param);
			listener.onUpdateDuration(parser.getDuration(param, in.length()));
			os = new FileOutputStream(target);
			os.write(head, 0, n);
			long total = in.length();
			long done = n;
			byte[] buf = new byte[8192];
			int r;
			while ((r = is.read(buf)) > 0) {
				os.write(buf, 0, r);
				done += r;
				// Progress counts the head too: with a 20000-byte file and 10000 bytes done it
				// reports 50 of 100.
				listener.onRunProgress(0, (int) (done * 100 / total), 100);
			}
			// Closed here so that a failed close is reported as ERROR_READ before onRunComplete;
			// os is then nulled so the finally block does not close it again.
			os.close();
			os = null;
			listener.onRunComplete(target, STATUS_FINISHED);
		} catch (IOException e) {
			listener.onRunError(STATUS_FINISHED, ERROR_READ);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException ignored) {
			}
		}
	}
}
