/*
 * Column bound to an entity field that reports no database type.
 */
package com.iflytek.common.util.db.table;

import java.lang.reflect.Field;

/**
 * A collection of entities of another table that refer to this one; it has no column of its
 * own.
 */
public class RelationColumn extends Column2 {

	public RelationColumn(Class<?> entityType, Field field) {
		super(entityType, field);
	}

	@Override
	public String getColumnDbType() {
		// TableInfo skips columns whose type is null, so this field gets no stored column.
		return null;
	}
}
