/*
 * Checks the local database cache two ways: through DBService and through the content provider's
 * row URI. The first test saves a user row and an index row and reads them back field by field. A
 * field that was never set reads back as null, and after both tables are deleted each find method
 * returns null. The second test inserts a raw row with DatabaseUtils, then queries, updates and
 * deletes it through the ContentResolver with a selection on the phone column.
 */
package com.obnorio.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.entity.IndexData;
import com.obnorio.app.entity.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

	@Test
	public void userAndIndexRowsAreSavedFoundAndDeletedThroughTheProvider() throws Exception {
		Host.resetPortal();
		DBService db = ObnorioApplication.dbService;
		// 每次保存都是新的一行，查找只读第一行：先清空表
		db.deleteUserTable();
		db.deleteIndexTable();
		UserData user = new UserData();
		user.setUserPhone("13800138000");
		user.setRealName("张三");
		user.setIdCard("110101199003077777");
		user.setHeadPath("head.png");
		db.saveUserData(user);
		IndexData index = new IndexData();
		index.setProjectId("7");
		index.setReturnRate("8.5");
		db.saveIndexData(index);

		UserData found = db.findUserData();
		assertEquals("13800138000", found.getUserPhone());
		assertEquals("张三", found.getRealName());
		assertEquals("110101199003077777", found.getIdCard());
		assertEquals("head.png", found.getHeadPath());
		// The bank number was never set on the saved user, so it must come back as null.
		assertNull(found.getBankNo());
		IndexData foundIndex = db.findIndexData();
		assertEquals("7", foundIndex.getProjectId());
		assertEquals("8.5", foundIndex.getReturnRate());

		db.deleteUserTable();
		db.deleteIndexTable();
		assertNull(db.findUserData());
		assertNull(db.findIndexData());
	}

	@Test
	public void aRowUriWithASelectionQueriesUpdatesAndDeletesThatRow() throws Exception {
		Host.resetPortal();
		ObnorioApplication.dbService.deleteUserTable();
		ContentValues values = new ContentValues();
		values.put(DatabaseObject.UserTable.FIELD_USER_PHONE, "13800138000");
		// insertRecordIntoTable returns the new row's URI. The calls below pass both this URI and
		// a phone selection, and the expected counts of 1 and 0 show that both narrow the rows
		// touched.
		Uri row = DatabaseUtils.insertRecordIntoTable(values, DatabaseObject.USER_TABLE, null);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		String[] phone = {"13800138000"};
		Cursor cursor = resolver.query(row, null, "user_phone = ?", phone, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
		values.put(DatabaseObject.UserTable.FIELD_REALNAME, "张三");
		// The values still hold the same phone, so the update rewrites it unchanged and adds the
		// real name; findUserData reads the same table and sees the change.
		assertEquals(1, resolver.update(row, values, "user_phone = ?", phone));
		assertEquals("张三", ObnorioApplication.dbService.findUserData().getRealName());
		// A selection for a different phone matches nothing on this row, so the count is 0 and the
		// row stays for the delete that follows.
		assertEquals(0, resolver.delete(row, "user_phone = ?", new String[] {"13700137000"}));
		assertEquals(1, resolver.delete(row, "user_phone = ?", phone));
		assertNull(ObnorioApplication.dbService.findUserData());
	}
}
