/*
 * Small stream helpers that treat null arguments as nothing to do.
 */
package com.iflytek.utility;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public class IOUtils {

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				// Only IOException is swallowed; runtime exceptions from close still propagate.
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	public static void close(Closeable closeable) {
		closeQuietly(closeable);
	}

	public static void write(OutputStream os, byte[] data) throws IOException {
		if (os != null && data != null) {
			os.write(data);
			// Flushes right after the write so buffered streams pass the bytes on at once.
			os.flush();
		}
	}
}
