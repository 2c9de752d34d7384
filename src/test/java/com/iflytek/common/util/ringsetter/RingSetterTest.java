/*
 * Robolectric tests of ring setting. The setter from RingSetterFactory puts a file into the media
 * library and points the system ringtone at it, and RingtoneSetTask sets the notification sound
 * and calls its listener. A missing file fails without writing the setting, and a contact ring
 * needs a list of contact ids, with one update per id.
 */
package com.iflytek.common.util.ringsetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.iflytek.common.util.ringsetter.settermanager.RingtoneSetListener;
import com.iflytek.common.util.ringsetter.settermanager.RingtoneSetTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RingSetterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes a four-byte file with first byte 1 into the cache dir; only that first byte is
	 * checked later.
	 */
	private File ring(String name) throws Exception {
		File file = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		return file;
	}

	@Test
	public void setRingtoneEntersFileAndChangesSystemRingtone() throws Exception {
		File file = ring("song.mp3");
		RingSetter setter = RingSetterFactory.getRingSetter(context);

		// With false as the last argument the call must still return true.
		assertTrue(setter.setRingtone(context, file.getAbsolutePath(), "Song", false));

		String ringtone = Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE);
		assertNotNull(ringtone);
		// The setting holds a URI under the external audio content URI, not the file path.
		assertTrue(ringtone.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));
		// The ringtone is the file's copy in the media library, flagged as a ringtone.
		Cursor row = context.getContentResolver().query(Uri.parse(ringtone),
				new String[] { MediaStore.Audio.AudioColumns.IS_RINGTONE }, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(1, row.getInt(0));
		row.close();
		InputStream in = context.getContentResolver().openInputStream(Uri.parse(ringtone));
		// Reading the URI returns the file's first byte, 1, so the entry points at that file's
		// data.
		assertEquals(1, in.read());
		in.close();
	}

	@Test
	public void setTaskSetsSmsToneAndReportsToListener() throws Exception {
		final File file = ring("sms.mp3");
		// One-element array: -1 means no callback ran, 1 success, 0 failure.
		final int[] result = { -1 };
		// The task's constructor takes the path in its title slot (as SetLocalShowPresenter calls it).
		new RingtoneSetTask(2, context, file.getAbsolutePath(), "Sms", false, new RingtoneSetListener() {
			@Override
			public void onRingtoneSetSuccess(int type, String title, String path) {
				result[0] = 1;
			}

			@Override
			public void onRingtoneSetFailed(int type, String title, String path) {
				result[0] = 0;
			}
		}).run();

		assertEquals(1, result[0]);
		assertNotNull(Settings.System.getString(context.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
	}

	@Test
	public void missingFileFailsAndLeavesSettingsAlone() {
		RingSetter setter = new DefaultRingSetter();
		// none.mp3 is never created.
		assertFalse(setter.setAlarm(context, new File(context.getCacheDir(), "none.mp3").getAbsolutePath(), "x", false));
		// ALARM_ALERT stays unset after the failure.
		assertNull(Settings.System.getString(context.getContentResolver(), Settings.System.ALARM_ALERT));
	}

	@Test
	public void contactRingNeedsContacts() throws Exception {
		File file = ring("c.mp3");
		DefaultRingSetter setter = new DefaultRingSetter();
		// A null id list fails, while "7,9" names two contacts.
		assertFalse(setter.setRingtone(context, "C", file.getAbsolutePath(), null, true));
		assertTrue(setter.setRingtone(context, "C", file.getAbsolutePath(), "7,9", true));
		// Two ids give two update statements on the content resolver, one for each contact.
		assertEquals(2, shadowOf(context.getContentResolver()).getUpdateStatements().size());
	}
}
