/*
 * Keeps one flag in a private preferences file recording whether the contacts upload has happened;
 * a lazily created singleton reads it with a default of false and writes it with apply, which
 * saves in the background.
 */
package com.iflytek.ui.data;

import android.content.Context;

/**
 * Remembers whether the contacts have been fetched and uploaded once.
 */
public class ContactsUploadPrefs {

	private static final String PREFS = "contacts_upload";
	private static final String KEY_UPLOADED = "uploaded";

	private static ContactsUploadPrefs instance;

	/**
	 * Synchronized so two threads asking at once get the same instance.
	 */
	public static synchronized ContactsUploadPrefs getInstance() {
		if (instance == null) {
			instance = new ContactsUploadPrefs();
		}
		return instance;
	}

	private ContactsUploadPrefs() {
	}

	public boolean isUploaded(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_UPLOADED, false);
	}

	public void setUploaded(Context context, boolean uploaded) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPLOADED, uploaded).apply();
	}
}
