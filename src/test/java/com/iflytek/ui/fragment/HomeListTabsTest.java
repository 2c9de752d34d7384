package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.act.ColumnListActivity;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.voiceshow24.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeListTabsTest {

	@After
	public void forgetTabs() {
		MyApplication.tabConfigs.clear();
	}

	private static void waitForRows(ListView list) throws InterruptedException {
		for (int i = 0; i < 200 && list.getAdapter().getCount() - list.getFooterViewsCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ListView openTab(HomeTabFragmentActivity home, int tabView, String key) throws InterruptedException {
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

		RankTopDetailActivity detail = Robolectric.buildActivity(RankTopDetailActivity.class, next).setup().get();
		ListView rings = (ListView) detail.findViewById(R.id.ring_list);
		waitForRows(rings);
		assertEquals(10, rings.getAdapter().getCount() - rings.getFooterViewsCount());
		assertEquals("流行榜", ((android.widget.TextView) detail.findViewById(R.id.ring_list_title)).getText().toString());
	}
}
