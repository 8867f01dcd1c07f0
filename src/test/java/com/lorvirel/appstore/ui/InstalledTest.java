package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadListTest;
import com.lorvirel.appstore.service.BootService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstalledTest extends PortalTestCase {

	/** An app with a launcher screen, as the TV would hold it. */
	public static void installLauncherApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.dataDir = "/data/data/" + packageName;
		info.applicationInfo.publicSourceDir = "/data/app/" + packageName + ".apk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
	}

	@Test
	public void anInstalledAppIsListedAndUninstalledFromItsDialog() throws Exception {
		Robolectric.buildService(BootService.class).create();
		installLauncherApp("com.example.weathernow", "Weather Now");
		InstalledActivity installed = Robolectric.buildActivity(InstalledActivity.class).setup().get();
		final View list = installed.findViewById(R.id.container);
		waitFor("the installed app", DetailTest.shows(list, "Weather Now"));
		DownloadListTest.clickCellShowing(list, "Weather Now");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button2).performClick();
		Intent uninstaller = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstaller.getAction());
		assertEquals("package:com.example.weathernow", uninstaller.getDataString());

		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.weathernow");
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.weathernow")));
		waitFor("the app to leave the list", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !DetailTest.shows(list, "Weather Now").call();
			}
		});
	}
}
