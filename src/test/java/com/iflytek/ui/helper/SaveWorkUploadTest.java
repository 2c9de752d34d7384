/*
 * Follows a local music piece from the media store through the editor tab's save flow. An unnamed
 * save is refused with a toast, and a named save while logged out opens the login dialog. After
 * logging in against StandInServer, the work is expected to be uploaded with exactly the generated
 * audio bytes. RingApi.savedWork reads what the server received, and forgetTabs clears the edited
 * tab configs afterwards.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SessionManager;
import com.iflytek.utility.LocalMusicHelper;
import com.iflytek.voiceshow24.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Map;
import java.util.Random;

import standin.RingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SaveWorkUploadTest {

	@After
	public void forgetTabs() {
		MyApplication.tabConfigs.clear();
	}

	@Test
	public void aPickedPieceIsSavedAsAWorkFromTheEditorTabAfterTheLogin() throws Exception {
		StandInServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		// A fixed seed gives 450000 reproducible bytes, so assertArrayEquals at the end can prove
		// that the full body reached the server unchanged.
		byte[] audio = new byte[450000];
		new Random(7).nextBytes(audio);
		// the device's music: a piece in the media store, which the background scan finds too
		ContentValues music = new ContentValues();
		music.put(MediaStore.Audio.Media.DISPLAY_NAME, "work.mp3");
		music.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
		// insert returns a content URI, and writing through it gives the piece a file whose path
		// is then read from the DATA column.
		Uri piece = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music);
		try (OutputStream out = app.getContentResolver().openOutputStream(piece)) {
			out.write(audio);
		}
		Cursor c = app.getContentResolver().query(piece, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
		c.moveToFirst();
		// The path is also handed to LocalMusicHelper directly, so the editor tab lists the piece
		// without waiting for the scan.
		LocalMusicHelper.addMusicFile(c.getString(0));
		// a build that names the editor tab in its tab config
		MyApplication.tabConfigs.get(4).tabKey = "jianji";
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		home.findViewById(R.id.tab_5_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = home.getSupportFragmentManager().findFragmentByTag("jianji").getView();
		// Selecting the first and only piece before pressing save gives the save dialog its
		// source.
		shadowOf((ListView) tab.findViewById(R.id.local_music_list)).performItemClick(0);
		tab.findViewById(R.id.local_music_save).performClick();
		Dialog save = ShadowDialog.getLatestDialog();

		// A work without a name is not saved.
		save.findViewById(R.id.dlg_ok).performClick();
		assertEquals("你的作品还没命名呢", ShadowToast.getTextOfLatestToast());

		// Logged out, saving opens the login; after it the save goes on.
		((EditText) save.findViewById(R.id.edit_work_name)).setText("雨夜");
		// The same dialog is reused after the refusal. The session check that follows shows no
		// login existed, so the dialog that opens next is the login.
		save.findViewById(R.id.dlg_ok).performClick();
		assertFalse(SessionManager.getInstance().getConfig().isLogin());
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("ring1001");
		// The server has no work under this name before the login is confirmed, so the upload
		// found later comes from the save that resumes after it.
		assertNull(RingApi.savedWork("雨夜"));
		login.findViewById(R.id.dlg_ok).performClick();
		// The wait ends when the save dialog is no longer showing, which the test takes as the end
		// of the resumed save.
		PsTestSupport.waitFor(() -> !save.isShowing());
		Map<String, Object> work = RingApi.savedWork("雨夜");
		// The stored audio must equal the generated bytes exactly, and its audio URL must end in
		// .mp3.
		assertArrayEquals(audio, (byte[]) work.get("@audio"));
		assertTrue(((String) work.get("audiourl")).endsWith(".mp3"));
		// After a successful save, the save button is expected to be hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.local_music_save).getVisibility());
	}
}
