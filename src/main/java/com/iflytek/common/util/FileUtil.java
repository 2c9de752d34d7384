/*
 * File-system helpers for creating and checking directories, reading extensions from paths and
 * URLs, closing streams and cursors without throwing, copying a file, and renaming with collision
 * avoidance. Each method stands alone and reports failure through a boolean or a fallback result,
 * and exceptions from closing are printed rather than thrown.
 */
package com.iflytek.common.util;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileUtil {

	/**
	 * A regular file at the path is deleted so the directory can take its place; the result is
	 * false when the directory already existed, because mkdirs reports only directories it
	 * creates.
	 */
	public static final boolean createDirectory(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
		return file.mkdirs();
	}

	public static final boolean fileExists(String path) {
		if (StringUtils.isBlank(path)) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * 获取文件后缀名，如"*.jpg","*.png"等
	 * 
	 * @param url
	 * @return
	 */
	public static String getFileExtension(String url) {
		String extension = null;
		if (url == null) {
			extension = "";
		} else {
			// The text after the last dot is returned without the dot, e.g. "photo.jpg" gives
			// "jpg"; null or dotless input gives an empty string.
			int lastIndexOfDot = url.lastIndexOf(".");
			if (lastIndexOfDot == -1) {
				extension = "";
			} else {
				extension = url.substring(lastIndexOfDot + 1);
			}
		}
		return extension;
	}
	
	public static String getUrlExtension(String url) {
	     String extension = null;
	     if (!TextUtils.isEmpty(url)) {
	         // A query starting at the last '?' is cut off first, so "img/a.png?v=1" gives ".png";
	         // unlike getFileExtension, the dot is kept and null is returned when there is no
	         // extension.
	         int suffixIndex = url.lastIndexOf("?");
	         if (suffixIndex > 0) {
	             url = url.substring(0, suffixIndex);
	         }
	         int index = url.lastIndexOf(".");
	         // A dot at index 0, as in ".hidden", is not treated as the start of an extension.
	         if (index > 0) {
	             extension = url.substring(index);
	         }
	     }
	     return extension;
	 }

	/**
	 * 方便关闭InputStream的方法
	 * 
	 * @param inputStream
	 */
	public static void closeQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 方便关闭OutputStream的方法
	 * 
	 * @param outputStream
	 */
	public static void closeQuietly(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 方便关闭{@link Closeable}的方法
	 * 
	 * @param closeable
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeQuietly(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static final boolean copyFile(File source, File target) {
		boolean resultFlag = false;
		FileInputStream fis;
		BufferedInputStream bis;
		FileOutputStream fos;
		BufferedOutputStream bos;
		try {
			fis = new FileInputStream(source);
			bis = new BufferedInputStream(fis);
			fos = new FileOutputStream(target);
			bos = new BufferedOutputStream(fos);
			// Data moves in 5 KB chunks through buffered streams, and the target is overwritten if
			// it exists.
			byte[] data = new byte[5 * 1024];
			int len = 0;
			while ((len = bis.read(data)) != -1) {
				bos.write(data, 0, len);
			}
			bos.flush();
			bis.close();
			bos.close();
			fos.close();
			fis.close();
			// True is reported only after every chunk is written and all streams are closed; any
			// IOException yields false.
			resultFlag = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultFlag;
	}

	/**
	 * 重命名文件。如果目标文件已存在，会在文件名前加上时间戳，防止命名冲突
	 * 
	 * @param file
	 *            想要重命名的文件
	 * @param newDir
	 *            新的目录
	 * @param newName
	 *            新的文件名
	 * @return 重命名成功返回新文件，否则返回原文件
	 */
	public static File renameFile(File file, String newDir, String newName) {
		String newPath = newDir + File.separator + newName;
		File newFile = file;
		// Nothing happens when the source is missing or the new path equals its current absolute
		// path, so the original file is returned.
		if (file.exists() && !TextUtils.isEmpty(newPath)
				&& !newPath.equals(file.getAbsolutePath())) {
			newFile = new File(newPath);
			while (newFile.exists()) {
				// While the name is taken, the current millisecond count is put in front of the
				// new name, e.g. "a.txt" becomes that number followed by "a.txt", and this repeats
				// until a free name is found.
				newFile = new File(newDir, System.currentTimeMillis() + newName);
			}
			// If the rename fails the original file is returned, so a caller can compare the
			// result with the input to learn whether the file moved.
			if (!file.renameTo(newFile)) {
				newFile = file;
			}
		}
		return newFile;
	}

	/**
	 * 确认指定路径为可用的目录
	 * 
	 * @param path
	 * @return
	 */
	public static boolean ensureDirectory(String path) {
		boolean result = false;
		File directory = new File(path);
		// An existing directory is accepted as is; a regular file at the path is deleted and
		// replaced by a directory.
		if (directory.isDirectory()) {
			result = true;
		} else if (directory.isFile()) {
			directory.delete();
			return directory.mkdirs();
		} else {
			return directory.mkdirs();
		}
		return result;
	}

	/**
	 * 判断一组文件文是否都存在
	 * 
	 * @param files
	 * @return
	 */
	public static final boolean allFilesExist(List<String> files) {
		// A null or empty list gives false, while empty entries are skipped, so a list holding
		// only empty strings gives true.
		if (!CollectionUtil.isEmpty(files)) {
			for (String file : files) {
				if (!TextUtils.isEmpty(file)) {
					File f = new File(file);
					if (!f.exists()) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 判断dir目录下是否包含files中所有文件，包含返回true，否则返回false
	 * 
	 * @param files
	 * @param dir
	 * @return
	 */
	public static final boolean allFilesExistIn(List<String> files, String dir) {
		if (!CollectionUtil.isEmpty(files) && !StringUtils.isBlank(dir)) {
			for (String file : files) {
				if (!TextUtils.isEmpty(file)) {
					// Each name is resolved relative to dir; a blank dir or an empty list gives
					// false.
					File f = new File(dir, file);
					if (!f.exists()) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}
}
