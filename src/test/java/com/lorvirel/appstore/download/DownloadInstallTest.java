package com.lorvirel.appstore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.receiver.LisNetChangedReceiver;
import com.lorvirel.appstore.service.BootService;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.DetailTest;
import com.lorvirel.appstore.ui.UpgradeTest;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest extends PortalTestCase {

	@Test
	public void theInstallButtonDownloadsTheApkAndTheInstalledAppIsRecordedAndReported() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		UpgradeTest.install("com.android.packageinstaller", 1, null);
		Robolectric.buildService(BootService.class).create();
		Intent intent = new Intent().putExtra("appid", "1003");
		final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		waitFor("the app's detail", DetailTest.shows(detail.findViewById(R.id.app_title), "Chess Master"));
		detail.findViewById(R.id.app_install).performClick();

		Intent installer = waitForStarted("the system installer", app, Intent.ACTION_VIEW);
		File apk = new File(installer.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File("target/portal/apk/com.example.chessmaster.apk").toPath()),
				Files.readAllBytes(apk.toPath()));

		UpgradeTest.install("com.example.chessmaster", 2, null);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chessmaster")));
		final AppStoreDBManagerImpl db = AppStoreDBManagerImpl.getInstance(app);
		waitFor("the install report", new Callable<Boolean>() {
			public Boolean call() {
				return reported("com.example.chessmaster", "400", "1");
			}
		});
		assertTrue(reported("com.example.chessmaster", "300", "1"));
		waitFor("the run button", new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.app_run).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(false, apk.exists());
	}

	@Test
	public void aPausedDownloadResumesFromWhereItStoppedToTheSameFile() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		UpgradeTest.install("com.android.packageinstaller", 1, null);
		portal.apkBytesPerSecond = 20000;
		Intent intent = new Intent().putExtra("appid", "1001");
		final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		waitFor("the app's detail", DetailTest.shows(detail.findViewById(R.id.app_title), "Ocean Video"));
		final View install = detail.findViewById(R.id.app_install);
		install.performClick();
		// The button takes one press a second.
		Thread.sleep(1100);
		waitFor("the running download", DetailTest.shows(install,
				detail.getString(R.string.pause) + detail.getString(R.string.download)));
		install.performClick();
		waitFor("the pause", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return DetailTest.shows(detail.findViewById(R.id.app_install),
						detail.getString(R.string.resume) + detail.getString(R.string.download)).call();
			}
		});
		Thread.sleep(1500);
		assertTrue(portal.requests.size() > 0);
		portal.apkBytesPerSecond = 0;
		install.performClick();
		Intent installer = waitForStarted("the system installer", app, Intent.ACTION_VIEW);
		assertArrayEquals(Files.readAllBytes(new File("target/portal/apk/com.example.oceanvideo.apk").toPath()),
				Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
	}

	@Test
	public void aDownloadThatFailedForWantOfNetworkResumesWhenTheNetworkReturns() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		UpgradeTest.install("com.android.packageinstaller", 1, null);
		Intent intent = new Intent().putExtra("appid", "1003");
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		waitFor("the app's detail", DetailTest.shows(detail.findViewById(R.id.app_title), "Chess Master"));
		portal.stop();
		detail.findViewById(R.id.app_install).performClick();
		waitFor("the failed download", DetailTest.shows(detail.findViewById(R.id.app_install),
				detail.getString(R.string.restart) + detail.getString(R.string.download)));
		portal = stubs.portal.PortalServer.standard().start();
		new LisNetChangedReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForStarted("the system installer", app, Intent.ACTION_VIEW);
	}
}
