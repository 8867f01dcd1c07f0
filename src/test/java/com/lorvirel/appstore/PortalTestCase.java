package com.lorvirel.appstore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.lorvirel.appstore.service.HuanAppDownloadService;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubs.portal.PortalServer;

/**
 * Starts the portal replacement on the port of res/raw/common for each test, and lets the main
 * looper run while the app's network threads work.
 */
public abstract class PortalTestCase {
	protected PortalServer portal;

	@Before
	public void startPortal() throws Exception {
		portal = PortalServer.standard().start();
		// The device has free space: 400 MB of 4 KB blocks.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
		// The host binds the app's own download service, as Android does.
		HuanAppDownloadService service = Robolectric.buildService(HuanAppDownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), HuanAppDownloadService.class),
				service.onBind(new Intent()));
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	/** Whether the server got report command 6 of this operation and result for the package. */
	protected boolean reported(String packageName, String operatetype, String result) {
		for (com.alibaba.fastjson.JSONObject report : portal.reports) {
			com.alibaba.fastjson.JSONObject operate = report.getJSONObject("request").getJSONObject("operate");
			if (operate != null && packageName.equals(operate.getString("apkpkgname"))
					&& operatetype.equals(operate.getString("operatetype")) && result.equals(operate.getString("result"))) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper, its clock moving on, until the condition holds (30 s at most). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}
}
