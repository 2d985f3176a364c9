/*
 * Creates the categories table of the dentistry SQLite database and fills it from two
 * semicolon-separated asset files, both when the database is first created and on upgrade. The
 * version comes from Statics, so raising it drops the table and reloads both files. onCreate
 * stores the open database in the dataBase field before calling getDataFromFile, and insertNewRow
 * writes through that field, so rows can be inserted only after onCreate has run on this instance.
 */
package com.tortador.Databaseclass;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tortador.papps.model.Statics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DBHelper  extends SQLiteOpenHelper{
	   static   String DATABASE_NAME="dentistry";
	 
	    
	    public static final String TABLE_Master = "categories";
	    // Template table Columns names
	    public static final String KEY_id = "_id";
	    public static final String KEY_title = "title";
	    public static final String KEY_type = "type";
	    public static final String KEY_parentid = "parentid";
	    public static final String KEY_haschild = "haschild";
	    public static final String KEY_filename="filename";
	 
	    private SQLiteDatabase dataBase;
	    Context c1;
	    public DBHelper(Context context) {
	        super(context, DATABASE_NAME,null, Statics.getDATABSEVERSION());
	       c1=context;
	        Log.d("Database", "Database access Initiated");
	       
	    }
	 
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        String CREATE_MASTER = "CREATE TABLE " + TABLE_Master + " ("+KEY_id +" INTEGER PRIMARY KEY, "+ KEY_title +
	        		" TEXT, "+KEY_type+" TEXT,"+KEY_parentid+" INTEGER,"
	                + KEY_haschild + " TEXT,"+KEY_filename+ " TEXT)";
	        db.execSQL(CREATE_MASTER);
	        Log.d("Table master", "Categories Table created");
	        // Must come before getDataFromFile, whose inserts go through this field.
	        dataBase=db;
	        getDataFromFile();
	    }
	    
	    // Upgrading database
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // Drop older table if existed
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Master);	 
	        // Create tables again
	        onCreate(db);
	    }
	    
	    public void getDataFromFile(){
			AssetManager am = c1.getAssets();
			try {
				// Both assets are opened before either is read, so if either one is missing, open
				// throws and neither file is loaded.
				InputStream inputStream = am.open("file1.csv");
				InputStream inputStream1 = am.open("file2.csv");

				if (inputStream != null) {
					String receiveString = "";
					InputStreamReader inputStreamReader = new InputStreamReader(
							inputStream);
					BufferedReader bufferedReader = new BufferedReader(
							inputStreamReader);
					while ((receiveString = bufferedReader.readLine()) != null) {
						// Each file1 line holds title;type;parentid;haschild;filename. A line with
						// fewer than five fields throws ArrayIndexOutOfBoundsException, which the
						// IOException catch does not handle.
						String[] data = receiveString.split(";");
						insertNewRow(data[0], data[1], data[2], data[3],data[4]);
					}
					inputStream.close();
				}
				
				if (inputStream1 != null) {
					String receiveString = "";
					InputStreamReader inputStreamReader = new InputStreamReader(
							inputStream1);
					BufferedReader bufferedReader = new BufferedReader(
							inputStreamReader);
					while ((receiveString = bufferedReader.readLine()) != null) {
						// A file2 line starts with the parent's title instead of its id, then
						// title;type;haschild;filename. The parent must already be in the table,
						// which is why file1 is loaded first.
						String[] data = receiveString.split(";");
						int id = 0;
						
						// Doubling apostrophes keeps a title such as "Child's teeth" valid inside
						// the quoted SQL literal.
						String parentTitle=data[0].replaceAll("'", "''");
						Cursor mCursor = dataBase.rawQuery("SELECT " + KEY_id + " FROM "
					            + TABLE_Master + " WHERE " + KEY_title + " = "+"'"
								+ parentTitle + "'", null);
					    // If several rows share the title, the loop leaves the id of the last row
					    // returned.
					    if (mCursor.moveToFirst()) {
					        do {
					        	id = mCursor.getInt(mCursor.getColumnIndex(KEY_id));
					        } while (mCursor.moveToNext());
					    }
					    mCursor.close();
					    
					    // If the parent title is not found, id stays 0; the row is still inserted
					    // with parentid 0 and the lookup query is logged.
					    if(id==0){
					    	Log.d("qu", "SELECT " + KEY_id + " FROM "
						            + TABLE_Master + " WHERE " + KEY_title + " = "+"'"
									+ parentTitle + "'");
					    }
						Log.d("Datas", "0 ==>"+id+"array ==>"+data[1]+"2 ==>"+data[2]+"3 ==>"+data[3]+"4 ==>"+data[4]);
						insertNewRow(data[1], data[2], id+"", data[3],data[4]);
					}
					inputStream1.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	    
	 // Adding a row
	    public void insertNewRow(String title,String type,String parentId,
	            String hasChild,String filename) {
	    	
	        ContentValues values = new ContentValues();
	        values.put(KEY_title,title);
	        values.put(KEY_type, type);
	        values.put(KEY_parentid,parentId);
	        values.put(KEY_haschild, hasChild);
	        values.put(KEY_filename, filename);
	        // Goes through the database handed to onCreate rather than calling
	        // getWritableDatabase.
	        dataBase.insert(TABLE_Master, null, values);
	       
	    }

}
