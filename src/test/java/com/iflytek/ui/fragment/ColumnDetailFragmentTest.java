/*
 * Exercises the ring lists of the column detail screen and the home featured tab against
 * StandInServer. It covers paging on scroll, play and stop through the bound PlayerService and its
 * notification, long-press detail, and the row bar that downloads rings and sets them as ringtone,
 * message tone, alarm or colour ring. setUp starts the server, releases the play notification
 * manager and binds the player before every test. bindPlayer and rowAction are public and static
 * so other tests can share the same player binding and row-bar tapping.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.voiceshow24.R;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.viewentity.SessionLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.FileApi;
import standin.RingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ColumnDetailFragmentTest {
	private Application app;
	/**
	 * Bound in setUp; the play test reads its state to follow play, stop and replay.
	 */
	private PlayerService player;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		RingPlayAtNotificationManager.release();
		player = bindPlayer(app);
	}

	/** The app's player service, bound as the app binds it, playing any source as a minute of sound. */
	public static PlayerService bindPlayer(Application app) {
		// Every data source reports a 60000 ms duration with no preparation delay, so any file or
		// URL handed to the player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		PlayerService service = Robolectric.setupService(PlayerService.class);
		// Registers this service's binder, so the app's bindService call for PlayerService
		// connects to this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(null));
		// This call starts the app's own bind, and its result is ignored. The connection callback
		// only arrives after the main looper is idled on the next line, which is why the assertion
		// comes after that.
		MyApplication.getInstance().getPlayerService();
		idle();
		assertNotNull(MyApplication.getInstance().getPlayerService());
		// Mounted external storage with registered StatFs figures lets storage and free-space
		// checks in download code proceed. The same count of 1000 is given for all three block
		// figures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		return MyApplication.getInstance().getPlayerService();
	}

	/** Taps a row (playing it), then the button of the operation bar under it. */
	public static void rowAction(ListView list, int row, int button) {
		// The first tap plays the row and opens its operation bar. Idling lets the adapter apply
		// that change before the row view is fetched.
		shadowOf(list).performItemClick(row);
		idle();
		// getView is called without a recycled view, so the bar's visibility and the button's
		// listener come from the adapter's current state.
		View view = list.getAdapter().getView(row, null, list);
		assertEquals(View.VISIBLE, view.findViewById(R.id.ring_item_ops).getVisibility());
		view.findViewById(button).performClick();
	}

	private ListView homeFeatured() throws Exception {
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		final ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag("jingxuan").getView()
				.findViewById(R.id.ring_list);
		// Waits for more than one row because the tests act on rows 0 and 1.
		PsTestSupport.waitFor(() -> rows(list) > 1);
		return list;
	}

	private Uri setting(int type) {
		return RingtoneManager.getActualDefaultRingtoneUri(app, type);
	}

	@Test
	public void theRowsBarDownloadsAndSetsTwoRingsAsRingtoneSmsToneAndAlarm() throws Exception {
		ListView list = homeFeatured();
		rowAction(list, 0, R.id.ring_op_phone);
		// The setting is applied after a download, so the test waits for the system default URI to
		// appear rather than checking straight after the tap.
		PsTestSupport.waitFor(() -> setting(RingtoneManager.TYPE_RINGTONE) != null);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.set_ringring_success)));
		rowAction(list, 1, R.id.ring_op_sms);
		PsTestSupport.waitFor(() -> setting(RingtoneManager.TYPE_NOTIFICATION) != null);
		rowAction(list, 1, R.id.ring_op_alarm);
		PsTestSupport.waitFor(() -> setting(RingtoneManager.TYPE_ALARM) != null);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.set_alarm_success)));

		// Two different rows were set, so the ringtone and notification defaults must point at
		// different entries.
		assertNotEquals(setting(RingtoneManager.TYPE_RINGTONE), setting(RingtoneManager.TYPE_NOTIFICATION));
		for (int i = 0; i < 2; i++) {
			QueryRingResListResult.RingResItem ring = (QueryRingResListResult.RingResItem) list.getItemAtPosition(i);
			// The saved file is getRingPath for the row's title and audio URL, plus .mp3. For i =
			// 0 it must match ring/r001.mp3, and for i = 1 ring/r002.mp3, byte for byte.
			File file = new File(BaseBLIVFragment.getRingPath(ring.getTitle(), ring.getAudioUrl()) + ".mp3");
			assertArrayEquals(Files.readAllBytes(FileApi.file("ring/r00" + (i + 1) + ".mp3").toPath()),
					Files.readAllBytes(file.toPath()));
		}
	}

	@Test
	public void aLoggedOutRowSetAsColourRingLogsInNamesRingAndNumberAndTheOpenDialogOpensTheBusiness() throws Exception {
		SessionLogin.config(app, null, null); // the start's config, as the splash asks for it
		ListView list = homeFeatured();
		rowAction(list, 0, R.id.ring_op_colorring);
		// logged out: the ring app's login opens, and the colour ring goes on after it
		final Dialog login = ShadowDialog.getLatestDialog();
		((TextView) login.findViewById(R.id.login_phone)).setText("13900000002");
		((TextView) login.findViewById(R.id.login_password)).setText("ring1002");
		login.findViewById(R.id.dlg_ok).performClick();
		// Any dialog other than the login one is the confirmation that appears once the login has
		// finished.
		PsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != login);
		final Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("将《清晨的风》设为13900000002的彩铃？",
				((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.dlg_ok).performClick();

		// without the business the stand-in refuses (7010) and the open dialog asks
		PsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AskDialog
				&& ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
		// The colour ring request named workid r001, the first row's id, so the refused call was
		// for the tapped ring.
		assertEquals("r001", RingApi.lastRequest("setoperatorcolorring").get("workid"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		// Confirming the ask dialog opens the business and the colour ring goes on. The wait ends
		// once the server records r001 as that user's colour ring.
		PsTestSupport.waitFor(() -> "r001".equals(RingApi.userState("13900000002", "colorring")));
		assertEquals("1", RingApi.lastRequest("openring").get("type"));
		assertEquals("1", RingApi.userState("13900000002", "ringstatus"));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView openColumn(String id) throws Exception {
		Column column = new Column();
		column.id = id;
		column.name = "column";
		Intent intent = new Intent(app, ColumnDetailActivity.class).putExtra("category", column).putExtra("from_pid", "t");
		ColumnDetailActivity activity = Robolectric.buildActivity(ColumnDetailActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.ring_list);
		// Polls for up to ten seconds in 50 ms steps, idling the main looper so results posted
		// from the network thread reach the adapter.
		for (int i = 0; i < 200 && rows(list) == 0; i++) {
			Thread.sleep(50);
			idle();
		}
		return list;
	}

	private static int rows(ListView list) {
		// The adapter's count includes footer views, so they are subtracted. Otherwise a list
		// showing only a loading footer would count as one row.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		ListView list = openColumn("pop");
		assertEquals(10, rows(list));

		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// This reports items 0 to 10 visible out of 11 total, so the last item, the footer after
		// the first ten rows, is in view. Together with the idle state change below, this is what
		// the test expects to request the next page.
		scroll.onScroll(list, 0, 11, 11);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		for (int i = 0; i < 200 && rows(list) == 10; i++) {
			Thread.sleep(50);
			idle();
		}

		// The assertion expects the second page to add two rows to the first ten, giving 12.
		assertEquals(12, rows(list));
	}

	@Test
	public void listComesFromTheStandInAndARowPlaysAndStops() throws Exception {
		ListView list = openColumn(TaoRingTabFragment.FEATURED_CATEGORY);
		assertEquals(5, rows(list));
		QueryRingResListResult.RingResItem first = (QueryRingResListResult.RingResItem) list.getItemAtPosition(0);
		assertEquals("清晨的风", first.getTitle());

		// a local copy of the ring is played before any stream
		File cache = new File(BaseBLIVFragment.formatPlayCacheFileByRingItem(first));
		// The cache file only has to exist at the path the fragment derives for this row. Its 64
		// zero bytes are never parsed, because the media provider accepts any source.
		FileOutputStream out = new FileOutputStream(cache);
		out.write(new byte[64]);
		out.close();

		shadowOf(list).performItemClick(0);
		idle();
		// Both the player state and notification id 3, whose ticker shows the row's title, confirm
		// that playback started.
		assertEquals(PlayState.PLAYING, player.getState());
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(3);
		assertEquals("清晨的风", String.valueOf(shown.tickerText));

		// A second tap on the playing row stops it, and the player is expected back in READY.
		shadowOf(list).performItemClick(0);
		idle();
		assertEquals(PlayState.READY, player.getState());

		// the notification's play button plays the row it shows again
		app.sendBroadcast(new Intent("RPNReceiver.play"));
		idle();
		assertEquals(PlayState.PLAYING, player.getState());
	}

	@Test
	public void longPressOpensTheRingDetail() throws Exception {
		ListView list = openColumn(TaoRingTabFragment.FEATURED_CATEGORY);
		// Position 1 with id 1 selects the second row. The view is passed as null because the test
		// expects the listener to use only the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(RingDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("r002", started.getStringExtra("workid"));
		assertEquals("雨后彩虹", started.getStringExtra("ringname"));
	}
}
