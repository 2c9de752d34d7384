/*
 * Writes a zip archive of one file or a whole folder tree. zipFileOrFolder checks the source,
 * creates the archive's parent folders and picks the entry names for the top level. add then walks
 * folders recursively: it writes a directory entry ending in a slash before the children and
 * streams each file's bytes into its own entry. The archive is closed even when adding fails.
 */
package com.iflytek.phoneshow.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or a folder into a zip archive.
 */
public class ZipUtils {

	/**
	 * With includeRoot the archive's entries start with the name of src itself, else with the
	 * names inside the folder src.
	 */
	public static void zipFileOrFolder(String src, String zipPath, boolean includeRoot) throws IOException {
		File source = new File(src);
		if (!source.exists()) {
			throw new IOException("not found: " + src);
		}
		File zipFile = new File(zipPath);
		if (zipFile.getParentFile() != null) {
			zipFile.getParentFile().mkdirs();
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			// Example: for src /a/music holding x.mp3, includeRoot gives the entries music/ and
			// music/x.mp3, and without it only x.mp3; a plain file is always stored under its own
			// name.
			if (source.isFile() || includeRoot) {
				add(out, source, source.getName());
			} else {
				File[] children = source.listFiles();
				if (children != null) {
					for (File child : children) {
						add(out, child, child.getName());
					}
				}
			}
		} finally {
			out.close();
		}
	}

	private static void add(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					add(out, child, name + "/" + child.getName());
				}
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}
}
