/*
 * Treats a null map the same as one with no entries.
 */
package com.iflytek.common.util;

import java.util.Map;

public class MapUtil {

	public static <K, V> boolean isEmpty(Map<K, V> map) {
		return map == null || map.isEmpty();
	}
}
