/*
 * Keeps a SQLite table that maps building ids to map file ids. Android calls onCreate the first
 * time the database is opened, which creates the table and seeds two buildings. updateOrInsert and
 * getFileIdByBuidingId each open, use and close the database while holding the shared dbSync lock.
 */
package com.milatro.maps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MapVersionDBHelper extends SQLiteOpenHelper {

	public final static String DATABASE_NAME = "map.db";   
	private final static int VERSON = 1;
	/**
	 * Static, so this lock serializes database access across every helper instance.
	 */
	public static  Object dbSync = new Object();         
	String tableName = "mapversion";
	String buidingIdColums = "buidingId";
	String fileIdColums = "fileId";
	
	public MapVersionDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name argument is not used; every constructor opens DATABASE_NAME.
		super(context, DATABASE_NAME, factory, version);
	}
	
	public MapVersionDBHelper(Context context, String name, int version) {
		this(context, DATABASE_NAME, null, version);
	}
	
	
	public MapVersionDBHelper(Context context) {
		this(context, DATABASE_NAME, VERSON);
	}

	@Override   
	public void onCreate(SQLiteDatabase db) {
		String createSql = "CREATE TABLE mapversion(id int, buidingId TEXT,fileId TEXT);";
			  
		db.execSQL(createSql);
		String InsertSql_99907700001= "INSERT INTO  mapversion(buidingId,fileId) VALUES ('99907700001','FILE00000000000');";
		String InsertSql_99907700003= "INSERT INTO  mapversion(buidingId,fileId) VALUES ('99907700003','');";

		db.execSQL(InsertSql_99907700001);
		db.execSQL(InsertSql_99907700003);
	}
	
	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}
	
	@Override
	public SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}             
	
	public void updateOrInsert(Context paramContext, String paramBuidingId, String  paramFileId) { 
		synchronized (dbSync) {
			 ContentValues cv = new ContentValues();
			 cv.put(buidingIdColums, paramBuidingId);
			 cv.put(fileIdColums,paramFileId);
			 SQLiteDatabase db = getWritableDatabase();
			
			// Exceptions are swallowed here, so the caller gets no result signal; the database is
			// closed in finally either way.
			try {
				int updatedRows = db.update(tableName, cv, buidingIdColums + "=?",
						new String[] { paramBuidingId });
				// No updated row means the building is new, so a row is inserted; for an existing
				// building the update just rewrites its fileId.
				if (updatedRows <= 0) {
					db.insert(tableName, null, cv);
				}
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	} 
	
	public String getFileIdByBuidingId(Context paramContext,String paramBuidingId) {
		  synchronized(dbSync) {
			  SQLiteDatabase db = getReadableDatabase();
			  Cursor cursor = null;
			
			try{
				cursor = db.query(tableName, null, buidingIdColums+"=?", new String[]{paramBuidingId} , null, null, null);
				// Returns the fileId of the first matching row. No match or an exception gives an
				// empty string, and so does seeded building 99907700003, whose stored fileId is
				// empty.
				if(cursor != null && cursor.moveToFirst()){
					 return cursor.getString(cursor.getColumnIndex(fileIdColums));
				}
				 
			} catch (Exception e){
				
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
	            db.close();
	        }
			return "";
		  }
		
	}
}
