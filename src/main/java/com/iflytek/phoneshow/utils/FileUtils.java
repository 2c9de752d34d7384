/*
 * Deletes, creates and copies files and folders with java.io.File, and reports success as a
 * boolean instead of throwing, except in the two stream helpers. copy holds the one read-write
 * loop: copyfile and file2Stream open the streams, hand them to it and let it close them, so
 * callers never close what they pass in. The delete helpers recurse: delFolder empties a folder
 * through delAllFile before it removes the folder itself.
 */
package com.iflytek.phoneshow.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the phone-show module.
 */
public class FileUtils {

	public static boolean delFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	public static boolean delFile(String path) {
		return path != null && delFile(new File(path));
	}

	/**
	 * Deletes everything inside the folder and keeps the folder. False if it is no folder or
	 * something stays.
	 */
	public static boolean delAllFile(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return false;
		}
		// The non-short-circuit &= keeps deleting the remaining children after one fails, yet a
		// single failure still makes the result false.
		boolean ok = true;
		// listFiles gives null on an I/O error; that case counts as an empty folder and returns
		// true.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// A subfolder is emptied first because File.delete removes only empty folders.
					ok &= delAllFile(child.getAbsolutePath());
				}
				ok &= child.delete();
			}
		}
		return ok;
	}

	/**
	 * Deletes the folder with its contents.
	 */
	public static boolean delFolder(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		if (dir.isFile()) {
			return dir.delete();
		}
		// The result of emptying is ignored; the final delete fails and returns false if anything
		// is still inside.
		delAllFile(path);
		return dir.delete();
	}

	public static boolean createDirectory(String path) {
		// A null path throws NullPointerException here; ensureDirExist is the entry point that
		// checks for null.
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean ensureDirExist(String path) {
		return path != null && createDirectory(path);
	}

	/**
	 * Copies the stream to the end and closes both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.flush();
		} finally {
			// The nested finally still closes out when closing in throws.
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Copies src to dst; an existing dst is kept unless rewrite, a missing parent folder is made
	 * when makeParent.
	 */
	public static boolean copyfile(File src, File dst, boolean rewrite, boolean makeParent) {
		if (src == null || !src.isFile() || dst == null) {
			return false;
		}
		if (dst.exists()) {
			if (!rewrite) {
				return false;
			}
			dst.delete();
		}
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			if (!makeParent || !parent.mkdirs()) {
				return false;
			}
		}
		try {
			copy(new FileInputStream(src), new FileOutputStream(dst));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static ByteArrayOutputStream file2Stream(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new FileInputStream(file), out);
		return out;
	}
}
