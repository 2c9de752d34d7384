/*
 * Takes the table name, id field, post-create statement and column map from TableHelper. It then
 * rebuilds the column list in field order by walking the entity class up through its superclasses,
 * keeping each mapped column that has a database type.
 */
package com.iflytek.common.util.db.table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The table of an entity class: its name, id column and stored columns in field order.
 */
public class TableInfo {

	public final String tableName;
	public final IdField id;
	public final List<Column2> columns;
	public final String execAfterCreate;

	private TableInfo(Class<?> entityType) {
		tableName = TableHelper.getTableName(entityType);
		id = TableHelper.getIdField(entityType);
		execAfterCreate = TableHelper.getExecAfterCreate(entityType);
		HashMap<String, Column2> map = TableHelper.getColumnMap(entityType);
		columns = new ArrayList<Column2>();
		// Subclass fields come before inherited ones, and Object's fields are never visited.
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				for (Column2 column : map.values()) {
					// A RelationColumn has a null type, so it is left out here.
					if (column.getField().equals(field) && column.getColumnDbType() != null) {
						columns.add(column);
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh instance on every call; nothing is cached.
	 */
	public static TableInfo get(Class<?> entityType) {
		return new TableInfo(entityType);
	}
}
