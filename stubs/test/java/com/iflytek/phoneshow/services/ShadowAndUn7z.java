// Stand-in for the native library un7z behind com.hu.andun7z.AndUn7z (not to be had here): a
// Robolectric shadow doing the native method's work, extracting a 7z archive with Commons Compress.
package com.iflytek.phoneshow.services;

import com.hu.andun7z.AndUn7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Implements(AndUn7z.class)
public class ShadowAndUn7z {

	/** No library to load. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** Extracts every entry of the archive under outDir; 1 on success. */
	@Implementation
	protected static int un7zip(String fileName, String outDir) {
		File out = new File(outDir);
		try (SevenZFile archive = new SevenZFile(new File(fileName))) {
			String root = out.getCanonicalPath() + File.separator;
			byte[] buf = new byte[8192];
			SevenZArchiveEntry entry;
			while ((entry = archive.getNextEntry()) != null) {
				File target = new File(out, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					return 0;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(target)) {
					int n;
					while ((n = archive.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				}
			}
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}
}
