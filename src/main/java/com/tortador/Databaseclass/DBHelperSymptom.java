/*
 * Opens the pregnancysym SQLite database at fixed version 1 and creates one symptoms table with an
 * id, symptom name, type and date-time column. Any upgrade drops that table with its rows and
 * recreates it empty. The class defines no row access of its own; the column-name constants are
 * public for code that queries the table.
 */
package com.tortador.Databaseclass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelperSymptom extends SQLiteOpenHelper {
	static String DATABASE_NAME="pregnancysym";

	public  static final String TABLE_sym = "Symptomss";
	public static final String KEY_id = "_id";
	public static final String KEY_symptomname = "Symname";
	public static final String KEY_type = "symtype";
	public static final String KEY_datetime = "date_time";

	private SQLiteDatabase dataBase;
	Context c1;

	public DBHelperSymptom(Context context) {
		super(context, DATABASE_NAME,null, 1);
		c1=context;
		Log.d("Database","Database Creation Initiated");

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY makes _id the rowid, so SQLite assigns it when an insert leaves it
		// out.
		String CREATE_MASTER = "CREATE TABLE " + TABLE_sym + " ("+
				KEY_id +" INTEGER PRIMARY KEY , "+ KEY_symptomname +
				" TEXT, "+KEY_type+" TEXT,"+KEY_datetime+" DATETIME)";
		db.execSQL(CREATE_MASTER);
		Log.d("Symptom Table", "Created");

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_sym);	 
		// Create tables again
		onCreate(db);
	}

}
