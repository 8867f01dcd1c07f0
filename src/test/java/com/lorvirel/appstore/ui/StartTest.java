package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.impl.TabNavigation;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLauncherOpensTheMainScreenWithTheBundledMenu() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TabNavigation nav = (TabNavigation) main.findViewById(R.id.nav);
		assertEquals("Featured", ((TextView) nav.getChildAt(0)).getText().toString());
		assertEquals("Apps", ((TextView) nav.getChildAt(1)).getText().toString());
		String last = ((TextView) nav.getChildAt(nav.getChildCount() - 1).findViewById(R.id.text)).getText().toString();
		assertEquals(main.getString(R.string.manager), last);
	}
}
