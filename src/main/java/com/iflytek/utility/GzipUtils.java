/*
 * Gzip-compresses and decompresses bytes held in ByteArrayOutputStreams. Each method copies the
 * source bytes into a new input stream and pumps them through the JDK gzip stream classes into a
 * fresh output buffer, which it returns.
 */
package com.iflytek.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	/**
	 * IOExceptions are printed and swallowed, so on failure the caller gets whatever partial
	 * output was written, possibly an empty buffer.
	 */
	public static final ByteArrayOutputStream compress(ByteArrayOutputStream data) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ByteArrayInputStream iStream = new ByteArrayInputStream(data.toByteArray());
		GZIPOutputStream gzipStream = null;
		try {
			gzipStream = new GZIPOutputStream(outStream);
			byte[] buffer = new byte[3072];
			int n = 0;
			while ((n = iStream.read(buffer)) != -1) {
				gzipStream.write(buffer, 0, n);
			}
			// finish() writes the gzip trailer; without it the returned bytes would not form a
			// complete gzip stream.
			gzipStream.finish();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(iStream);
			IOUtils.close(gzipStream);
			// Closing a ByteArrayOutputStream has no effect in the JDK, so the returned buffer can
			// still be read.
			IOUtils.close(outStream);
		}
		return outStream;
	}

	/**
	 * Unlike compress, this rethrows after printing, for example when the input is not gzip data.
	 */
	public static final ByteArrayOutputStream decompress(ByteArrayOutputStream gz) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = null;
		GZIPInputStream gunzip = null;
		try {
			in = new ByteArrayInputStream(gz.toByteArray());
			gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[102400];
			int n = 0;
			while ((n = gunzip.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			IOUtils.close(in);
			IOUtils.close(gunzip);
		}
		return out;
	}
}
