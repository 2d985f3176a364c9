/*
 * Keeps gallery images in a one-table SQLite database keyed by image name, each row with a
 * description and a time string. addImage opens a writable connection, inserts one row and closes
 * the connection. getAllImages reads every row into Image objects in the column order image,
 * description, time, and getImagesCount counts the rows. An upgrade drops the table and recreates
 * it empty.
 */
package com.tortador.Databaseclass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tortador.papps.model.Image;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "pnp";
    private static final String TABLE_NAME = "galery";
    private static final String KEY_IMG = "image";
    private static final String KEY_DESC = "description";
    private static final String KEY_TIME = "time";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The image name is the primary key, so adding the same image a second time does not
        // create a second row.
        String CREATE_GALLERY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY_IMG
                + " TEXT PRIMARY KEY," + KEY_DESC + " TEXT," + KEY_TIME + " TEXT" + ")";
        db.execSQL(CREATE_GALLERY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Create tables again
        onCreate(db);
    }

    public void addImage(String img, String desc,String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DESC, desc);
        values.put(KEY_IMG, img);
        values.put(KEY_TIME, date);

        // Inserting Row
        try {
            // SQLiteDatabase.insert reports a constraint failure, such as a duplicate image, by
            // returning -1 rather than throwing. The catch discards anything else thrown.
            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
        } finally {
            // Closing here means the next call to getWritableDatabase opens the connection again.
            db.close(); // Closing database connection
        }
    }

    public ArrayList<Image> getAllImages() {
        ArrayList<Image> imageList = new ArrayList<Image>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {

            if (cursor.moveToFirst()) {
                do {
                    Image image = new Image();
                    // Indexes 0 to 2 rely on SELECT * returning the columns in the order the
                    // CREATE statement lists them.
                    image.setImage(cursor.getString(0));
                    image.setDesc(cursor.getString(1));
                    image.setTime(cursor.getString(2));
                    imageList.add(image);
                } while (cursor.moveToNext());
            }
            Log.d("DBBBB", imageList.toString() + " SIZE= " + imageList.size());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }

    public int getImagesCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        // -1 is returned when the query throws, which callers can tell apart from an empty table,
        // where the count is 0.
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

}
