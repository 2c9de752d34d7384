/*
 * Stores a referenced entity by its id, read through TableHelper. The column's type is that of the
 * referenced class's id, and the value is that id.
 */
package com.iflytek.common.util.db.table;

import java.lang.reflect.Field;

/**
 * A field holding another table's entity; its column keeps that entity's id.
 */
public class ForeignKeyColumn extends Column2 {

	public ForeignKeyColumn(Class<?> entityType, Field field) {
		super(entityType, field);
	}

	@Override
	public String getColumnDbType() {
		return TableHelper.getIdField(field.getType()).getColumnDbType();
	}

	@Override
	public Object getColumnValue(Object entity) {
		try {
			Object target = field.get(entity);
			// A null reference is stored as NULL.
			return target == null ? null : TableHelper.getIdField(field.getType()).getColumnValue(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
