/*
 * Null-tolerant helpers for lists and arrays: null counts as size zero and as empty, out-of-range
 * reads give null, and contains scans an array for a match.
 */
package com.iflytek.common.util;

import java.util.List;

public class CollectionUtil {

	public static <T> int size(List<T> list) {
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	public static <T> int size(T... datas) {
		if (datas == null) {
			return 0;
		}
		return datas.length;
	}

	public static <T> boolean isEmpty(List<T> list) {
		if (list == null) {
			return true;
		}
		return list.isEmpty();
	}
	
	public static <T> boolean isEmpty(T[] datas) {
		if (datas == null || datas.length == 0) {
			return true;
		}
		return false;
	}

	public static <T> boolean isNotEmpty(List<T> list) {
		return !isEmpty(list);
	}

	public static <T> boolean isNotEmpty(T[] datas) {
		return !isEmpty(datas);
	}

	public static <T> T getItem(List<T> list, int index) {
		T t = null;
		if (list != null) {
			int size = list.size();
			// Any index outside 0 to size minus 1, including a negative one, leaves the result
			// null instead of throwing.
			if (index >= 0 && index < size) {
				t = list.get(index);
			}
		}
		return t;
	}
	
	/**
	 * 判断数组里面是否包含指定的元素
	 * 
	 * @param values
	 *            数组
	 * @param item
	 *            指定元素
	 * @return true：包含，false：不包含
	 */
	public static <T> boolean contains(T[] values, T item) {
		boolean contains = false;
		for (T value : values) {
			// Identity is checked first, so the same instance matches without calling equals;
			// otherwise equals decides, and the first match ends the scan.
			if (value == item || value.equals(item)) {
				contains = true;
				break;
			}
		}
		return contains;
	}
}
