/*
 * Opens the app's SQLite database through one shared helper object and builds its schema. On first
 * creation it drops and recreates the user and index tables, using the SQL strings kept in
 * DatabaseObject.
 */
package com.obnorio.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnorio.app.db.DatabaseObject.IndexTable;
import com.obnorio.app.db.DatabaseObject.UserTable;
import com.obnorio.app.util.LogUtil;

public class DBOpenHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 5; // 数据库版本号
	
	public static final String DATABASE_NAME = "vs_obnorio_database.db"; // 数据库名称
	
	private static DBOpenHelper sInstance = null;
	
	/**
	 * Returns the single shared helper, built from the context of the first call. Later calls
	 * ignore their context and get that same instance.
	 */
	public static DBOpenHelper getInstance(Context context) {
		
		if (sInstance == null) {
			sInstance = new DBOpenHelper(context);
		}
		LogUtil.i("onCreate", "DBOpenHelper==getInstance");
		return sInstance;
	}
	
	private DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		LogUtil.i("onCreate", "DBOpenHelper");
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.i("onCreate", "DBOpenHelper==onCreate");
		createUserTable(db);
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public void createUserTable(SQLiteDatabase db) {
		// Each table is dropped before it is created, so running this on an existing database
		// empties both tables.
		db.execSQL(UserTable.DROP_SQL);
		db.execSQL(UserTable.CREATE_SQL);
		db.execSQL(IndexTable.DROP_SQL);
		db.execSQL(IndexTable.CREATE_SQL);
	}
}
