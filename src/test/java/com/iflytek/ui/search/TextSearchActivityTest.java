/*
 * Opens the text search screen from the home tab and checks its hot-keyword list and search
 * results against RingApi. The rows helper turns a ListView's adapter items into strings. search
 * types a word into the screen's bar, taps search, and waits for a new queryringreslist request
 * and the expected row count. The test relies on the layout: the content root's first child is the
 * bar (edit text, then button) and its second child is the keyword list.
 */
package com.iflytek.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.RingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TextSearchActivityTest {

	/** The screen's rows: keywords, or the titles of the rings listed. */
	private static List<String> rows(ListView list) {
		List<String> titles = new ArrayList<String>();
		// The adapter counts footer views, so subtracting them leaves only data rows. Ring results
		// give their titles and any other item, such as a keyword, gives its String.valueOf.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			titles.add(item instanceof QueryRingResListResult.RingResItem
					? ((QueryRingResListResult.RingResItem) item).getTitle() : String.valueOf(item));
		}
		return titles;
	}

	/** Types the word into the search box and taps the search button; the answer's rows. */
	private static List<String> search(ViewGroup root, String word, int rows) throws Exception {
		// The bar is found by position, not id. It is child 0 of the screen root, with the
		// EditText at index 0 and the search button at index 1.
		ViewGroup bar = (ViewGroup) root.getChildAt(0);
		// The request count is taken before the click so the wait can tell a fresh request from an
		// earlier one. Without it, a search expecting the same row count as the last answer would
		// pass at once on the old list.
		int asked = RingApi.requestCount("queryringreslist");
		((EditText) bar.getChildAt(0)).setText(word);
		bar.getChildAt(1).performClick();
		PsTestSupport.waitFor(() -> RingApi.requestCount("queryringreslist") > asked
				&& rows(((ListView) root.findViewById(R.id.ring_list))).size() == rows);
		// The typed word must arrive as the keyword parameter of the latest request.
		assertEquals(word, RingApi.lastRequest("queryringreslist").get("keyword"));
		return rows((ListView) root.findViewById(R.id.ring_list));
	}

	@Test
	public void showsTheHotKeywordsOnFirstOpenAndListsTheRingsAKeywordMatches() throws Exception {
		StandInServer.ensureStarted();
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		// The home screen is left to send its querykeywords request before the search entry is
		// tapped.
		PsTestSupport.waitFor(() -> RingApi.lastRequest("querykeywords") != null);
		home.findViewById(R.id.search1_layout).performClick();
		// Under Robolectric the click only records the intent, so the search activity is built
		// from it by hand.
		Intent open = shadowOf(home).getNextStartedActivity();
		TextSearchActivity screen = Robolectric.buildActivity(TextSearchActivity.class, open).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		ListView keywords = (ListView) root.getChildAt(1);
		PsTestSupport.waitFor(() -> keywords.getAdapter().getCount() > 0);
		// Passing the rows as the message shows the whole keyword list if the expected keyword is
		// missing.
		assertTrue(rows(keywords).toString(), rows(keywords).contains("生日快乐"));

		assertEquals("[清晨的风, 晚风, 海边, 长街]", search(root, "林小雨", 4).toString());
		// A word with no match yields zero data rows. The wait in search needs exactly that count,
		// with footers excluded.
		assertEquals(0, search(root, "没有这首", 0).size());
	}
}
