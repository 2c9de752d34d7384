/*
 * Drives ColumnListActivity under Robolectric. One test starts it with a Category extra and waits
 * for the list adapter to fill from StandInServer's responses. It then taps the first row and
 * checks which activity the resulting intent names and what Column it carries. The other test
 * starts the screen with no extras and expects it to finish at once.
 */
package com.iflytek.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ColumnListActivityTest {

	@Test
	public void listsTheColumnsOfTheCategoryAndOpensOne() throws Exception {
		StandInServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		Category category = new Category();
		category.id = "hot";
		category.name = "hot";
		ColumnListActivity activity = Robolectric.buildActivity(ColumnListActivity.class,
				new Intent(app, ColumnListActivity.class).putExtra("key_category", category)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.column_list);
		// Rows arrive from a background request, so this polls up to 200 times at 50 ms, about ten
		// seconds. Each pass idles the main looper so posted adapter updates run. If the list
		// never fills, the count assertion below fails with 0.
		for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("流行金曲", list.getAdapter().getItem(0));
		// The tap goes through the list's item click listener, and the started intent is read from
		// the activity's shadow. The test expects the row's Column under the extra named category,
		// with the id pop.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ColumnDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("pop", ((Column) next.getSerializableExtra("category")).id);
	}

	@Test
	public void closesWithoutACategory() {
		ColumnListActivity activity = Robolectric.buildActivity(ColumnListActivity.class).setup().get();
		assertTrue(activity.isFinishing());
	}
}
