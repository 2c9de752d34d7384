/*
 * Maps entity classes to SQLite tables: TableInfo describes a class's table, id and columns, and
 * the Column2 types turn field values into column values. create opens the database file and runs
 * the version check. save and saveAll make a table on first use and insert one row per entity,
 * writing a database-given id back into the entity. knownTables remembers tables already checked
 * or made, so each table costs one sqlite_master query per DbUtils instance.
 */
package com.iflytek.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iflytek.common.util.db.table.Column2;
import com.iflytek.common.util.db.table.TableInfo;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A SQLite database of entity objects: a class annotated with @Table is one table, its stored
 * fields the columns, its @Id field the primary key.
 */
public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils utils, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	/**
	 * Names of tables known to exist. createTableIfNotExist fills it, and it is cleared when a
	 * saveAll transaction rolls back.
	 */
	private final Set<String> knownTables = new HashSet<String>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Opens (or makes) the database dbName in dbDir (the app's database folder when dbDir is
	 * empty); an older version is handed to the listener, then marked as version.
	 */
	public static DbUtils create(Context context, String dbDir, String dbName, int version,
			DbUpgradeListener listener) {
		File file;
		if (TextUtils.isEmpty(dbDir)) {
			// getDatabasePath gives the app's own database folder. Otherwise dbDir names any
			// folder, which is made below if it is missing.
			file = context.getDatabasePath(dbName);
		} else {
			file = new File(dbDir, dbName);
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		DbUtils utils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
		int oldVersion = utils.database.getVersion();
		if (oldVersion != version) {
			// Version 0 means a new database, so the listener is not called. Any other mismatch,
			// lower or higher, goes to the listener, which may already use utils, before the new
			// version is written. If the listener throws, the old version stays.
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(utils, oldVersion, version);
			}
			utils.database.setVersion(version);
		}
		return utils;
	}

	public void save(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		createTableIfNotExist(table);
		insert(table, entity);
	}

	public void saveAll(List<?> entities) {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		// Every insert runs in one transaction, so either all entities are saved or none are.
		boolean committed = false;
		database.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			database.setTransactionSuccessful();
			committed = true;
		} finally {
			database.endTransaction();
			if (!committed) {
				// A rollback also undoes any CREATE TABLE made inside it, so the remembered names
				// are dropped and checked again next time.
				knownTables.clear();
			}
		}
	}

	public Cursor execQuery(String sql) {
		return database.rawQuery(sql, null);
	}

	public void close() {
		database.close();
	}

	private void insert(TableInfo table, Object entity) {
		ContentValues values = new ContentValues();
		// An unset id is left out of the row so SQLite chooses it. A set id is written as given,
		// and a duplicate makes insertOrThrow throw.
		boolean giveId = table.id.isUnset(entity);
		if (!giveId) {
			put(values, table.id.getColumnName(), table.id.getColumnValue(entity));
		}
		for (Column2 column : table.columns) {
			put(values, column.getColumnName(), column.getColumnValue(entity));
		}
		long rowId = database.insertOrThrow(table.tableName, null, values);
		// The new row id is written back into an auto-increment id field, so the entity matches
		// its row.
		if (giveId && table.id.isAutoIncrement()) {
			table.id.setAutoIncrementId(entity, rowId);
		}
	}

	private static void put(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Integer) {
			values.put(key, (Integer) value);
		} else if (value instanceof Long) {
			values.put(key, (Long) value);
		} else if (value instanceof Short) {
			values.put(key, (Short) value);
		} else if (value instanceof Byte) {
			values.put(key, (Byte) value);
		} else if (value instanceof Float) {
			values.put(key, (Float) value);
		} else if (value instanceof Double) {
			values.put(key, (Double) value);
		} else if (value instanceof byte[]) {
			values.put(key, (byte[]) value);
		} else {
			values.put(key, value.toString());
		}
	}

	private void createTableIfNotExist(TableInfo table) {
		if (knownTables.contains(table.tableName)) {
			return;
		}
		// The name is bound to ? as data, not spliced into the SQL text.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table.tableName });
		boolean exists;
		try {
			exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
		if (!exists) {
			// For table "song" with a long field "id" and a String field "name", this builds
			// CREATE TABLE "song" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT). A
			// non-numeric id becomes a TEXT primary key.
			StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(table.tableName).append("\" (\"")
					.append(table.id.getColumnName()).append('"');
			sql.append(table.id.isAutoIncrement() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			for (Column2 column : table.columns) {
				sql.append(", \"").append(column.getColumnName()).append("\" ").append(column.getColumnDbType());
			}
			sql.append(')');
			database.execSQL(sql.toString());
			// The table's extra statement runs only right after creating it, never for a table
			// found already there.
			if (!TextUtils.isEmpty(table.execAfterCreate)) {
				database.execSQL(table.execAfterCreate);
			}
		}
		// Also added when the table already existed, so the sqlite_master query is not repeated.
		knownTables.add(table.tableName);
	}
}
