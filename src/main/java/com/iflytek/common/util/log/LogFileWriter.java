/*
 * Appends timestamped text lines to a per-tag file in the log directory, opening it lazily on the
 * first writeLine and reopening it after a write failure; stack traces go to the same path through
 * a separate writer.
 */
package com.iflytek.common.util.log;

import com.iflytek.common.system.FileCacheManager;
import com.iflytek.common.util.DateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class LogFileWriter {
	private Writer writer;
	private String filePath;

	public LogFileWriter(String tag) {
		File fileDir = new File(FileCacheManager.getInstance().getLogDir());
		// The marker file is created only when this constructor creates the directory.
		if (!fileDir.exists()) {
			fileDir.mkdirs();

			try {
				new File(fileDir, ".nomedia").createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The timestamp is taken once here, so every write from this instance targets one file.
		filePath = fileDir.getAbsolutePath() + "/" + tag + "@"
				+ DateUtil.getCurrentTime("yyyyMMdd_HHmmss") + ".txt";
	}

	/**
	 * open the writer
	 */
	private void openWriter() {
		if (writer == null) {
			try {
				File file = new File(filePath);
				// Opens in append mode; if opening fails the writer stays null, writeEntry's catch
				// absorbs the resulting exception and a later call tries again.
				writer = new BufferedWriter(new FileWriter(
						file.getAbsolutePath(), true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * write exception stack trace to the log file
	 */
	public void writeStackTrace(Throwable e) {

		if (e != null) {
			File file = new File(filePath);
			// Writes only while the file does not exist yet, that is before any writeLine has
			// created it; the trace is also printed to standard error.
			if (!file.exists()) {
				try {
					file.createNewFile();
					PrintWriter printer = new PrintWriter(new File(filePath));
					e.printStackTrace(printer);
					e.printStackTrace();
					printer.flush();
					printer.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Synchronized so concurrent callers cannot interleave the lazy open with another caller's
	 * entry.
	 */
	public synchronized void writeLine(String msg) {
		this.openWriter();
		this.writeEntry(msg);
	}

	/**
	 * Writes a single entry to log file.
	 * 
	 * @param msg
	 *            Log message.
	 */
	protected void writeEntry(String msg) {
		try {
			// Line feed before each entry, so entries end up separated by an empty line.
			writer.write(0xA);
			String timestamp = DateUtil
					.getCurrentTime("yyyy-MM-ddHH:mm:ss:SSS");
			writer.write("[" + timestamp + "]" + msg + "\n");
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Dropping the writer makes the next writeLine reopen the file.
			writer = null;
		}
	}

}
