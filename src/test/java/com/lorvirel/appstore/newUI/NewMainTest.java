package com.lorvirel.appstore.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.newUI.view.TabPager;
import com.lorvirel.appstore.newUI.viewImpl.Manager;
import com.lorvirel.appstore.newUI.viewImpl.Top;
import com.lorvirel.appstore.ui.DetailTest;
import com.lorvirel.appstore.ui.MainTabsTest;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class NewMainTest extends PortalTestCase {

	@Test
	public void theSecondFrontEndShowsTheServersMenusTopAndManager() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewGroup menus = (ViewGroup) main.findViewById(R.id.menuPanel);
		waitFor("the server's menus and the local ones", new Callable<Boolean>() {
			public Boolean call() {
				return menus.getChildCount() == 5;
			}
		});
		assertEquals("Life", ((TextView) menus.getChildAt(2).findViewById(R.id.text)).getText().toString());
		TabPager pager = (TabPager) main.findViewById(R.id.container);
		final Top top = MainTabsTest.find(pager, Top.class, new ArrayList<Top>()).get(0);
		waitFor("the ranking", DetailTest.shows(top, "Ocean Video"));
		Manager manager = MainTabsTest.find(pager, Manager.class, new ArrayList<Manager>()).get(0);
		for (int title : new int[] { R.string.setting_download, R.string.setting_theme, R.string.setting_help }) {
			assertTrue(DetailTest.shows(manager, main.getString(title)).call());
		}
	}
}
