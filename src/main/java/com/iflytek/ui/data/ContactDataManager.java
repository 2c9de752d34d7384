/*
 * A lazily made singleton that stores one contact list, copying it both on the way in and on the
 * way out so callers can't change the stored list.
 */
package com.iflytek.ui.data;

import com.iflytek.utility.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the contacts fetched once in this process, so later screens need not read them again.
 */
public class ContactDataManager {

	private static ContactDataManager instance;

	private List<ContactInfo> contacts;

	public static synchronized ContactDataManager getInstance() {
		if (instance == null) {
			instance = new ContactDataManager();
		}
		return instance;
	}

	private ContactDataManager() {
	}

	/** True until a fetched list has been stored. */
	public synchronized boolean needsFetch() {
		return contacts == null;
	}

	public synchronized List<ContactInfo> getContacts() {
		return contacts != null ? new ArrayList<ContactInfo>(contacts) : null;
	}

	public synchronized void setContacts(List<ContactInfo> list) {
		// Storing null makes needsFetch true again, so the next caller fetches anew.
		contacts = list != null ? new ArrayList<ContactInfo>(list) : null;
	}
}
