/*
 * Moves user and home-page data between entity objects and the two local tables. Saves turn an
 * entity into ContentValues through the matching table class and insert it as a row. Finds query
 * the table's PROJECT columns and rebuild an entity from the first row only. Deletes clear a whole
 * table. Every save and find catches and logs its own exceptions, so callers see a failure only as
 * a row that was never written or as a null or partial result.
 */
package com.obnorio.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.obnorio.app.db.DatabaseObject.IndexTable;
import com.obnorio.app.db.DatabaseObject.UserTable;
import com.obnorio.app.entity.IndexData;
import com.obnorio.app.entity.UserData;

public class DBService {
	private DBOpenHelper dbOpenHelper;
	
	private Context mContext;
	
	public DBService(Context context) {
		// 获得SQLiteOepnHelper的实例化对象
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.mContext = context;
	}
	
	public void saveUserData(UserData user) {
		
		try {
			// The id column is left out of the values and assigned by the table, so each call adds
			// another row. findUserData reads back only one row, so clearing with deleteUserTable
			// before saving keeps the table to that single row.
			ContentValues contentValues = UserTable
					.getContentValues(user);
			DatabaseUtils.insertRecordIntoTable(contentValues,
					DatabaseObject.USER_TABLE, null);
			Log.i("findUserData", "saveUserData-over");
			
		} catch (Exception e) {
			// The failure is logged and swallowed, and the caller gets no sign that the row was
			// not written.
			Log.i("findUserData", "saveUserData-exception");
			e.printStackTrace();
		}
	}
	
	public void deleteUserTable(){
		DatabaseUtils.deleteRecordFromTable(DatabaseObject.USER_TABLE, null, null, null);
	}
	public void saveIndexData(IndexData indexData) {
		
		try {
			ContentValues contentValues = IndexTable
					.getContentValues(indexData);
			DatabaseUtils.insertRecordIntoTable(contentValues,
					DatabaseObject.INDEX_TABLE, null);
			Log.i("findUserData", "saveIndexData-over");
			
		} catch (Exception e) {
			Log.i("findUserData", "saveIndexData-exception");
			e.printStackTrace();
		}
	}
	
	public void deleteIndexTable(){
		DatabaseUtils.deleteRecordFromTable(DatabaseObject.INDEX_TABLE, null, null, null);
	}
	

	public UserData findUserData() {
		Cursor c = null;
		UserData result = null;
		try {
			
			// PROJECT is passed as the column list, so cursor positions match UserTable's INDEX_
			// constants. For example, position 18 is head_path.
			c = DatabaseUtils.getRecordsFromTable(
					DatabaseObject.USER_TABLE, null,
					UserTable.PROJECT, null, null, null);
			
			// If the query gave back a null cursor, getCount throws here, the catch logs it, and
			// null is returned.
			Log.i("findNewUserData", "cursor:" + c.getCount());
			// 只读取第一条记录
			if (c.moveToNext()) {
				// A UserData object is created only when a row exists, so an empty table yields
				// null.
				result = new UserData();
				// Each field is set only when its column is non-null, so a NULL column leaves that
				// field at the UserData default. The user_id column at position 0 is never copied.
				if (c.getString(UserTable.INDEX_USER_PHONE) != null)
					result.setUserPhone(c
							.getString(UserTable.INDEX_USER_PHONE));
				if (c.getString(UserTable.INDEX_PASSWORD) != null)
					result.setPassword(c.getString(UserTable.INDEX_PASSWORD));
				if (c.getString(UserTable.INDEX_REALNAME) != null)
					result.setRealName(c.getString(UserTable.INDEX_REALNAME));
				if (c.getString(UserTable.INDEX_IDCARD) != null)
					result.setIdCard(c.getString(UserTable.INDEX_IDCARD));
				if (c.getString(UserTable.INDEX_ISREALNAMEAUTH) != null)
					result.setIsRealNameAuth(c
							.getString(UserTable.INDEX_ISREALNAMEAUTH));
				if (c.getString(UserTable.INDEX_BANKTYPE) != null)
					result.setBankType(c.getString(UserTable.INDEX_BANKTYPE));
				if (c.getString(UserTable.INDEX_BANKNO) != null)
					result.setBankNo(c.getString(UserTable.INDEX_BANKNO));
				if (c.getString(UserTable.INDEX_BANKDESC) != null)
					result.setBankDesc(c.getString(UserTable.INDEX_BANKDESC));
				if (c.getString(UserTable.INDEX_ISBANKBIND) != null)
					result.setIsBankBind(c
							.getString(UserTable.INDEX_ISBANKBIND));
				if (c.getString(UserTable.INDEX_ISQUICKPAY) != null)
					result.setIsQuickPay(c
							.getString(UserTable.INDEX_ISQUICKPAY));
				if (c.getString(UserTable.INDEX_PAYID) != null)
					result.setPayId(c.getString(UserTable.INDEX_PAYID));
				if (c.getString(UserTable.INDEX_PAYNO) != null)
					result.setPayNo(c.getString(UserTable.INDEX_PAYNO));
				if (c.getString(UserTable.INDEX_ISPAYNO) != null)
					result.setIsPayNo(c.getString(UserTable.INDEX_ISPAYNO));
				if (c.getString(UserTable.INDEX_REGSOURCE) != null)
					result.setRegSource(c
							.getString(UserTable.INDEX_REGSOURCE));
				if (c.getString(UserTable.INDEX_ENABLED) != null)
					result.setEnabled(c.getString(UserTable.INDEX_ENABLED));
				if (c.getString(UserTable.INDEX_EXPIRED) != null)
					result.setExpired(c.getString(UserTable.INDEX_EXPIRED));
				if (c.getString(UserTable.INDEX_LOCKED) != null)
					result.setLocked(c.getString(UserTable.INDEX_LOCKED));
				if (c.getString(UserTable.INDEX_HEADPATH) != null)
					result.setHeadPath(c.getString(UserTable.INDEX_HEADPATH));
				Log.i("findUserData", result.toString());
			}
		} catch (Exception ex) {
			// If the exception comes after the object was created, the partly filled UserData is
			// still returned, not null.
			Log.i("findUserData", "exception");
			ex.printStackTrace();
		} finally {
			if (c != null) {
				// Closing in finally releases the cursor on both the normal path and the exception
				// path.
				c.close();
			}
		}
		return result;
	}
	
