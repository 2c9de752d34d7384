/*
 * Decides which Java field types go straight into a column, and converts their values for writing.
 * Whole numbers, booleans and Dates become INTEGER, floating point becomes REAL, strings and chars
 * become TEXT, and byte arrays become BLOB.
 */
package com.iflytek.common.util.db.converter;

import java.util.Date;

/**
 * The field types stored directly in a column, and their SQLite column types.
 */
public class TypeConverters {

	public static boolean isSupportedType(Class<?> type) {
		// A type without an SQLite type is not supported.
		return getDbType(type) != null;
	}

	/** @return INTEGER, REAL, TEXT or BLOB; null for a type that is not stored directly */
	public static String getDbType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		} else if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		} else if (type == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	/** The value as it is written to the column. */
	public static Object toDbValue(Object value) {
		if (value instanceof Boolean) {
			// true becomes 1 and false 0. A Date becomes its ms since the epoch and a char a
			// one-letter string, matching getDbType. Other values pass through as they are, null
			// included.
			return ((Boolean) value) ? 1 : 0;
		} else if (value instanceof Date) {
			return ((Date) value).getTime();
		} else if (value instanceof Character) {
			return value.toString();
		}
		return value;
	}
}
