/*
 * Registers an audio file with MediaStore and makes it a system default tone. Each public setter
 * picks flag columns, Settings keys, RingtoneManager types and broadcast actions, and passes them
 * to setRingtoneFromPath. That method gets the file's content uri from insertOrFind, sets each
 * default through RingtoneManager, writes the remaining vendor keys through setSimRingtone and
 * finally broadcasts if asked. The contact variant reuses insertOrFind and writes the uri into
 * each named contact's custom ringtone instead. No state is kept between calls.
 */
package com.iflytek.common.util.ringsetter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>设置铃声的默认实现：把铃声文件登记到媒体库，再写入系统设置
 *
 * The file is entered in (or found in) the external audio table of MediaStore with the flags of
 * its use, then the system default of that use points at it. Dual-SIM builds keep the second
 * SIM's tones under further Settings.System keys, which are written too where the system allows.
 */
public class DefaultRingSetter implements RingSetter {

	/** Settings keys of the call ringtone, the standard one first. */
	private static final String[] SIM1_IDS = { Settings.System.RINGTONE, "ringtone_sim2", "ringtone2" };
	/** Settings keys of the message tone, the standard one first. */
	private static final String[] SIM2_IDS = { Settings.System.NOTIFICATION_SOUND, "notification_sound_sim2",
			"sms_sound_sim2" };
	/**
	 * Holds a single key, so setSimRingtone writes nothing extra for alarms.
	 */
	private static final String[] ALARM_IDS = { Settings.System.ALARM_ALERT };

	/**
	 * Relative folder with its trailing slash, compared exactly against RELATIVE_PATH when an
	 * earlier copy is looked up.
	 */
	private static final String RINGTONE_DIR = Environment.DIRECTORY_RINGTONES + "/";
	/**
	 * Sent only when a setter's notify flag is true, carrying the file path and title as extras.
	 */
	private static final String ACTION_RINGTONE_CHANGED = "com.iflytek.ringtone.CHANGED";

	/** Settings keys holding the call ringtone */
	public String[] getSim1Ids() {
		return SIM1_IDS;
	}

	/** Settings keys holding the message tone */
	public String[] getSim2Ids() {
		return SIM2_IDS;
	}

	@Override
	public boolean setRingtone(Context context, String path, String title, boolean notify) {
		// Flags the row as a ringtone, makes it the default call ringtone, then writes the vendor
		// keys from getSim1Ids, which a subclass can override.
		return setRingtoneFromPath(context, new String[] { MediaStore.Audio.AudioColumns.IS_RINGTONE }, getSim1Ids(),
				new String[] { String.valueOf(RingtoneManager.TYPE_RINGTONE) },
				new String[] { ACTION_RINGTONE_CHANGED }, path, title, notify);
	}

	@Override
	public boolean setNotification(Context context, String path, String title, boolean notify) {
		// Same path as setRingtone, with the notification flag, type and keys.
		return setRingtoneFromPath(context, new String[] { MediaStore.Audio.AudioColumns.IS_NOTIFICATION },
				getSim2Ids(), new String[] { String.valueOf(RingtoneManager.TYPE_NOTIFICATION) },
				new String[] { ACTION_RINGTONE_CHANGED }, path, title, notify);
	}

	@Override
	public boolean setAlarm(Context context, String path, String title, boolean notify) {
		return setRingtoneFromPath(context, new String[] { MediaStore.Audio.AudioColumns.IS_ALARM }, ALARM_IDS,
				new String[] { String.valueOf(RingtoneManager.TYPE_ALARM) }, new String[] { ACTION_RINGTONE_CHANGED },
				path, title, notify);
	}

	/**
	 * Enters the file in the media library as a ringtone that contacts can be given; no system
	 * default changes.
	 */
	@Override
	public boolean setContactRingtone(Context context, String path, String title, boolean notify) {
		// The empty arrays mean no default is changed, no Settings key is written and nothing is
		// broadcast, even when notify is true.
		return setRingtoneFromPath(context, new String[] { MediaStore.Audio.AudioColumns.IS_RINGTONE }, new String[0],
				new String[0], new String[0], path, title, notify);
	}

	/**
	 * Gives the ring to the contacts whose ids extra lists, comma-separated. overwrite false keeps
	 * the ring of a contact that has one already.
	 *
	 * @return false when no contact is named or the file cannot be entered
	 */
	public boolean setRingtone(Context context, String title, String path, String extra, boolean overwrite) {
		// A null or empty extra returns false before the media library is touched.
		if (TextUtils.isEmpty(extra)) {
			return false;
		}
		// One media row serves every contact in the list.
		Uri uri = insertOrFind(context, new String[] { MediaStore.Audio.AudioColumns.IS_RINGTONE }, path, title);
		if (uri == null) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		boolean any = false;
		// Blank entries are skipped, so "12, ,34" updates contacts 12 and 34.
		for (String id : extra.split(",")) {
			id = id.trim();
			if (id.length() == 0) {
				continue;
			}
			Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
			try {
				if (overwrite) {
					resolver.update(contactUri, values, null, null);
				} else {
					// The IS NULL condition leaves unchanged a contact that already has a custom
					// ring.
					resolver.update(contactUri, values, ContactsContract.Contacts.CUSTOM_RINGTONE + " IS NULL", null);
				}
				// Set whenever an update call returns without throwing, even if it matched no row.
				any = true;
			} catch (Exception e) {
			}
		}
		return any;
	}

