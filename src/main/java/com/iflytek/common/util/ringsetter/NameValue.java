/*
 * Mutable holder pairing a string key with a string value.
 */
package com.iflytek.common.util.ringsetter;

public class NameValue {
	public String key;
	public String value;
}
