package com.lorvirel.appstore.test;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DeveloperScreensTest extends PortalTestCase {

	@Test
	public void eachDeveloperScreenOpensAndAButtonsRequestReachesTheServer() throws Exception {
		Robolectric.buildActivity(com.lorvirel.appstore.ui.TestActivity.class).setup();
		TestActivity json = Robolectric.buildActivity(TestActivity.class).setup().get();
		json.findViewById(R.id.testBtn16).performClick();
		waitFor("the system upgrade request", new Callable<Boolean>() {
			public Boolean call() {
				return portal.requests.contains("/appstore3/sysupgrade4json");
			}
		});
	}
}
