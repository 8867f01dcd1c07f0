package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OlderMainTest extends PortalTestCase {

	@Test
	public void theOlderTabScreenOpensWithItsTabs() throws Exception {
		Class<?> threadClass = Class.forName("android.app.ActivityThread");
		Object thread = ReflectionHelpers.callStaticMethod(threadClass, "currentActivityThread");
		ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
		final Object pm = ReflectionHelpers.callStaticMethod(threadClass, "getPackageManager");
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		Object wrapped = Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] { ipm }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("getSdkSandboxPackageName")) {
					return "com.android.sdksandbox";
				}
				return method.invoke(pm, args);
			}
		});
		ReflectionHelpers.setStaticField(threadClass, "sPackageManager", wrapped);
		ReflectionHelpers.setField(RuntimeEnvironment.getApplication().getPackageManager(), "mPM", wrapped);
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		assertEquals(7, tabs.getChildCount());
		assertEquals(main.getString(R.string.main_nav_1),
				((TextView) tabs.getChildAt(0).findViewById(R.id.navTitle)).getText().toString());
	}
}
