/*
 * Runs one HTTP transfer per download call, on a new daemon thread unless isSynchronous is set,
 * copying the answer into the caller's stream 8 KB at a time. execute() sets the time limits, an
 * optional Range header and POST body, accepts status 200 or 206, then reports progress to both
 * listeners. In buffered mode it tells the config listener whenever a ByteArrayOutputStream holds
 * 64 KB, and once at the end. stop() sets a flag and disconnects; after it, neither completion nor
 * error is reported. The setters must be called before download, because the worker reads the
 * fields.
 */
package com.iflytek.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * HTTP下载/提交：GET（或带报文体时POST）一个地址，把返回写入给定的输出流，在工作线程上回调监听器。
 */
public class HttpDownload
{
	/** True runs each download on the caller's thread instead of a worker thread. */
	public static boolean isSynchronous = false;

	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_HTTP_STATUS = 2;
	public static final int ERROR_TIMEOUT = 3;
	public static final int ERROR_WRITE = 4;

	/** Buffered mode hands a full buffer to the config listener at this size. */
	private static final int FLUSH_SIZE = 64 * 1024;

	/**
	 * Download events. Callers implement one of three shapes: onProgress/onCompleted/onError,
	 * onDownloadProgress/onDownloadComplete/onDownloadError, or onStart/onComplete/onError; the
	 * defaults hand each event on to the next shape.
	 */
	public interface DownloadListener
	{
		default void onStart(String url, long time, String fileName)
		{}

		default void onProgress(String url, long downloadSize, String totalSize)
		{
			onDownloadProgress(url, downloadSize, totalSize);
		}

		/**
		 * The completion defaults end in onComplete, so a listener overriding onCompleted,
		 * onDownloadComplete or onComplete is told once; DownloadTask overrides onDownloadComplete
		 * and is reached through onCompleted.
		 */
		default void onCompleted()
		{
			onDownloadComplete();
		}

		/**
		 * The error defaults end in an empty onDownloadError, so a listener overriding neither
		 * error method never hears of errors.
		 */
		default void onError(int errorCode, String reason)
		{
			onDownloadError(errorCode, reason);
		}

		default void onDownloadProgress(String url, long downloadSize, String totalSize)
		{}

		default void onDownloadComplete()
		{
			onComplete();
		}

		default void onDownloadError(int errorCode, String reason)
		{}

		default void onComplete()
		{}
	}

	public interface ProgressListener
	{
		void onProgress(long downloadedSize);
	}

	/** Buffered mode: the output buffer is full (onBufferFlush, also named onSaveBuffer) and the answer began. */
	public interface DownloadConfigListener
	{
		/**
		 * Calls onSaveBuffer by default, so either name may be overridden. Since the size check
		 * runs after every read, a buffer the listener does not empty triggers a flush after each
		 * later read.
		 */
		default void onBufferFlush()
		{
			onSaveBuffer();
		}

		default void onSaveBuffer()
		{}

		default void onResponseStarted(String contentType, long contentLength, String eTag)
		{}
	}

	private final byte[] body;
	/**
	 * Milliseconds, used for both the connect and the read limit; 20000 by default and doubled off
	 * Wi-Fi.
	 */
	private long timeout = 20000;
	private boolean notWifi = false;
	private boolean bufferedMode = false;
	private boolean resume = false;
	private long offset = 0;
	/**
	 * These fields are volatile because stop() runs on the caller's thread while the worker reads
	 * them.
	 */
	private volatile boolean stopped = false;
	private volatile long totalLength = -1;
	private volatile HttpURLConnection connection;
	private DownloadConfigListener configListener;
	private ProgressListener progressListener;

	public HttpDownload(Context context)
	{
		this(null, context);
	}

	public HttpDownload(byte[] body, Context context)
	{
		this.body = body;
	}

	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	/** Off Wi-Fi the connection gets twice the time. */
	public void setNotWifi(boolean notWifi)
	{
		this.notWifi = notWifi;
	}

	/** A deferred download (mobile network) gets twice the time, like setNotWifi. */
	public void setDeferDownload(boolean deferDownload)
	{
		this.notWifi = deferDownload;
	}

	/** Same as setNotWifi. */
	public void setMobileNetwork(boolean mobile)
	{
		this.notWifi = mobile;
	}

	/**
	 * With resume on, download(url, out, offset, listener) asks only for the bytes after offset;
	 * the answer then continues what the caller already holds, so buffered mode flushes to it.
	 */
	public void setResume(boolean resume)
	{
		this.resume = resume;
	}

	public void setBufferedMode(boolean bufferedMode)
	{
		this.bufferedMode = bufferedMode;
	}

	public void setConfigListener(DownloadConfigListener listener)
	{
		this.configListener = listener;
	}

	public void setProgressListener(ProgressListener listener)
	{
		this.progressListener = listener;
	}

	/** Length of the whole file (bytes resumed from plus the answer's length), -1 until known. */
	public long getTotalLength()
	{
		return totalLength;
	}

	public long getContentLength()
	{
		return totalLength;
	}

	public void start(String url, OutputStream out, DownloadListener listener)
	{
		download(url, out, listener, body);
	}

	public void download(String url, OutputStream out, DownloadListener listener)
	{
		download(url, out, listener, body);
	}

	/** Downloads after the offset bytes the caller already holds (with setResume(true); else from 0). */
	public void download(String url, OutputStream out, long offset, DownloadListener listener)
	{
		// A negative offset becomes 0, and without resume the offset is ignored; with
		// setResume(true) and offset 1000 the request carries Range bytes=1000-.
		this.offset = resume ? Math.max(0, offset) : 0;
		// This form hands each full buffer to the config listener, which appends it to the file.
		bufferedMode = true;
		download(url, out, listener, body);
	}

