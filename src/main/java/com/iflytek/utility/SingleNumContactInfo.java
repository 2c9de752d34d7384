/*
 * Immutable serializable pair of a contact's name and one of that contact's phone numbers.
 */
package com.iflytek.utility;

import java.io.Serializable;

/**
 * One phone number of a contact, with the contact's name.
 */
public class SingleNumContactInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -4473127012870434915L;

	private final String contactName;
	private final String phoneNumber;

	/**
	 * Neither value is checked; either may be null.
	 */
	public SingleNumContactInfo(String contactName, String phoneNumber) {
		this.contactName = contactName;
		this.phoneNumber = phoneNumber;
	}

	public String getContactName() {
		return contactName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
