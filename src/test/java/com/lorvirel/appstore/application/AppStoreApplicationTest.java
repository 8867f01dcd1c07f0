package com.lorvirel.appstore.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStoreApplicationTest {

	@Test
	public void startLoadsTheBundledSettings() {
		assertSame(RuntimeEnvironment.getApplication(), AppStoreApplication.getInstance());
		assertEquals("http://127.0.0.1:18090", AppStoreApplication.commonMap.getProperty("portal.website"));
		assertEquals("true", AppStoreApplication.commonMap.getProperty("fiter.system.app"));
	}
}
