package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.receiver.RestartReceiver;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeTest extends PortalTestCase {

	@Test
	public void aNewerStoreIsShownDownloadedAndInstalledAndTheStoreRestarts() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		UpgradeTest.install("com.android.packageinstaller", 1, null);
		// With nothing newer on the server, the screen says so and offers no upgrade.
		JSONObject store = (JSONObject) portal.catalogue().getJSONArray("apps").get(12);
		store.put("apkvercode", "1");
		AppStoreSelfUpgrade newest = Robolectric.buildActivity(AppStoreSelfUpgrade.class).setup().get();
		waitFor("the newest-version note", DetailTest.shows(newest.findViewById(android.R.id.content),
				app.getString(R.string.app_store_new_version)));
		assertEquals(View.GONE, newest.findViewById(R.id.upgrade_step1).getVisibility());
		store.put("apkvercode", "2");
		final AppStoreSelfUpgrade upgrade = Robolectric.buildActivity(AppStoreSelfUpgrade.class).setup().get();
		waitFor("the new version's log", DetailTest.shows(upgrade.findViewById(R.id.appstore_dec), ".A new look"));
		assertEquals(View.VISIBLE, upgrade.findViewById(R.id.upgrade_step1).getVisibility());
		upgrade.findViewById(R.id.upgrade).performClick();
		waitForStarted("the store's installer", app, Intent.ACTION_VIEW);

		new RestartReceiver().onReceive(app,
				new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.lorvirel.appstore")));
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
