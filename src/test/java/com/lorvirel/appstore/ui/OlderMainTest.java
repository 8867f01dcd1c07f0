package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OlderMainTest extends PortalTestCase {

	@Test
	public void theOlderTabScreenOpensWithItsTabs() throws Exception {
		hostEmbeddedActivities();
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		assertEquals(7, tabs.getChildCount());
		assertEquals(main.getString(R.string.main_nav_1),
				((TextView) tabs.getChildAt(0).findViewById(R.id.navTitle)).getText().toString());
	}
}
