/*
 * Stores posts in their own SQLite database, in one table of image, description, time, teacher
 * name, type and format; all columns are text and none is a key. addPost inserts one row and
 * closes the connection. getAllPosts returns the posts of one type, ordered by time string in
 * descending order. getPostsCount counts all rows, and maxDate returns the largest time string.
 */
package com.tortador.Databaseclass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tortador.papps.model.Post;

import java.util.ArrayList;

public class PostsHandler extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "pnpposts";
	private static final String TABLE_NAME = "post";
	private static final String KEY_IMG = "image";
	private static final String KEY_DESC = "description";
	private static final String KEY_TIME = "time";
	private static final String KEY_TEACHER="teachername";
	private static final String KEY_TYPE="type";
	private static final String KEY_FORMATE="formate";

	public PostsHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or unique constraint, so adding the same post twice stores two
		// identical rows.
		String CREATE_POSTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY_IMG
				+ " TEXT ," + KEY_DESC + " TEXT,"
				+ KEY_TIME + " TEXT ,"+ KEY_TEACHER + " TEXT," +KEY_TYPE + " TEXT,"+KEY_FORMATE + " TEXT"+")";
		db.execSQL(CREATE_POSTS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		// Create tables again
		onCreate(db);
	}

	public void addPost(String img, String desc,String date,String teachername,String type,String formate) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DESC, desc);
		values.put(KEY_IMG, img);
		values.put(KEY_TIME, date);
		values.put(KEY_TEACHER, teachername);
		values.put(KEY_TYPE, type);
		values.put(KEY_FORMATE, formate);

		// Inserting Row
		try {
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
		} finally {
			db.close(); // Closing database connection
		}
	}

	public ArrayList<Post> getAllPosts(String type) {
		ArrayList<Post> postList = new ArrayList<Post>();
		// Only the stored type is lower-cased, so type must be passed in lower case: "notice"
		// matches a stored "Notice", but "Notice" matches nothing. Times are compared as text, so
		// newest comes first only if the strings sort that way, as a year-first format does.
		String selectQuery = "SELECT * FROM " + TABLE_NAME +" where lower("+KEY_TYPE+")=? ORDER BY lower("+KEY_TIME+") DESC";

		SQLiteDatabase db = this.getWritableDatabase();
		// String.valueOf turns a null type into the text "null" instead of binding NULL.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(type) });
		try {

			if (cursor.moveToFirst()) {
				do {
					Post post = new Post();
					// Column indexes follow the CREATE order: image, description, time, teacher,
					// type, format.
					post.setImage(cursor.getString(0));
					post.setDesc(cursor.getString(1));
					post.setTime(cursor.getString(2));
					post.setTeacherName(cursor.getString(3));
					post.setType(cursor.getString(4));
					post.setFormate(cursor.getString(5));
					postList.add(post);
				} while (cursor.moveToNext());
			}
			Log.d("DBBBB", postList.toString() + " SIZE= " + postList.size());
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postList;
	}

	public int getPostsCount() {
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		// -1 means the count query failed; an empty table gives 0.
		int count=-1;
		try {
			Cursor cursor = db.rawQuery(countQuery, null);
			count = cursor.getCount();
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return count;
	}
	public String maxDate() {
		SQLiteDatabase db = this.getReadableDatabase();
		// MAX over a TEXT column returns the greatest string, which is the latest time only when
		// the strings sort in time order. On an empty table MAX gives NULL, so the method returns
		// null.
		SQLiteStatement stmt = db.compileStatement("SELECT MAX("+KEY_TIME+") FROM "+TABLE_NAME);
		String date = stmt.simpleQueryForString();
		stmt.close();
		Log.d("DATA","AAA"+date);
		return date;
	}
	
	/**
	 * Only delegates to SQLiteOpenHelper.close, which closes any open database; synchronized adds
	 * a lock on this instance.
	 */
	@Override
    public synchronized void close() {
        super.close();
    }
}
