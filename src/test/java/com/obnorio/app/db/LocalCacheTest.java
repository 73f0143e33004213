package com.obnorio.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnorio.app.Host;
import com.obnorio.app.ObnorioApplication;
import com.obnorio.app.entity.IndexData;
import com.obnorio.app.entity.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertNull(found.getBankNo());
		IndexData foundIndex = db.findIndexData();
		assertEquals("7", foundIndex.getProjectId());
		assertEquals("8.5", foundIndex.getReturnRate());

		db.deleteUserTable();
		db.deleteIndexTable();
		assertNull(db.findUserData());
		assertNull(db.findIndexData());
	}
}
