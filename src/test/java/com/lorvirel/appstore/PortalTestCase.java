package com.lorvirel.appstore;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.lorvirel.appstore.service.HuanAppDownloadService;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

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
		// No APK is left in the older version's download folders from another test.
		for (String folder : new String[] { com.lorvirel.appstore.util.AppUtil.getDownloadDesDir(),
				"/data/data/com.lorvirel.appstore/appcontroldownloads/" }) {
			File[] left = new File(folder).listFiles();
			for (int i = 0; left != null && i < left.length; i++) {
				left[i].delete();
			}
		}
		hostServices();
	}

	/** Plays the host's part that every screen needs: free storage and the bound download service. */
	public static void hostServices() {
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
		return reportedBy("apkpkgname", packageName, operatetype, result);
	}

	/** Whether the server got a report of this operation and result naming the app in this field. */
	protected boolean reportedBy(String field, String value, String operatetype, String result) {
		for (com.alibaba.fastjson.JSONObject report : portal.reports) {
			com.alibaba.fastjson.JSONObject operate = report.getJSONObject("request").getJSONObject("operate");
			if (operate != null && value.equals(operate.getString(field))
					&& operatetype.equals(operate.getString("operatetype")) && result.equals(operate.getString("result"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Plays the host's part for the older tab screens, which embed their tabs with
	 * LocalActivityManager: the ActivityThread gets a system context, and its package manager an
	 * answer for the SDK sandbox's package name, as a device has.
	 */
	public static void hostEmbeddedActivities() throws Exception {
		Class<?> threadClass = Class.forName("android.app.ActivityThread");
		Object thread = ReflectionHelpers.callStaticMethod(threadClass, "currentActivityThread");
		ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
		final Object packageManager = ReflectionHelpers.callStaticMethod(threadClass, "getPackageManager");
		Class<?> type = Class.forName("android.content.pm.IPackageManager");
		Object answering = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("getSdkSandboxPackageName")) {
					return "com.android.sdksandbox";
				}
				return method.invoke(packageManager, args);
			}
		});
		ReflectionHelpers.setStaticField(threadClass, "sPackageManager", answering);
		ReflectionHelpers.setField(RuntimeEnvironment.getApplication().getPackageManager(), "mPM", answering);
	}

	/** Leaves touch mode, as a TV's remote does, so that views take the focus that keys give them. */
	public static void useRemote() throws Exception {
		Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
		((Instrumentation) ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation")).setInTouchMode(false);
	}

	/**
	 * Runs the main looper until an activity is started from the context, with the action when one
	 * is given (others are passed over), and returns its intent.
	 */
	public static Intent waitForStarted(String what, final ContextWrapper context, final String action) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(context).getNextStartedActivity();
				if (next != null && (action == null || action.equals(next.getAction()))) {
					started[0] = next;
				}
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The view's rows lie within the outer view's, as laid out in the window (the screen, for the root view). */
	public static void assertInside(View view, View outer) {
		int[] at = new int[2], outerAt = new int[2];
		view.getLocationInWindow(at);
		outer.getLocationInWindow(outerAt);
		assertTrue(at[1] + "+" + view.getHeight() + " outside " + outerAt[1] + "+" + outer.getHeight(),
				at[1] >= outerAt[1] && at[1] + view.getHeight() <= outerAt[1] + outer.getHeight());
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
