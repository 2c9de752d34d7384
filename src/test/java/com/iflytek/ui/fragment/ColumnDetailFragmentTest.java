package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ColumnDetailFragmentTest {
	private Application app;
	private PlayerService player;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		RingPlayAtNotificationManager.release();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		PlayerService service = Robolectric.setupService(PlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(null));
		MyApplication.getInstance().getPlayerService();
		idle();
		player = MyApplication.getInstance().getPlayerService();
		assertNotNull(player);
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
		for (int i = 0; i < 200 && rows(list) == 0; i++) {
			Thread.sleep(50);
			idle();
		}
		return list;
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		ListView list = openColumn("pop");
		assertEquals(10, rows(list));

		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		scroll.onScroll(list, 0, 11, 11);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		for (int i = 0; i < 200 && rows(list) == 10; i++) {
			Thread.sleep(50);
			idle();
		}

		assertEquals(12, rows(list));
	}

	@Test
	public void listComesFromTheStandInAndARowPlaysAndStops() throws Exception {
		ListView list = openColumn(TaoRingTabFragment.FEATURED_CATEGORY);
		assertEquals(3, rows(list));
		QueryRingResListResult.RingResItem first = (QueryRingResListResult.RingResItem) list.getItemAtPosition(0);
		assertEquals("清晨的风", first.getTitle());

		// a local copy of the ring is played before any stream
		File cache = new File(BaseBLIVFragment.formatPlayCacheFileByRingItem(first));
		FileOutputStream out = new FileOutputStream(cache);
		out.write(new byte[64]);
		out.close();

		shadowOf(list).performItemClick(0);
		idle();
		assertEquals(PlayState.PLAYING, player.getState());
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(3);
		assertEquals("清晨的风", String.valueOf(shown.tickerText));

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
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(RingDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("r002", started.getStringExtra("workid"));
		assertEquals("雨后彩虹", started.getStringExtra("ringname"));
	}
}
