/*
 * Checks how HuoDongActivity chooses the page its WebView loads. The page comes from the link_url
 * and title extras, or from the pageurl query parameter of a VIEW intent. When that parameter is
 * missing, the activity is expected to finish instead. ServerSettings supplies the base address,
 * so the expected URL is built the same way in every test.
 */
package com.iflytek.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.framework.http.ServerSettings;
import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuoDongActivityTest {

	/**
	 * The WebView is taken as the last child of root_layout. The tests therefore rely on the web
	 * view sitting after every other child of that layout; any other order makes this cast throw
	 * ClassCastException.
	 */
	private static WebView page(HuoDongActivity activity) {
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.root_layout);
		return (WebView) root.getChildAt(root.getChildCount() - 1);
	}

	@Test
	public void campaignPageShowsItsLinkUnderItsTitle() {
		String link = ServerSettings.get("h5.base_url") + "act1.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuoDongActivity.class)
				.putExtra("link_url", link).putExtra("title", "夏日活动").putExtra("actid", "a1");
		HuoDongActivity activity = Robolectric.buildActivity(HuoDongActivity.class, intent).setup().get();

		assertEquals("夏日活动", ((TextView) activity.findViewById(R.id.mp_title)).getText().toString());
		assertEquals(link, shadowOf(page(activity)).getLastLoadedUrl());
	}

	@Test
	public void deepLinkOpensThePageItNames() {
		String link = ServerSettings.get("h5.base_url") + "act2.html";
		// Uri.encode escapes the link's colon, slashes and other reserved characters so the whole
		// link travels as a single pageurl value. The assertion expects the activity to decode it
		// back to the exact link.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kyactwebpage://open?pageurl=" + Uri.encode(link)));
		// setClass makes the intent name HuoDongActivity explicitly while it still carries the
		// VIEW action and the deep-link data.
		intent.setClass(RuntimeEnvironment.getApplication(), HuoDongActivity.class);
		HuoDongActivity activity = Robolectric.buildActivity(HuoDongActivity.class, intent).setup().get();

		assertEquals(link, shadowOf(page(activity)).getLastLoadedUrl());
	}

	@Test
	public void aLinkWithoutPageClosesTheScreen() {
		// The URI has a query but no pageurl parameter, which is the case where the screen is
		// expected to close.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kyactwebpage://open?x=1"));
		intent.setClass(RuntimeEnvironment.getApplication(), HuoDongActivity.class);
		HuoDongActivity activity = Robolectric.buildActivity(HuoDongActivity.class, intent).setup().get();

		assertTrue(activity.isFinishing());
	}
}
