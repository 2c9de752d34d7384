/*
 * Checks that SetSpecialRingActivity writes the chosen ring as the custom ringtone of each ticked
 * contact, then finishes with RESULT_OK. It also checks that confirming with nothing ticked
 * changes nothing. The helper open writes a small ring file to the cache directory, builds
 * ContactInfo entries for the given ids, and starts the activity with name, path and contacts
 * extras. The tests click list rows and the OK button, then read the update statements the shadow
 * content resolver recorded.
 */
package com.iflytek.ui.setring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetSpecialRingActivityTest {

	private ActivityController<SetSpecialRingActivity> open(String... ids) throws Exception {
		// Three bytes are enough for the path extra to name an existing, non-empty file.
		File ring = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ring_a.mp3");
		FileOutputStream out = new FileOutputStream(ring);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		for (String id : ids) {
			ContactInfo info = new ContactInfo();
			// Each contact gets only an id and the name "name" plus id. The id is what ends the
			// update URI, so id 9 gives CONTENT_URI/9.
			info.setId(id);
			info.setContactName("name" + id);
			contacts.add(info);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetSpecialRingActivity.class);
		intent.putExtra("name", "ring_a");
		intent.putExtra("path", ring.getAbsolutePath());
		intent.putExtra("contacts", new ContactListHelper(contacts));
		// setup runs create, start and resume, so the list is filled before the tests click it.
		return Robolectric.buildActivity(SetSpecialRingActivity.class, intent).setup();
	}

	@Test
	public void tickedContactGetsTheRing() throws Exception {
		SetSpecialRingActivity activity = open("7", "9").get();
		ListView list = (ListView) activity.findViewById(R.id.special_ring_list);
		// Item 1 is the second contact, id "9", so only that contact should be updated.
		shadowOf(list).performItemClick(1);
		activity.findViewById(R.id.special_ring_ok).performClick();

		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(activity.getContentResolver()).getUpdateStatements();
		assertEquals(1, updates.size());
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/9", updates.get(0).getUri().toString());
		// The test checks only that the ringtone value is non-empty; its exact form is left to the
		// activity.
		assertTrue(updates.get(0).getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE).length() > 0);
		assertTrue(activity.isFinishing());
		// The result code is read from the shadow, since the activity only finishes and never
		// returns to a caller here.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void nothingTickedSetsNothingAndStays() throws Exception {
		SetSpecialRingActivity activity = open("7").get();
		// No item is clicked, so OK must record no update and leave the activity open.
		activity.findViewById(R.id.special_ring_ok).performClick();

		assertTrue(shadowOf(activity.getContentResolver()).getUpdateStatements().isEmpty());
		assertFalse(activity.isFinishing());
	}
}
