/*
 * Opens the ring detail screen for one work id and checks its title, the refusal of an empty
 * comment, the login that a logged-out comment requires, and the close when no work id is given.
 * After a good login, the test checks that the comment reached StandInServer and that a login
 * broadcast went out. It also checks that running the status command the login started schedules
 * the polling alarm.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.RingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RingDetailActivityTest {

	/**
	 * Builds the screen with work id r002, a ring name and the is_play and reqforcomment flags;
	 * setup takes it to resumed.
	 */
	private static RingDetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingDetailActivity.class).putExtra("workid", "r002")
				.putExtra("ringname", "雨后彩虹").putExtra("is_play", true).putExtra("reqforcomment", true);
		return Robolectric.buildActivity(RingDetailActivity.class, intent).setup().get();
	}

	/**
	 * Fills the login dialog with the number and the given password, then presses OK. The toast
	 * record is reset first, so any toast seen in the wait belongs to this attempt. The wait ends
	 * when the dialog closes or a toast appears.
	 */
	private static void logIn(final Dialog dialog, String password) throws Exception {
		((EditText) dialog.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) dialog.findViewById(R.id.login_password)).setText(password);
		ShadowToast.reset();
		dialog.findViewById(R.id.dlg_ok).performClick();
		PsTestSupport.waitFor(() -> !dialog.isShowing() || ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void detailShowsTheRingsNameAndRefusesAnEmptyComment() {
		RingDetailActivity activity = open();

		assertEquals("雨后彩虹", ((TextView) activity.findViewById(R.id.ring_detail_title)).getText().toString());
		assertEquals(activity.getString(R.string.ring_detail_playing),
				((TextView) activity.findViewById(R.id.ring_detail_state)).getText().toString());
		// With nothing typed, sending is refused with a toast.
		activity.findViewById(R.id.ring_detail_send).performClick();
		assertEquals(activity.getString(R.string.ring_detail_comment_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoggedOutCommentOpensTheLoginAndIsSentAfterIt() throws Exception {
		StandInServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		RingDetailActivity activity = open();
		// The test needs to start logged out, so that sending the comment opens the login dialog.
		assertFalse(SessionManager.getInstance().getConfig().isLogin());
		((EditText) activity.findViewById(R.id.ring_detail_comment)).setText("好听");
		activity.findViewById(R.id.ring_detail_send).performClick();
		// The latest dialog is the login dialog that the send opened.
		Dialog dialog = ShadowDialog.getLatestDialog();

		logIn(dialog, "wrong");
		// A wrong password keeps the dialog open and shows the server's error text as a toast.
		assertTrue(dialog.isShowing());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

		logIn(dialog, "ring1001");
		assertFalse(dialog.isShowing());
		// The comment arrives after the login without a second tap on send.
		PsTestSupport.waitFor(() -> RingApi.comments("1", "r002").contains("好听"));
		assertEquals("13800000001", SessionManager.getInstance().getConfig().getCaller());
		boolean announced = false;
		// Any broadcast with the login action counts, whatever else was sent.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			announced |= "broadcast_login".equals(sent.getAction());
		}
		assertTrue(announced);

		// the login starts the business status polling for the kept number
		Intent command = null;
		// The last recorded status command is kept and run by hand, since Robolectric only records
		// service starts.
		for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
			command = "start_query_business_status".equals(sent.getStringExtra("method")) ? sent : command;
		}
		Robolectric.buildService(KuRingManagerService.class, command).create().startCommand(0, 1);
		boolean polling = false;
		// The polling shows as an alarm whose PendingIntent carries the task's action.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			polling |= "query_business_status_task".equals(shadowOf(alarm.operation).getSavedIntent().getAction());
		}
		assertTrue(polling);
	}

	@Test
	public void withoutAWorkIdTheDetailCloses() {
		// No extras at all, so there is no work id and the screen finishes during setup.
		RingDetailActivity activity = Robolectric.buildActivity(RingDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RingDetailActivity.class)).setup().get();
		assertTrue(activity.isFinishing());
	}
}
