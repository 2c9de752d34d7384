/*
 * Downloads a URL on a thread started by open(). That thread connects, tells the event listener
 * the content type and length, and tells the state listener it has started. It then passes each
 * read chunk to the data listener and ends with end, stop or an error code. The listeners are read
 * on the loader thread, so they are set before open(). close() may come from another thread to end
 * the read loop.
 */
package com.iflytek.player.streamplayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads a stream (http, https or file URL) on its own thread and hands the bytes on in chunks of
 * the buffer size.
 */
public class StreamLoader {
	/** Chunks of the stream as they arrive. */
	public interface DataListener {
		void onDataReceived(byte[] data, int nbytes);
	}

	/** Start, stop (closed before the end) and end of the stream. */
	public interface StateListener {
		void onDataSourceStart();

		void onDataSourceStop();

		void onDataSourceEnd();
	}

	public static final int ERROR_CONNECT = 1;
	public static final int ERROR_READ = 2;

	private StreamEventListener eventListener;
	private StateListener stateListener;
	private DataListener dataListener;
	private volatile boolean closed = false;
	private Thread thread;
	private InputStream input;

	public void setListener(StreamEventListener listener) {
		eventListener = listener;
	}

	public void setListener(StateListener listener) {
		stateListener = listener;
	}

	public void setListener(DataListener listener) {
		dataListener = listener;
	}

	public void open(final String url, final int bufSize, final boolean useCache) throws IOException {
		// Only the connection object is made here. Connecting, and any connect error, happen on
		// the loader thread, so open() returns at once and throws only when the URL or
		// openConnection fails.
		final URLConnection connection = new URL(url).openConnection();
		connection.setUseCaches(useCache);
		// The limits are 15 s to connect and 20 s between reads; a timeout surfaces as an
		// IOException and so as ERROR_CONNECT or ERROR_READ.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(20000);
		thread = new Thread("StreamLoader") {
			@Override
			public void run() {
				load(connection, url, bufSize);
			}
		};
		thread.start();
	}

	private void load(URLConnection connection, String url, int bufSize) {
		try {
			connection.connect();
			// Any HTTP status outside 2xx is a connect error: 206 passes (206/100 is 2), 404
			// fails; file URLs skip this check.
			if (connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
			}
			input = connection.getInputStream();
		} catch (IOException e) {
			// Errors after close() stay silent, since the caller ended the stream itself.
			if (!closed && eventListener != null) {
				eventListener.onNetworkError(ERROR_CONNECT);
			}
			return;
		}
		if (eventListener != null) {
			eventListener.onContentType(contentType(connection.getContentType(), url));
			// The value is the byte length from the header, not a duration; it is -1 when the
			// server sends none.
			eventListener.onDurationKnown(connection.getContentLength());
		}
		if (stateListener != null) {
			stateListener.onDataSourceStart();
		}
		byte[] buffer = new byte[bufSize];
		try {
			int n;
			// The same buffer is passed on every call, so a data listener must use or copy the
			// bytes before returning. closed is checked before each read, and zero-byte reads are
			// skipped.
			while (!closed && (n = input.read(buffer)) >= 0) {
				if (n > 0 && dataListener != null) {
					dataListener.onDataReceived(buffer, n);
				}
			}
		} catch (IOException e) {
			if (!closed && eventListener != null) {
				eventListener.onNetworkError(ERROR_READ);
			}
			// A read error returns here, so the state listener hears neither stop nor end for this
			// stream.
			return;
		} finally {
			closeInput();
		}
		if (stateListener != null) {
			// Stop is told when the loop left because of close(), end when the stream ran out.
			if (closed) {
				stateListener.onDataSourceStop();
			} else {
				stateListener.onDataSourceEnd();
			}
		}
	}

	/**
	 * The server's content type; a missing or generic one is told from the URL's file extension.
	 */
	private static String contentType(String type, String url) {
		// A server type starting with audio/ wins. Otherwise the URL path, with its query cut off,
		// decides: a URL ending in "/a.MP3?x=1" gives "audio/mpeg". An unmatched extension returns
		// the server's value, possibly null, for which DecoderFactory gives null.
		if (type != null && type.startsWith("audio/")) {
			return type;
		}
		String path = url.toLowerCase();
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		if (path.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		if (path.endsWith(".wav")) {
			return "audio/wav";
		}
		if (path.endsWith(".aac") || path.endsWith(".m4a")) {
			return "audio/aac";
		}
		return type;
	}

	private void closeInput() {
		// The field is taken and cleared first, so a later call finds null and closes nothing.
		InputStream in = input;
		input = null;
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	public void close() throws IOException {
		// closed is set before the interrupt and the stream close, so the errors they cause in
		// load() are not reported.
		closed = true;
		Thread t = thread;
		if (t != null) {
			t.interrupt();
		}
		closeInput();
	}
}
