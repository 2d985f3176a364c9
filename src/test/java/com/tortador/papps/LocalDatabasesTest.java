/*
 * Checks the app's two SQLite helpers on Robolectric's application context. The first test reads
 * the category table that DBHelper fills when first opened; the second writes a row through
 * DBHelperSymptom's column constants and reads it back.
 */
package com.tortador.papps;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortador.Databaseclass.DBHelper;
import com.tortador.Databaseclass.DBHelperSymptom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category tree seeded from the app's assets, and the symptoms table. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabasesTest {

	/**
	 * Joins the first two columns of each row as first/second, separated by spaces, and closes the
	 * cursor. An empty result gives an empty string.
	 */
	private static String rows(Cursor cursor) {
		StringBuilder out = new StringBuilder();
		while (cursor.moveToNext())
			out.append(cursor.getString(0)).append('/').append(cursor.getString(1)).append(' ');
		cursor.close();
		return out.toString().trim();
	}

	@Test
	public void categoryTreeHoldsBothFilesEachChildUnderItsParent() {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// Ordering by _id checks insertion order, and each nonzero parentid must name a row
		// inserted before it.
		assertEquals("Notices/0 Timetables/0 Fees/0 Exam dates/1 Class 5/2",
				rows(db.rawQuery("SELECT title, parentid FROM categories ORDER BY _id", null)));
	}

	@Test
	public void symptomRowIsWrittenAndReadBack() {
		SQLiteDatabase db = new DBHelperSymptom(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DBHelperSymptom.KEY_symptomname, "Fever");
		values.put(DBHelperSymptom.KEY_type, "mild");
		values.put(DBHelperSymptom.KEY_datetime, "2026-12-17 08:00");
		db.insert(DBHelperSymptom.TABLE_sym, null, values);
		assertEquals("Fever/mild", rows(db.rawQuery("SELECT Symname, symtype FROM Symptomss", null)));
	}
}