	public IndexData findIndexData() {
		Cursor c = null;
		IndexData result = null;
		try {
			
			// This follows the same pattern as findUserData. IndexTable.PROJECT fixes the column
			// order, so INDEX_LOAN_AMOUNT, 11, is the last column, and the id column at 0 is never
			// copied into IndexData.
			c = DatabaseUtils.getRecordsFromTable(
					DatabaseObject.INDEX_TABLE, null,
					IndexTable.PROJECT, null, null, null);
			
			Log.i("findIndexData", "cursor:" + c.getCount());
			// 只读取第一条记录
			if (c.moveToNext()) {
				result = new IndexData();
				// Null columns are skipped one by one. As with the user read, an empty table
				// returns null, and an exception partway through returns a partly filled object.
				if (c.getString(IndexTable.INDEX_PROJECT_ID) != null)
					result.setProjectId(c.getString(IndexTable.INDEX_PROJECT_ID));
				if (c.getString(IndexTable.INDEX_RETURN_RATE) != null)
					result.setReturnRate(c.getString(IndexTable.INDEX_RETURN_RATE));
				if (c.getString(IndexTable.INDEX_PROJECT_TERM) != null)
					result.setProjectTerm(c.getString(IndexTable.INDEX_PROJECT_TERM));
				if (c.getString(IndexTable.INDEX_TERM_UNIT) != null)
					result.setTermUnit(c.getString(IndexTable.INDEX_TERM_UNIT));
				if (c.getString(IndexTable.INDEX_PROJECT_NAME) != null)
					result.setProjectName(c.getString(IndexTable.INDEX_PROJECT_NAME));
				if (c.getString(IndexTable.INDEX_IS_ENABLE) != null)
					result.setIsEnable(c.getString(IndexTable.INDEX_IS_ENABLE));
				if (c.getString(IndexTable.INDEX_CAN_AMOUNT) != null)
					result.setCanAmount(c.getString(IndexTable.INDEX_CAN_AMOUNT));
				if (c.getString(IndexTable.INDEX_ACTIVITY_TYPE) != null)
					result.setActivityType(c.getString(IndexTable.INDEX_ACTIVITY_TYPE));
				if (c.getString(IndexTable.INDEX_LOWBID_AMOUNT) != null)
					result.setLowBidAmount(c.getString(IndexTable.INDEX_LOWBID_AMOUNT));
				if (c.getString(IndexTable.INDEX_HIDBID_AMOUNT) != null)
					result.setHigBidAmount(c.getString(IndexTable.INDEX_HIDBID_AMOUNT));
				if (c.getString(IndexTable.INDEX_LOAN_AMOUNT) != null)
					result.setLoanAmount(c.getString(IndexTable.INDEX_LOAN_AMOUNT));
				Log.i("findIndexData", result.toString());
			}
		} catch (Exception ex) {
			Log.i("findIndexData", "exception");
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}
	


}