	/**
	 * @param ids MediaStore flag columns set on the file's row
	 * @param setMethods Settings keys written with the file's uri (see setSimRingtone)
	 * @param ringtones RingtoneManager types (as text) whose default becomes the file
	 * @param intents broadcast actions sent afterwards when notify is set
	 * @return whether the file exists and was set
	 */
	protected boolean setRingtoneFromPath(Context context, String[] ids, String[] setMethods, String[] ringtones,
			String[] intents, String path, String title, boolean notify) {
		// A missing file or a refused row stops here, before any default changes.
		Uri uri = insertOrFind(context, ids, path, title);
		if (uri == null) {
			return false;
		}
		try {
			for (String type : ringtones) {
				// Types arrive as text and are parsed here. A parse failure or a refused write
				// returns false, though the media row already exists.
				RingtoneManager.setActualDefaultRingtoneUri(context, Integer.parseInt(type), uri);
			}
		} catch (Exception e) {
			return false;
		}
		// With no keys there is nothing to write, and index 0 would be skipped anyway.
		if (setMethods.length > 0) {
			setSimRingtone(context, setMethods, uri);
		}
		if (notify) {
			for (String action : intents) {
				// Sends one broadcast per action, each carrying the same path and title.
				Intent intent = new Intent(action);
				intent.putExtra("path", path);
				intent.putExtra("title", title);
				context.sendBroadcast(intent);
			}
		}
		return true;
	}

	/**
	 * Writes the uri under the further (vendor) keys of setMethod; the first, standard key was set
	 * through RingtoneManager. Keys the system refuses are skipped.
	 */
	protected void setSimRingtone(Context context, String[] setMethod, Uri uri) {
		ContentResolver resolver = context.getContentResolver();
		// Starts at index 1 because index 0 is the standard key that RingtoneManager already
		// wrote.
		for (int i = 1; i < setMethod.length; i++) {
			try {
				// Each key has its own try, so one refused vendor key does not stop the later
				// ones.
				Settings.System.putString(resolver, setMethod[i], uri.toString());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The content uri of the file's row in the external audio table, made or updated with the
	 * given flags and title; null when the file is missing or the table refuses it. Before
	 * Android 10 the row points at the file; from Android 10 on (scoped storage) the row is a copy
	 * of the file in the shared Ringtones folder, found again by its name.
	 */
	private Uri insertOrFind(Context context, String[] ids, String path, String title) {
		// A null path, or a path that is not a regular file, yields null.
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		// Android 10 is API 29; from there on the row is addressed by name and folder instead of
		// by file path.
		boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// An empty or null title falls back to the file name, for example "bell.mp3".
		values.put(MediaStore.MediaColumns.TITLE, TextUtils.isEmpty(title) ? file.getName() : title);
		for (String id : ids) {
			// Flags are only ever set to true; a flag set earlier on the row is not cleared.
			values.put(id, true);
		}
		try {
			Uri uri = null;
			Cursor cursor;
			if (scoped) {
				// Matches by display name in the Ringtones folder, so a file with the same name
				// from another folder reuses that copy.
				cursor = resolver.query(externalAudioUri, new String[] { MediaStore.MediaColumns._ID },
						MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?",
						new String[] { file.getName(), RINGTONE_DIR }, null);
			} else {
				// Before Android 10 the row is found by the file's absolute path.
				cursor = resolver.query(externalAudioUri, new String[] { MediaStore.MediaColumns._ID },
						MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() }, null);
			}
			if (cursor != null) {
				try {
					// Only the first matching row is used.
					if (cursor.moveToFirst()) {
						uri = ContentUris.withAppendedId(externalAudioUri, cursor.getLong(0));
					}
				} finally {
					cursor.close();
				}
			}
			if (uri != null) {
				// An existing row only gets the new title and flags.
				resolver.update(uri, values, null, null);
			} else {
				// New rows also get a MIME type from the extension and are not flagged as music.
				values.put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeOf(file.getName()));
				values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
				if (scoped) {
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, RINGTONE_DIR);
				} else {
					// Without scoped storage the row records the real file path and its size.
					values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
					values.put(MediaStore.MediaColumns.SIZE, file.length());
				}
				uri = resolver.insert(externalAudioUri, values);
			}
			// Runs for found and new rows alike; "wt" truncates, so the shared copy is replaced
			// with the file's current bytes.
			if (uri != null && scoped) {
				copy(file, resolver.openOutputStream(uri, "wt"));
			}
			return uri;
		} catch (Exception e) {
			// Any resolver or copy failure gives null.
			return null;
		}
	}

	/**
	 * Closes both streams, including the caller's output stream, whether the copy finishes or
	 * fails.
	 */
	private static void copy(File file, OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// The loop ends when read returns -1 at end of file.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private static String mimeTypeOf(String name) {
		// Lower-casing makes "Tone.M4A" match ".m4a" and give audio/aac.
		String lower = name.toLowerCase();
		if (lower.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (lower.endsWith(".aac") || lower.endsWith(".m4a")) {
			return "audio/aac";
		} else if (lower.endsWith(".amr")) {
			return "audio/amr";
		} else if (lower.endsWith(".wav")) {
			return "audio/x-wav";
		} else if (lower.endsWith(".ogg")) {
			return "application/ogg";
		}
		// Unknown extensions get the wildcard audio type.
		return "audio/*";
	}
}
