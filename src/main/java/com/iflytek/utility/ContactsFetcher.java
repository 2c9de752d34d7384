/*
 * Both public entry points run the same worker, so fetch with a plain OnFetchListener gets only
 * the per-number list. The worker builds both lists in one cursor pass ordered by contact id.
 * Because callbacks do not run on the UI thread, a listener that touches views must post to it.
 * One volatile cancelled flag serves the whole instance: start clears it, the query loop stops on
 * it, and it is checked again before each callback.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's contacts from the contacts provider on a thread of its own and hands them to
 * a listener on that thread, once as one entry per number and, for a FetchListener, once as one
 * entry per contact. A cancelled fetch delivers nothing.
 */
public class ContactsFetcher {

	public interface OnFetchListener {
		void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> list);
	}

	public interface FetchListener extends OnFetchListener {
		void onFetcherContactsComplete(List<ContactInfo> list);
	}

	private volatile boolean cancelled = false;

	/**
	 * @param normalizeNumbers whether numbers lose spaces, dashes and a leading +86
	 */
	public void fetch(Context context, boolean normalizeNumbers, OnFetchListener listener) {
		start(context, normalizeNumbers, listener);
	}

	public void fetchContacts(Context context, boolean normalizeNumbers, FetchListener listener) {
		start(context, normalizeNumbers, listener);
	}

	public void cancel() {
		cancelled = true;
	}

	private void start(Context context, final boolean normalizeNumbers, final OnFetchListener listener) {
		// Cleared for every new fetch, so a cancel made before start has no effect on it.
		cancelled = false;
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<SingleNumContactInfo> numbers = new ArrayList<SingleNumContactInfo>();
				List<ContactInfo> contacts = new ArrayList<ContactInfo>();
				try {
					query(appContext, normalizeNumbers, numbers, contacts);
				} catch (Exception e) {
					Logger.log("ContactsFetcher", "query failed: " + e);
				}
				if (cancelled || listener == null) {
					return;
				}
				listener.onFetcherSingleNubContactsComplete(numbers);
				// Checked again, so a cancel during the first callback skips the second.
				if (listener instanceof FetchListener && !cancelled) {
					((FetchListener) listener).onFetcherContactsComplete(contacts);
				}
			}
		}, "ContactsFetcher").start();
	}

	private void query(Context context, boolean normalizeNumbers, List<SingleNumContactInfo> numbers,
			List<ContactInfo> contacts) {
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
		if (cursor == null) {
			return;
		}
		Map<String, ContactInfo> byId = new LinkedHashMap<String, ContactInfo>();
		try {
			// A cancel stops reading at the next row, and run's check then drops the partial
			// lists.
			while (cursor.moveToNext() && !cancelled) {
				String id = cursor.getString(0);
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				if (number == null) {
					continue;
				}
				if (normalizeNumbers) {
					number = normalize(number);
				}
				// A number that normalizes to nothing, such as "--", is skipped.
				if (number.length() == 0) {
					continue;
				}
				// Every kept row goes into the per-number list, so a number stored twice for one
				// contact appears twice here but only once in its ContactInfo.
				numbers.add(new SingleNumContactInfo(name, number));
				ContactInfo info = byId.get(id);
				if (info == null) {
					info = new ContactInfo();
					info.setId(id);
					// A contact without a name is named after its first kept number; its
					// SingleNumContactInfo still gets the null name.
					info.setContactName(name == null ? number : name);
					byId.put(id, info);
				}
				if (!info.getUserNumbers().contains(number)) {
					info.addUserNumber(number);
				}
			}
		} finally {
			cursor.close();
		}
		// The LinkedHashMap keeps contacts in first-seen order, which is contact-id order.
		contacts.addAll(byId.values());
	}

	/** "+86 138-1234 5678" gives "13812345678". */
	static String normalize(String number) {
		// Strips whitespace, dashes and parentheses before the prefix check, so "(010) 1234-5678"
		// gives "01012345678". Only "+86" is removed; "0086" stays.
		String n = number.replaceAll("[\\s\\-()]", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		}
		return n;
	}
}
