/*
 * Robolectric tests of DbUtils: saving TelNoItem rows and reading them back by column position,
 * and the version numbers the upgrade listener receives when a database file is reopened at a
 * higher version.
 */
package com.iflytek.common.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.iflytek.phoneshow.domain.TelNoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {

	/**
	 * Builds an item with its number, city and type set; its other fields keep their defaults.
	 */
	private static TelNoItem item(String no, String city, int type) {
		TelNoItem item = new TelNoItem();
		item.setTelNo(no);
		item.setTelCity(city);
		item.setTelType(type);
		return item;
	}

	@Test
	public void savedEntitiesAreReadBackInFieldOrder() {
		Context context = RuntimeEnvironment.getApplication();
		// The database file "TelNo.db" goes in the cache dir at version 1, with no upgrade
		// listener.
		DbUtils db = DbUtils.create(context, context.getCacheDir().getAbsolutePath(), "TelNo.db", 1, null);
		db.saveAll(Arrays.asList(item("1381234", "Hefei", 1), item("1391234", "Anqing", 3)));

		// TelNoDB reads the city and the type by position: columns 2 and 3 of "select *".
		Cursor cursor = db.execQuery("select * from TelNo where telNo == \"1391234\"");
		assertTrue(cursor.moveToFirst());
		// Column 0 holds 2 for the second item in the list, so the saved rows are numbered in list
		// order.
		assertEquals(2, cursor.getInt(0));
		assertEquals("Anqing", cursor.getString(2));
		assertEquals(3, cursor.getInt(3));
		// Only one row has that number.
		assertFalse(cursor.moveToNext());
		cursor.close();
		db.close();
	}

	@Test
	public void upgradeListenerHearsOfAnOlderVersion() {
		Context context = RuntimeEnvironment.getApplication();
		String dir = context.getCacheDir().getAbsolutePath();
		// Creating at version 1 and closing leaves a file stamped with that version for the next
		// open.
		DbUtils.create(context, dir, "v.db", 1, null).close();
		// An array, so the anonymous listener can store values that the test reads afterwards.
		final int[] versions = new int[2];
		DbUtils.create(context, dir, "v.db", 2, new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
				versions[0] = oldVersion;
				versions[1] = newVersion;
			}
		}).close();
		// The listener heard the step from 1 to 2.
		assertEquals(1, versions[0]);
		assertEquals(2, versions[1]);
	}
}
