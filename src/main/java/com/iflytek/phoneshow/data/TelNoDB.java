/*
 * Keeps one shared DbUtils handle on the TelNo.db database under FileConstant's database path. It
 * uses that handle to store phone-number records and to look up a number's city and category.
 * getInstance creates the handle lazily, and closeDB closes it and clears the shared instance so
 * the next getInstance reopens the database. The save and lookup methods are synchronized on the
 * instance and turn any exception into a false result or an untouched item.
 */
package com.iflytek.phoneshow.data;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.common.util.db.DbUtils;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.TelNoItem;

import java.util.List;

public class TelNoDB {

	private DbUtils dbUtils;

	private static TelNoDB telNoDB = null;

	public static TelNoDB getInstance(Context context) {

		if (telNoDB == null) {
			telNoDB = new TelNoDB(context);
		}
		return telNoDB;
	}

	public static void closeDB() {
		if (telNoDB != null) {
			synchronized (telNoDB) {
				telNoDB.dbUtils.close();
				telNoDB = null;
			}
		}
	}

	/**
	 * 构造函数
	 * 
	 */
	private TelNoDB(Context context) {
		String dbPath = FileConstant.getDbFilePath();

		// Uses the application context so the shared instance does not hold an Activity; the
		// version is 1 and the upgrade hook does nothing.
		dbUtils = DbUtils.create(context.getApplicationContext(), dbPath,
				"TelNo.db", 1, new DbUtils.DbUpgradeListener() {

					@Override
					public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
					}
				});
	}

	/**
	 * 保存数据
	 * 
	 * @param telNoItem
	 */
	public synchronized boolean saveTelNo(TelNoItem telNoItem) {
		boolean recoreGot = true;
		try {

			dbUtils.save(telNoItem);

		} catch (Exception e) {
			recoreGot = false;
			e.printStackTrace();
		}

		return recoreGot;
	}

	/**
	 * 保存数据
	 * 
	 * @param telNoItems
	 */
	public synchronized boolean saveTelNo(List<TelNoItem> telNoItems) {
		boolean recoreGot = true;
		try {

			dbUtils.saveAll(telNoItems);

		} catch (Exception e) {
			recoreGot = false;
			e.printStackTrace();
		}

		return recoreGot;
	}

	// 只查找城市 和 号码分类 两个字段
	// 查找成功填充telNoItem的城市和类型字段
	// 失败无改动
	public synchronized void findCity(TelNoItem telNoItem) {
		Cursor cursor = null;
		try {
			String telNo = telNoItem.getTelNo();
			// 转义号码中的双引号
			if (telNo != null) {
				// Doubling the quote keeps it from ending the double-quoted value in the query
				// built below.
				telNo = telNo.replace("\"", "\"\"");
			}
			cursor = dbUtils
					.execQuery("select * from TelNo where telNo == \""
							+ telNo + "\"");

			if (cursor != null && cursor.moveToFirst()) {

				// Columns are read by position, index 2 as city and index 3 as type, so this
				// depends on the TelNo table's column order.
				telNoItem.setTelCity(cursor.getString(2));
				telNoItem.setTelType(cursor.getInt(3));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
