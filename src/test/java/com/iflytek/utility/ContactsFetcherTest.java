/*
 * Runs ContactsFetcher.fetchContacts over a fake contacts provider and checks both lists it
 * reports. phones fills a MatrixCursor with three phone rows for two contacts and registers Phones
 * under the contacts authority, which answers every query with that cursor. The test waits for
 * onFetcherContactsComplete. It expects one entry per number and one per contact, with each
 * contact's numbers grouped.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsFetcherTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void phones() {
		MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER });
		// Ann's two numbers share contact id 1. One has a +86 prefix, spaces and a dash; the other
		// is a number with spaces.
		cursor.addRow(new Object[] { "1", "Ann", "+86 138-1234 5678" });
		cursor.addRow(new Object[] { "1", "Ann", "010 8888 1234" });
		cursor.addRow(new Object[] { "2", "Bob", "13900001111" });
		Phones.rows = cursor;
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		// Registering under ContactsContract.AUTHORITY routes the app's contact queries to this
		// provider.
		Robolectric.buildContentProvider(Phones.class).create(info);
	}

	/** The contacts provider of the test phone: its phone rows. */
	public static class Phones extends ContentProvider {
		/**
		 * The field is static so the test can set the rows before Robolectric creates the provider
		 * instance.
		 */
		static MatrixCursor rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The provider ignores the URI, projection and selection and always returns the
			// prepared cursor.
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void fetchGivesOneEntryPerNumberAndOnePerContact() throws Exception {
		phones();
		final CountDownLatch done = new CountDownLatch(1);
		// Slot 0 takes the per-number list and slot 1 the per-contact list. Only the second
		// callback opens the latch, so the test counts on the first having come earlier.
		final Object[] got = new Object[2];
		new ContactsFetcher().fetchContacts(context, true, new ContactsFetcher.FetchListener() {
			@Override
			public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> list) {
				got[0] = list;
			}

			@Override
			public void onFetcherContactsComplete(List<ContactInfo> list) {
				got[1] = list;
				done.countDown();
			}
		});
		assertEquals(true, done.await(5, TimeUnit.SECONDS));

		@SuppressWarnings("unchecked")
		List<SingleNumContactInfo> numbers = (List<SingleNumContactInfo>) got[0];
		assertEquals(3, numbers.size());
		// "+86 138-1234 5678" must come out as "13812345678", with the country code, spaces and
		// dash removed.
		assertEquals("13812345678", numbers.get(0).getPhoneNumber());
		@SuppressWarnings("unchecked")
		List<ContactInfo> contacts = (List<ContactInfo>) got[1];
		assertEquals(2, contacts.size());
		assertEquals("Ann", contacts.get(0).getContactName());
		// Ann's two rows merge into one contact holding both numbers, and Bob forms the second
		// contact.
		assertEquals(2, contacts.get(0).getUserNumbers().size());
	}
}
