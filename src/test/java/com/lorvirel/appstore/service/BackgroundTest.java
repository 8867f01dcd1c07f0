package com.lorvirel.appstore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.Templet;
import com.lorvirel.appstore.receiver.DeviceBootReceiver;
import com.lorvirel.appstore.receiver.ReBootReceiver;
import com.lorvirel.appstore.ui.DownloadActivity;
import com.lorvirel.appstore.ui.UpgradeTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends PortalTestCase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void boot() {
		new DeviceBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(BootService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BootService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void bootThenNetworkAsksTheParamsChecksUpgradesAndCarriesOutAppControl() throws Exception {
		UpgradeTest.install("com.android.packageinstaller", 1, null);
		UpgradeTest.install("com.example.filemanager", 3, null);
		boot();
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		final List<Intent> started = new ArrayList<Intent>();
		waitFor("the must-install app's installer and the must-uninstall app's uninstaller", new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(app()).getNextStartedActivity();
				if (next != null) {
					started.add(next);
				}
				return started.size() == 2;
			}
		});
		assertTrue(portal.requests.contains("/appstore3/getparam4json"));
		assertTrue(portal.requests.contains("/appstore3/upgradeapp4json"));
		assertTrue(portal.requests.contains("/appstore3/control4json"));
		String actions = started.get(0).getAction() + " " + started.get(1).getAction();
		assertTrue(actions, actions.contains(Intent.ACTION_VIEW) && actions.contains(Intent.ACTION_DELETE));
	}

	@Test
	public void theMarketsRequestsGetTheUpgradableAppsAndDownloadAnApp() throws Exception {
		UpgradeTest.install("com.android.packageinstaller", 1, null);
		UpgradeTest.install("com.example.chessmaster", 1, null);
		boot();
		final List<String> answer = new ArrayList<String>();
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answer.addAll(intent.getStringArrayListExtra("appupdatepkglist"));
			}
		}, new IntentFilter("com.tcl.appmarket.RETURN_CAN_UPDATE_APP"));
		app().sendBroadcast(new Intent("com.tcl.appmarket.GET_CAN_UPDATE_APP"));
		waitFor("the market's answer", new Callable<Boolean>() {
			public Boolean call() {
				return answer.contains("com.example.chessmaster");
			}
		});
		// The market asks the store to download News Daily and to show its download list.
		app().sendBroadcast(new Intent("android.intent.action.APPSTORE_INSTALL_APK").putExtra("isDownload", true)
				.putExtra("entryDownloadPage", true)
				.putStringArrayListExtra("apkpkgnameList", new ArrayList<String>(Arrays.asList("com.example.newsdaily")))
				.putStringArrayListExtra("appIdList", new ArrayList<String>(Arrays.asList("1006"))));
		final List<String> started = new ArrayList<String>();
		waitFor("the download list and the installer", new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(app()).getNextStartedActivity();
				if (next != null) {
					started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
				}
				return started.size() == 2;
			}
		});
		assertEquals("[" + DownloadActivity.class.getName() + ", " + Intent.ACTION_VIEW + "]", started.toString());
		assertTrue(reported("com.example.newsdaily", "300", "1"));
	}

	@Test
	public void anotherAppReadsWhatTheStoreKeptThroughTheProvider() throws Exception {
		Templet templet = new Templet();
		templet.setTmpid("7");
		templet.setTmp_uptime("3");
		templet.setTmp_json("{}");
		AppStoreDBManagerImpl.getInstance(app()).saveTempletInfo(templet);
		Cursor cursor = app().getContentResolver().query(
				Uri.parse("content://com.lorvirel.appstore.AppContentProvider/templet"), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("7", cursor.getString(cursor.getColumnIndex("tmpid")));
		cursor.close();
	}

	@Test
	public void theDownloadServiceIsStartedAgainWhenItIsDestroyed() {
		new ReBootReceiver().onReceive(app(), new Intent("com.lorvirel.appstore.downloadservice.destroy"));
		assertEquals(HuanAppDownloadService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
