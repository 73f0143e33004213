/*
 * Wraps ContentResolver insert, delete and query, one table per call. Each call builds the table
 * Uri through tableUri, which uses VSProvider.AUTHOR when no authority is given and never appends
 * an id. The call then runs on the resolver returned by getResolver.
 */
package com.obnorio.app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obnorio.app.ObnorioApplication;

/**
 * 通过ContentResolver读写VSProvider的表（content://vsitan/表名）。
 * 每个方法的authority参数传null时用VSProvider.AUTHOR。
 */
public class DatabaseUtils {
	/**
	 * Stays null until setAppContext runs; until then getResolver falls back to the application
	 * instance.
	 */
	private static Context appContext;

	/**
	 * VSProvider.onCreate时保存应用上下文
	 */
	public static void setAppContext(Context context) {
		appContext = context;
	}

	/**
	 * content://authority/table，id大于等于0时再加/id
	 */
	public static Uri createReultUri(String authority, String table, long id) {
		Uri uri = Uri.parse("content://" + authority + "/" + table);
		if (id >= 0) {
			uri = Uri.withAppendedPath(uri, String.valueOf(id));
		}
		return uri;
	}

	public static Uri insertRecordIntoTable(ContentValues values, String table, String authority) {
		return getResolver().insert(tableUri(authority, table), values);
	}

	/**
	 * selection为null时删除整张表
	 */
	public static int deleteRecordFromTable(String table, String authority, String selection, String[] selectionArgs) {
		return getResolver().delete(tableUri(authority, table), selection, selectionArgs);
	}

	/**
	 * 返回的列按projection的顺序排列
	 */
	public static Cursor getRecordsFromTable(String table, String authority, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// The caller owns the returned Cursor and must close it; ContentResolver.query can also
		// return null.
		return getResolver().query(tableUri(authority, table), projection, selection, selectionArgs, sortOrder);
	}

	private static Uri tableUri(String authority, String table) {
		return createReultUri(authority == null ? VSProvider.AUTHOR : authority, table, -1l);
	}

	/**
	 * VSProvider还没有创建时（宿主按需创建它）用应用的上下文，第一次访问即创建它
	 */
	private static ContentResolver getResolver() {
		return (appContext != null ? appContext : ObnorioApplication.getInstance()).getContentResolver();
	}
}
