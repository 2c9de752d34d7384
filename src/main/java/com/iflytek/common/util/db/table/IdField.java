/*
 * The primary-key column of an entity, named by the @Id annotation's column when one is given,
 * else by the field. int and long ids, boxed or not, are auto-increment: a value of 0 or null
 * means unset. DbUtils then leaves the column out and writes the rowid back through
 * setAutoIncrementId.
 */
package com.iflytek.common.util.db.table;

import android.text.TextUtils;

import com.iflytek.phoneshow.db.annotation.Id;

import java.lang.reflect.Field;

/**
 * The id column of an entity: an int or long id is given by the database when it is 0.
 */
public class IdField extends Column2 {

	public IdField(Class<?> entityType, Field field) {
		super(entityType, field);
	}

	@Override
	public String getColumnName() {
		Id id = field.getAnnotation(Id.class);
		return id == null || TextUtils.isEmpty(id.column()) ? field.getName() : id.column();
	}

	public boolean isAutoIncrement() {
		Class<?> type = field.getType();
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	/** whether the entity has no id yet (an auto-increment id of 0 or null) */
	public boolean isUnset(Object entity) {
		Object value = getColumnValue(entity);
		// For other id types only null counts as unset; any non-null text id is taken as set.
		return value == null || (isAutoIncrement() && ((Number) value).longValue() == 0);
	}

	public void setAutoIncrementId(Object entity, long id) {
		try {
			if (field.getType() == int.class || field.getType() == Integer.class) {
				// int fields get the rowid cast to int; long fields take it as it is.
				field.set(entity, (int) id);
			} else {
				field.set(entity, id);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