	public void download(final String url, final OutputStream out, final DownloadListener listener, final byte[] postBody)
	{
		// Clears an earlier stop, so the same object can be used again.
		stopped = false;
		Runnable work = new Runnable()
		{
			@Override
			public void run()
			{
				execute(url, out, listener, postBody);
			}
		};
		if(isSynchronous)
		{
			work.run();
		} else
		{
			Thread thread = new Thread(work, "HttpDownload");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void cancel()
	{
		stop();
	}

	public void stop()
	{
		stopped = true;
		// The connection is copied to a local once, because the worker may clear the field at any
		// moment.
		HttpURLConnection c = connection;
		if(c != null)
		{
			c.disconnect();
		}
	}

	private void execute(String url, OutputStream out, DownloadListener listener, byte[] postBody)
	{
		int errorCode = 0;
		String reason = null;
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			// Example: a 20000 ms timeout gives 40000 ms to connect and 40000 ms per read off
			// Wi-Fi.
			int limit = (int) (notWifi ? timeout * 2 : timeout);
			c.setConnectTimeout(limit);
			c.setReadTimeout(limit);
			c.setUseCaches(false);
			if(offset > 0)
			{
				// Only a positive offset sends a Range header, which asks for every byte from the
				// offset to the end.
				c.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			if(postBody != null)
			{
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/octet-stream");
				// Fixed-length mode sends the body's exact length up front instead of buffering
				// the body first.
				c.setFixedLengthStreamingMode(postBody.length);
				OutputStream os = c.getOutputStream();
				os.write(postBody);
				os.close();
			}
			int status = c.getResponseCode();
			// Only 200 and 206 are accepted; any other status, such as 404, ends with error 2
			// without reading the body.
			if(status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL)
			{
				errorCode = ERROR_HTTP_STATUS;
				reason = "HTTP " + status;
			} else
			{
				// A 206 answer continues from the offset, while a 200 answer starts again at byte
				// 0 even when a range was asked for. Example: offset 1000 and a 206 of 4000 bytes
				// give totalLength 5000; a 200 of 5000 bytes also gives 5000, but progress counts
				// from 0.
				long start = status == HttpURLConnection.HTTP_PARTIAL ? offset : 0;
				long length = c.getContentLengthLong();
				totalLength = length < 0 ? -1 : start + length;
				if(listener != null)
				{
					// onStart is given no file name.
					listener.onStart(url, System.currentTimeMillis(), null);
				}
				if(configListener != null)
				{
					configListener.onResponseStarted(c.getContentType(), totalLength, c.getHeaderField("ETag"));
				}
				InputStream in = c.getInputStream();
				try
				{
					byte[] buf = new byte[8192];
					long loaded = start;
					// The stop flag is checked before each read, so a stop ends the copy after the
					// current read at most.
					for(int n; !stopped && (n = in.read(buf)) > 0;)
					{
						try
						{
							out.write(buf, 0, n);
						} catch (IOException e)
						{
							// A failing output stream ends the copy with error 4, unlike a failing
							// read, which gives error 1.
							errorCode = ERROR_WRITE;
							reason = String.valueOf(e);
							break;
						}
						loaded += n;
						// Only a ByteArrayOutputStream is watched; with any other stream, buffered
						// mode calls onBufferFlush just once, at the end.
						if(bufferedMode && configListener != null && out instanceof ByteArrayOutputStream
								&& ((ByteArrayOutputStream) out).size() >= FLUSH_SIZE)
						{
							configListener.onBufferFlush();
						}
						if(progressListener != null)
						{
							progressListener.onProgress(loaded);
						}
						if(listener != null)
						{
							// The total is passed as text and is -1 while the length is unknown.
							listener.onProgress(url, loaded, String.valueOf(totalLength));
						}
					}
					// An answer shorter than its announced length, such as 3000 of 5000 bytes, is
					// reported as error 1; an unknown length can't be checked.
					if(errorCode == 0 && !stopped && totalLength >= 0 && loaded < totalLength)
					{
						errorCode = ERROR_NETWORK;
						reason = "answer ended after " + loaded + " of " + totalLength + " bytes";
					}
				} finally
				{
					in.close();
				}
				// The final flush hands over whatever is left in the buffer, and only on success.
				if(errorCode == 0 && !stopped && bufferedMode && configListener != null)
				{
					configListener.onBufferFlush();
				}
			}
		} catch (SocketTimeoutException e)
		{
			// SocketTimeoutException is caught before IOException because it is a subclass of it;
			// in the other order every timeout would be reported as error 1.
			errorCode = ERROR_TIMEOUT;
			reason = String.valueOf(e);
		} catch (IOException e)
		{
			errorCode = ERROR_NETWORK;
			reason = String.valueOf(e);
		} finally
		{
			// The connection is always disconnected and cleared here, so a later stop() finds
			// nothing to disconnect.
			HttpURLConnection c = connection;
			connection = null;
			if(c != null)
			{
				c.disconnect();
			}
		}
		// A stopped download is silent: neither completion nor error is reported, even when the
		// copy had already finished.
		if(stopped || listener == null)
		{
			return;
		}
		if(errorCode == 0)
		{
			// onCompleted and onError run on the worker thread, or on the caller's thread when
			// isSynchronous is set.
			listener.onCompleted();
		} else
		{
			listener.onError(errorCode, reason);
		}
	}
}
