/*
 * Drives the tabs of HomeTabFragmentActivity: categories, discover, editor, mine and charts. Each
 * tab's fragment is found by its tag after its tab view is clicked and the main looper is idled.
 * Several tests set the tabKey of one entry in the static MyApplication.tabConfigs before building
 * the activity, and forgetTabs clears that list after every test so an edited entry is not carried
 * into the next one. List tests poll after clicks because rows arrive from StandInServer on
 * background threads. The last test checks the theme colours of four list screens.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Environment;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.AboutContentActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.ui.act.ColumnListActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.utility.LocalMusicHelper;
import com.iflytek.voiceshow24.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.FileApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeListTabsTest {

	@After
	public void forgetTabs() {
		MyApplication.tabConfigs.clear();
	}

	private static void waitForRows(ListView list) throws InterruptedException {
		// Counts data rows only, not footers, and gives up after 200 polls of 50 ms. The callers'
		// count assertions then report the empty list.
		for (int i = 0; i < 200 && list.getAdapter().getCount() - list.getFooterViewsCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ListView openTab(HomeTabFragmentActivity home, int tabView, String key) throws InterruptedException {
		// Clicking the tab view and idling lets the fragment transaction commit, so
		// findFragmentByTag can find the tab under its key.
		home.findViewById(tabView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag(key).getView()
				.findViewById(R.id.ring_list);
		waitForRows(list);
		return list;
	}

	@Test
	public void categoriesTabListsTheServersCategoriesAndOneOpensItsColumns() throws Exception {
		StandInServer.ensureStarted();
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		ListView categories = openTab(home, R.id.tab_3_view, "fenlei");

		assertEquals(1, categories.getAdapter().getCount());
		assertEquals("热门", categories.getAdapter().getItem(0));
		shadowOf(categories).performItemClick(0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ColumnListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("hot", ((Category) next.getSerializableExtra("key_category")).id);
	}

	@Test
	public void discoverTabListsTheAppsAndATapDownloadsOneWithItsNotification() throws Exception {
		StandInServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		// a build that names the discover tab in its tab config
		MyApplication.tabConfigs.get(4).tabKey = "faxian";
		// tabConfigs entry 4 is the fifth tab, which matches tab_5_view clicked below, so the tab
		// that opens carries the key faxian.
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		ListView apps = openTab(home, R.id.tab_5_view, "faxian");

		assertEquals("铃声助手", apps.getAdapter().getItem(0));
		// Clearing earlier started services makes getNextStartedService return the command started
		// by the row tap.
		shadowOf(app).clearStartedServices();
		shadowOf(apps).performItemClick(0);
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals("add_downloadtask", command.getStringExtra("method"));
		// Started services are only recorded, not run, so the command is delivered to
		// KuRingManagerService by hand, with no flags and start id 1.
		Robolectric.buildService(KuRingManagerService.class, command).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
		// Cleared so the loop below only sees activities started after the download began.
		shadowOf(app).clearNextStartedActivities();
		Intent install = null;
		// Polls up to 400 times at 50 ms, about twenty seconds, for the install activity that
		// follows the finished download. If none starts, install stays null and the next line
		// throws.
		for (int i = 0; i < 400 && install == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Equal lengths show the whole APK was written before the installer was opened.
		assertEquals(FileApi.file("apps/helper.apk").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void editorTabListsTheMusicTheServicesScanFoundWhenShownAgain() throws Exception {
		// a build that names the editor tab in its tab config
		MyApplication.tabConfigs.get(1).tabKey = "jianji";
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		home.findViewById(R.id.tab_2_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView music = (ListView) home.getSupportFragmentManager().findFragmentByTag("jianji").getView()
				.findViewById(R.id.local_music_list);
		// The editor tab is shown before any music exists, so it starts empty and the later count
		// shows only what the scan added.
		assertEquals(0, music.getAdapter().getCount());

		File storage = Environment.getExternalStorageDirectory();
		File song = new File(storage, "UCDownloads/晴天.mp3");
		song.getParentFile().mkdirs();
		Files.write(song.toPath(), new byte[16]);
		// A non-music file sits in the same storage, so the single row expected later shows the
		// scan did not list it.
		Files.write(new File(storage, "notes.txt").toPath(), new byte[16]);
		// Creating KuRingManagerService starts the scan. The loop waits up to five seconds for
		// LocalMusicHelper to hold a result, without idling the main looper.
		Robolectric.buildService(KuRingManagerService.class).create();
		for (int i = 0; i < 100 && LocalMusicHelper.getMusicFiles().isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Switching to the first tab and back shows the editor tab again, and that is when the
		// test expects it to read the scanned list.
		home.findViewById(R.id.tab_1_view).performClick();
		home.findViewById(R.id.tab_2_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, music.getAdapter().getCount());
		assertEquals("晴天", music.getAdapter().getItem(0));
	}

	@Test
	public void mineTabOpensTheAboutPage() {
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		// With no tabConfigs edit, the fifth tab opens the fragment tagged wode.
		home.findViewById(R.id.tab_5_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.getSupportFragmentManager().findFragmentByTag("wode").getView().findViewById(R.id.mine_about).performClick();
		assertEquals(AboutContentActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** The phone's call state changes (the receiver reads the state from the phone). */
	private static void call(Application app, int state, String number) {
		// The state is set first, then the broadcast is sent, then the looper is idled. This lets
		// the receiver run and change the ringer before the caller checks it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mineTabsDoNotDisturbMutesAStrangersCallInTheWindowAndOffLetsItRing() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// the phone's clock reads about 01:00, inside the default window 23:00-07:00
		int utcMinute = (int) (System.currentTimeMillis() / 60000 % 1440);
		// Minutes to add so local time reads 60, that is 01:00. For example, at 22:30 UTC
		// utcMinute is 1350, so offset is (60 - 1350 + 1440) % 1440 = 150, and 22:30 plus 2 h 30
		// is 01:00.
		int offset = (60 - utcMinute + 1440) % 1440;
		// Offsets above 720 minutes are taken as negative, so the zone stays within twelve hours
		// of UTC: 150 stays 150, while 900 becomes -540. SimpleTimeZone takes milliseconds, hence
		// the factor of 60000.
		TimeZone.setDefault(new SimpleTimeZone((offset > 720 ? offset - 1440 : offset) * 60000, "night"));
		try {
			Application app = RuntimeEnvironment.getApplication();
			AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
			HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
			// the setting the app loads once its player is bound is in
			CountDownLatch loaded = new CountDownLatch(1);
			// await returns when the task has run or after ten seconds. Its result is not checked,
			// so a timeout only shows up in the assertions that follow.
			CacheForEverHelper.execute(loaded::countDown);
			loaded.await(10, TimeUnit.SECONDS);
			home.findViewById(R.id.tab_5_view).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			View noDisturb = home.getSupportFragmentManager().findFragmentByTag("wode").getView().findViewById(R.id.mine_no_disturb);

			// The first click turns the mode on, and the stored setting is read back to confirm
			// it.
			noDisturb.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(CacheForEverHelper.loadNoDisturb().mWorking);
			// Inside the window, a stranger's ringing call is expected to silence the ringer, and
			// the ringer returns to normal when the call goes idle.
			call(app, TelephonyManager.CALL_STATE_RINGING, "13912340001");
			assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
			call(app, TelephonyManager.CALL_STATE_IDLE, null);
			assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

			// A second click turns the mode off, after which a stranger's call leaves the ringer
			// normal.
			noDisturb.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(CacheForEverHelper.loadNoDisturb().mWorking);
			call(app, TelephonyManager.CALL_STATE_RINGING, "13912340002");
			assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		} finally {
			// TimeZone.setDefault affects the whole process, so the original zone is restored even
			// when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void chartsTabListsTheChartsAndAChartOpensItsRings() throws Exception {
		StandInServer.ensureStarted();
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		ListView charts = openTab(home, R.id.tab_4_view, "paihang");

		assertEquals(2, charts.getAdapter().getCount());
		assertEquals("流行榜", charts.getAdapter().getItem(0));
		shadowOf(charts).performItemClick(0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(RankTopDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("pop", ((RankTop) next.getSerializableExtra("ranktop")).id);

		// The intent from the chart tap is reused to build the detail screen, so it carries the
		// same ranktop extra.
		RankTopDetailActivity detail = Robolectric.buildActivity(RankTopDetailActivity.class, next).setup().get();
		ListView rings = (ListView) detail.findViewById(R.id.ring_list);
		waitForRows(rings);
		assertEquals(10, rings.getAdapter().getCount() - rings.getFooterViewsCount());
		assertEquals("流行榜", ((android.widget.TextView) detail.findViewById(R.id.ring_list_title)).getText().toString());
	}

	@Test
	public void listScreensShowDarkTextOnALightBackground() {
		for (Class<? extends Activity> screen : Arrays.asList(RingDetailActivity.class, ColumnListActivity.class,
				ColumnDetailActivity.class, RankTopDetailActivity.class)) {
			// Each screen is only created, not resumed, which is enough for its theme to be
			// applied and read.
			Activity activity = Robolectric.buildActivity(screen).create().get();
			TypedArray theme = activity.obtainStyledAttributes(
					new int[] { android.R.attr.colorBackground, android.R.attr.textColorPrimary });
			int background = theme.getColor(0, 0);
			// textColorPrimary resolves to a color state list, so its default color is the one
			// compared.
			int text = theme.getColorStateList(1).getDefaultColor();
			theme.recycle();
			// Luminance runs from 0 for black to 1 for white, so each screen needs a near-white
			// background and near-black text. The class name labels which screen failed.
			assertTrue(screen.getSimpleName(), Color.luminance(background) > 0.8f && Color.luminance(text) < 0.2f);
			assertNull(screen.getSimpleName(), activity.getActionBar());
		}
	}
}
