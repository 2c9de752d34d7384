/*
 * open hands out one Cache per directory path, so all callers of a name share and lock the same
 * object, and get, put and remove are synchronized on it. Keys become file names after sanitizing.
 * put writes to a .tmp file first, then renames it over the target.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.utility.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * A named persistent key/value store: each value is a serialized object in its own file under
 * files/&lt;name&gt;/. Stores opened under the same name share their data.
 */
public class Cache {

	/**
	 * Keyed by directory path and guarded by its own lock in open.
	 */
	private static final HashMap<String, Cache> OPEN = new HashMap<String, Cache>();

	private final File dir;

	private Cache(File dir) {
		this.dir = dir;
	}

	public static Cache open(Context context, String name) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		File dir = new File(app.getFilesDir(), name);
		synchronized (OPEN) {
			Cache cache = OPEN.get(dir.getPath());
			if (cache == null) {
				dir.mkdirs();
				cache = new Cache(dir);
				OPEN.put(dir.getPath(), cache);
			}
			return cache;
		}
	}

	/** The stored value, or null when there is none or it cannot be read. */
	public synchronized Object get(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			// Any failure, including a missing class or a corrupt file, reads as an absent value.
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/** Stores the value; null removes the key. */
	public synchronized void put(String key, Serializable value) {
		if (value == null) {
			remove(key);
			return;
		}
		File file = file(key);
		File tmp = new File(file.getPath() + ".tmp");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(tmp));
			out.writeObject(value);
			out.close();
			out = null;
			// If the rename fails, the old file is deleted and the rename is tried once more.
			if (!tmp.renameTo(file)) {
				file.delete();
				tmp.renameTo(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	public synchronized void remove(String key) {
		file(key).delete();
	}

	private File file(String key) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Characters other than letters, digits, underscore, dot and dash become '_': "user/1"
		// maps to "user_1". Distinct keys can therefore share one file, as "a b" and "a_b" do.
		return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
	}
}
