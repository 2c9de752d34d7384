/*
 * Copies the given contacts into its own ArrayList, turns a null list into an empty one, and hands
 * that list out as it is.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a list of contacts in an Intent extra.
 */
public class ContactListHelper implements Serializable {

	private static final long serialVersionUID = 6188254331271458731L;

	private final ArrayList<ContactInfo> contacts;

	public ContactListHelper(List<ContactInfo> contacts) {
		// Serializing this object needs every ContactInfo in the list to be Serializable as well.
		this.contacts = contacts == null ? new ArrayList<ContactInfo>() : new ArrayList<ContactInfo>(contacts);
	}

	public List<ContactInfo> getContactList() {
		// Returns the held list itself, so any change the caller makes shows here too.
		return contacts;
	}
}
