package com.lorvirel.appstore.test;

import static org.junit.Assert.assertTrue;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest extends PortalTestCase {

	@Test
	public void eachDeveloperScreenOpensAndEachButtonsRequestIsAnswered() throws Exception {
		Robolectric.buildActivity(com.lorvirel.appstore.ui.TestActivity.class).setup();
		TestActivity json = Robolectric.buildActivity(TestActivity.class).setup().get();
		// Each button's request is answered and its answer read, one at a time.
		for (int i = 1; i <= 17; i++) {
			final int asked = portal.requests.size();
			json.findViewById(R.id.class.getField("testBtn" + i).getInt(null)).performClick();
			waitFor("the request of button " + i, new Callable<Boolean>() {
				public Boolean call() {
					return portal.requests.size() >= asked + 2;
				}
			});
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Thread.sleep(300);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertTrue(portal.requests.contains("/appstore3/sysupgrade4json"));
	}
}
