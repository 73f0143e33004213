package com.obnorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.obnorio.app.util.CommUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsItsServiceDatabaseAndPushId() {
		ObnorioApplication app = (ObnorioApplication) RuntimeEnvironment.getApplication();
		assertSame(app, ObnorioApplication.getInstance());
		assertNotNull(ObnorioApplication.dbService);
		assertEquals("obnorioPushApp", CommUtil.GeTuiAppId);

		SystemService service = Host.runStartedService();
		assertSame(service, ObnorioApplication.systemService);
		assertNotNull(service.communicator);
		assertNotNull(service.GetHttpManager());
	}
}
