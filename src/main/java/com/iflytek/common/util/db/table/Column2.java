/*
 * Reads one field of an entity by reflection and gives its column name, SQLite type and converted
 * value. Subclasses change the name, type or value for id and foreign-key fields.
 */
package com.iflytek.common.util.db.table;

import com.iflytek.common.util.db.converter.TypeConverters;

import java.lang.reflect.Field;

/**
 * A field of an entity class stored in a column of the same name.
 */
public class Column2 {

	protected final Class<?> entityType;
	protected final Field field;

	public Column2(Class<?> entityType, Field field) {
		this.entityType = entityType;
		this.field = field;
		// Made accessible at construction, so private fields can be read and, for ids, written
		// later.
		field.setAccessible(true);
	}

	public String getColumnName() {
		return field.getName();
	}

	public Field getField() {
		return field;
	}

	/** @return the SQLite type of the column */
	public String getColumnDbType() {
		return TypeConverters.getDbType(field.getType());
	}

	/** @return the entity's value of this column as written to the table */
	public Object getColumnValue(Object entity) {
		try {
			return TypeConverters.toDbValue(field.get(entity));
		} catch (IllegalAccessException e) {
			// Access errors become unchecked, so callers such as DbUtils.insert need no checked
			// catch.
			throw new IllegalStateException(e);
		}
	}
}
