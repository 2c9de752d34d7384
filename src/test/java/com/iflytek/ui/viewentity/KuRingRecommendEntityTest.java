/*
 * Exercises the recommend list's row actions on KuRingRecommendActivity against StandInServer.
 * These are setting a row's ring for chosen contacts or as the phone ringtone, and liking, sharing
 * and following, where a second tap undoes. setUp starts the server, binds the player through
 * ColumnDetailFragmentTest.bindPlayer, builds the activity and waits for at least one data row.
 * Tests trigger row buttons through ColumnDetailFragmentTest.rowAction and pick items from the
 * latest popup window. Results are read from RingApi counters, recorded content-resolver updates,
 * the ringtone setting and the row's button text.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.ui.KuRingRecommendActivity;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.ColumnDetailFragmentTest;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.voiceshow24.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.RingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KuRingRecommendEntityTest {
	/**
	 * These fields are set anew in setUp for each test and are shared by the tests and by shows.
	 */
	private Application app;
	private KuRingRecommendActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StandInServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		ColumnDetailFragmentTest.bindPlayer(app);
		activity = Robolectric.buildActivity(KuRingRecommendActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.recommend_list);
		// Footer views are subtracted so the wait ends only once real rows arrive.
		PsTestSupport.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > 0);
	}

	@Test
	public void theSetMenuSetsARowsRingForTwoContacts() throws Exception {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		for (String id : new String[] { "7", "9" }) {
			ContactInfo info = new ContactInfo();
			info.setId(id);
			info.setContactName("name" + id);
			contacts.add(info);
		}
		// The contacts the set flow offers are fed through ContactDataManager, not through a
		// contacts provider.
		ContactDataManager.getInstance().setContacts(contacts);
		PsTestSupport.onWifi(app);
		ColumnDetailFragmentTest.rowAction(list, 0, R.id.ring_op_set);
		// The set menu shows as a popup window. Its set_contact_ring item leads on to
		// SetSpecialRingActivity.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.set_contact_ring).performClick();
		Intent started = null;
		// Polls up to 300 times; if nothing is launched in that time, started stays null when it
		// reaches the assertion below.
		for (int i = 0; i < 300 && (started = shadowOf(activity).getNextStartedActivity()) == null; i++) {
			Thread.sleep(20); // polled by count while the ring downloads
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(SetSpecialRingActivity.class.getName(), started.getComponent().getClassName());

		// The activity is built from the very intent the entity started, so its extras carry the
		// fetched ring and the two contacts.
		SetSpecialRingActivity special = Robolectric.buildActivity(SetSpecialRingActivity.class, started).setup().get();
		ListView people = (ListView) special.findViewById(R.id.special_ring_list);
		// Both rows are ticked, so two updates are expected, in list order.
		shadowOf(people).performItemClick(0);
		shadowOf(people).performItemClick(1);
		special.findViewById(R.id.special_ring_ok).performClick();
		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(special.getContentResolver()).getUpdateStatements();
		assertEquals(2, updates.size());
		// The second recorded update belongs to the second row, contact "9".
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/9", updates.get(1).getUri().toString());
		assertTrue(updates.get(1).getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE).length() > 0);
	}

	@Test
	public void theSetMenuSetsARowsRingAsRingtoneAndSaysSo() throws Exception {
		ColumnDetailFragmentTest.rowAction(list, 0, R.id.ring_op_set);
		// This is the phone-ring item of the same popup, rather than the contact item.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.set_phone_ring).performClick();
		PsTestSupport.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.set_ringring_success)));
		// A non-null default ringtone URI shows the system setting was written, not just the
		// success toast shown.
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
	}

	/** The row's operation button shows the text. */
	private boolean shows(int button, int text) {
		return app.getString(text).equals(
				((TextView) list.getAdapter().getView(1, null, list).findViewById(button)).getText().toString());
	}

	@Test
	public void aRowIsLikedAndSharedAndItsAuthorFollowedWithTheStandInCountingAndASecondTapTakesThemBack() throws Exception {
		// Logs in as caller 13800000001 first, since the like, share and follow requests are made
		// for a user.
		SessionLogin.config(app, "13800000001", "ring1001");
		ColumnDetailFragmentTest.rowAction(list, 1, R.id.ring_op_like);
		// Row 1 is ring "r002". The wait needs both RingApi's like count for type "1" and the
		// button label to change, so server and row must agree.
		PsTestSupport.waitFor(() -> RingApi.likeCount("1", "r002") == 1 && shows(R.id.ring_op_like, R.string.ring_op_liked));
		ColumnDetailFragmentTest.rowAction(list, 1, R.id.ring_op_share);
		PsTestSupport.waitFor(() -> RingApi.shareCount("r002") == 1);
		ColumnDetailFragmentTest.rowAction(list, 1, R.id.ring_op_follow);
		PsTestSupport.waitFor(() -> RingApi.followerCount("u1002") == 1 && shows(R.id.ring_op_follow, R.string.ring_op_followed));

		// A second tap on the same row takes the like back: the count returns to 0 and the label
		// to its first text.
		ColumnDetailFragmentTest.rowAction(list, 1, R.id.ring_op_like);
		PsTestSupport.waitFor(() -> RingApi.likeCount("1", "r002") == 0 && shows(R.id.ring_op_like, R.string.ring_op_like));
		ColumnDetailFragmentTest.rowAction(list, 1, R.id.ring_op_follow);
		PsTestSupport.waitFor(() -> RingApi.followerCount("u1002") == 0 && shows(R.id.ring_op_follow, R.string.ring_op_follow));
	}
}
