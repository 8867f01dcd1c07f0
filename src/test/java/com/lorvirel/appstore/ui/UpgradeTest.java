package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.service.AppUpgradeManager;
import com.lorvirel.appstore.service.BootService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends PortalTestCase {

	public static void install(String packageName, int versionCode, Signature signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		if (signature != null) {
			info.signatures = new Signature[] { signature };
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void olderAppsAreFoundUpgradedAllTogetherAndLeaveTheList() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		install("com.android.packageinstaller", 1, null);
		install("com.example.chessmaster", 1, null);
		install("com.example.rivermusic", 4, new Signature("3082"));
		Robolectric.buildService(BootService.class).create();
		new AppUpgradeManager(app).heartRequestControlData();
		waitFor("the upgrades", new Callable<Boolean>() {
			public Boolean call() {
				List<?> upgrades = AppStoreDBManagerImpl.getInstance(app).getVisibleListUpgradeApps();
				return upgrades != null && upgrades.size() >= 2;
			}
		});

		UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		final View list = upgrade.findViewById(R.id.container);
		waitFor("the upgrade list", DetailTest.shows(list, "Chess Master"));
		assertTrue(DetailTest.shows(list, "River Music").call());
		upgrade.findViewById(R.id.control_list).performClick();

		final List<String> installers = new ArrayList<String>();
		waitFor("the two installers", new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
					installers.add(next.getData().getPath());
				}
				return installers.size() == 2;
			}
		});
		waitFor("the signature prompt for River Music", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(app.getString(R.string.uninstall_old_version),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		install("com.example.chessmaster", 2, null);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chessmaster")));
		waitFor("Chess Master to leave the list", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !DetailTest.shows(list, "Chess Master").call();
			}
		});
		assertTrue(reported("com.example.chessmaster", "100", "1") || reported("com.example.chessmaster", "400", "1"));
	}

	@Test
	public void aForcedUpgradeIsDownloadedAndInstalledWithoutAsking() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		install("com.android.packageinstaller", 1, null);
		install("com.example.puzzleblocks", 5, null);
		Robolectric.buildService(BootService.class).create();
		new AppUpgradeManager(app).heartRequestControlData();
		waitForStarted("the forced upgrade's installer", app, Intent.ACTION_VIEW);
	}
}
