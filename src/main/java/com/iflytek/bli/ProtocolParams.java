/*
 * Keeps parameters in insertion order; adding an existing name replaces its value but keeps its
 * first position.
 */
package com.iflytek.bli;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered name/value parameters of a protocol request.
 */
public class ProtocolParams {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public ProtocolParams addStringParam(String name, String value) {
		params.put(name, value);
		return this;
	}

	public Map<String, String> getParams() {
		// Returns the live map, so callers' changes affect this object.
		return params;
	}
}
