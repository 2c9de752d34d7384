package com.iflytek.common.util.log;

import android.util.Log;

import com.iflytek.common.util.StringUtils;

import java.util.Hashtable;

/**
 * Logs to logcat and, when a file name was given, to a file. Instances are shared per tag.
 */
public class Logger {
	public static boolean enabled = true;
	private static Hashtable<String, Logger> loggers = new Hashtable<String, Logger>();

	private String tag;
	private LogFileWriter fileWriter;

	private static final String TAG = "kuyin_logger";

	/**
	 * Constructor.
	 * 
	 * @param tag
	 *            the tag of class.
	 * @param fileName
	 *            empty file name will not output the log to file.
	 */
	private Logger(String tag, String fileName) {
		this.tag = tag;

		String fn = StringUtils.trimToEmpty(fileName);
		// Whether a file is used is decided once, at construction. Turning enabled on later adds
		// no file to existing loggers.
		if (StringUtils.isNotBlank(fn) && enabled) {
			fileWriter = new LogFileWriter(fn);
		}
	}

	/**
	 * get Logger instance.
	 * 
	 * @param tag
	 *            the tag of class.
	 * @param fileName
	 *            empty file name will not output the log to file.
	 */
	private static Logger getLogger(String tag, String fileName) {
		// The first call for a tag fixes its file name. Later calls with that tag return the
		// cached logger and ignore fileName.
		Logger logger = loggers.get(tag);
		if (logger == null) {
			logger = new Logger(tag, fileName);
			loggers.put(tag, logger);
		}

		return logger;
	}

	/**
	 * get the default Logger.
	 */
	public static Logger getDefaultLogger() {
		// The empty file name keeps the default logger on logcat only.
		return getLogger("@", "");
	}

	/**
	 * get Logger with tag <br>
	 * Note:the name of log file is the same as the tag;
	 */
	public static Logger getLogger(String tag) {
		return getLogger(tag, tag);
	}

	/**
	 * get the caller info, the format is tag[ thread: filename:line method ].
	 */
	private String getCallerInfo() {
		String result = null;

		StackTraceElement[] stackTraceArray = Thread.currentThread()
				.getStackTrace();

		if (stackTraceArray != null) {
			StackTraceElement stackTrace;

			// Skips native frames, Thread frames and this class's frames, so the first remaining
			// frame is the caller of the logging method.
			for (StackTraceElement aStackTraceArray : stackTraceArray) {
				stackTrace = aStackTraceArray;
				if ((!stackTrace.isNativeMethod())
						&& (!stackTrace.getClassName().equals(
								Thread.class.getName()))
						&& (!stackTrace.getClassName().equals(getClass()
								.getName()))) {
					StringBuilder sb = new StringBuilder();

					sb.append(tag);
					sb.append("[ ");
					sb.append(Thread.currentThread().getName());
					sb.append(": ");
					sb.append(stackTrace.getFileName());
					sb.append(":");
					sb.append(stackTrace.getLineNumber());
					sb.append(" ");
					sb.append(stackTrace.getMethodName());
					sb.append(" ");
					sb.append("]");

					result = sb.toString();

					return result;
				}
			}
		}

		// Null when every frame was skipped. Callers then log the bare message.
		return result;
	}

	public void logToFile(Throwable e) {
		if (enabled && fileWriter != null && e != null) {
			fileWriter.writeStackTrace(e);
		}
	}

	/**
	 * will output to log and file(if the file name is not empty).<br>
	 */
	public void info(Object msg) {
		if (enabled) {
			String callerInfo = getCallerInfo();

			if (callerInfo != null) {
				// msg must not be null: toString() is called on the fallback path and for the file
				// line.
				Log.i(TAG, callerInfo + " - " + msg);
			} else {
				Log.i(TAG, msg.toString());
			}

			if (fileWriter != null) {
				fileWriter.writeLine("[i] " + msg.toString());
			}
		}
	}

	/**
	 * The tag argument changes only the logcat tag. The file line is identical to info(Object).
	 */
	public void info(String tag, Object msg) {
		if (enabled) {
			String callerInfo = getCallerInfo();

			if (callerInfo != null) {
				Log.i(tag, callerInfo + " - " + msg);
			} else {
				Log.i(tag, msg.toString());
			}

			if (fileWriter != null) {
				fileWriter.writeLine("[i] " + msg.toString());
			}
		}
	}

	/**
	 * will output to log and file(if the file name is not empty).<br>
	 */
	public void debug(Object msg) {

		if (enabled) {
			String callerInfo = getCallerInfo();

			if (callerInfo != null) {
				Log.d(TAG, callerInfo + " - " + msg);
			} else {
				Log.d(TAG, msg.toString());
			}

			if (fileWriter != null) {
				fileWriter.writeLine("[d] " + msg.toString());
			}
		}
	}

	public void debug(String tag, Object msg) {
		if (enabled) {
			String callerInfo = getCallerInfo();

			if (callerInfo != null) {
				Log.d(tag, callerInfo + " - " + msg);
			} else {
				Log.d(tag, msg.toString());
			}

			if (fileWriter != null) {
				fileWriter.writeLine("[d] " + msg.toString());
			}
		}
	}

	/**
	 * will output to log and file(if the file name is not empty).<br>
	 */
	public void error(Object msg) {
		if (enabled) {
			String callerInfo = getCallerInfo();

			if (callerInfo != null) {
				Log.e(TAG, callerInfo + " - " + msg);
			} else {
				Log.e(TAG, msg.toString());
			}

			if (fileWriter != null) {
				fileWriter.writeLine("[e] " + msg.toString());
			}
		}
	}

	public void error(String tag, Object msg) {
		if (enabled) {
			String callerInfo = getCallerInfo();

			if (callerInfo != null) {
				Log.e(tag, callerInfo + " - " + msg);
			} else {
				Log.e(tag, msg.toString());
			}

			if (fileWriter != null) {
				fileWriter.writeLine("[e] " + msg.toString());
			}
		}
	}
}
