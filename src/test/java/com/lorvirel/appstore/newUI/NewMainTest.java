package com.lorvirel.appstore.newUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.newUI.view.TabPager;
import com.lorvirel.appstore.newUI.viewImpl.Manager;
import com.lorvirel.appstore.newUI.viewImpl.MyLauncher;
import com.lorvirel.appstore.newUI.viewImpl.Top;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.AppListActivity;
import com.lorvirel.appstore.ui.DetailTest;
import com.lorvirel.appstore.ui.MainTabsTest;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** In the host's real graphics mode, as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		// No upgrades here, so no menu title shows the upgrade dot.
		for (int i = 0; i < menus.getChildCount(); i++) {
			assertEquals(0f, menus.getChildAt(i).findViewById(R.id.upgrade_float).getAlpha(), 0f);
		}
		TabPager pager = (TabPager) main.findViewById(R.id.container);
		// The pager fills the screen and no more.
		assertInside(pager, main.getWindow().getDecorView());
		final Top top = MainTabsTest.find(pager, Top.class, new ArrayList<Top>()).get(0);
		waitFor("the ranking", DetailTest.shows(top, "Ocean Video"));
		// Each class shows five apps, then More.
		top.findViewById(4).performClick();
		Intent fifth = shadowOf(main).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), fifth.getComponent().getClassName());
		assertEquals("1018", fifth.getStringExtra("appid"));
		// Top's five ranks and More show whole, below the menu.
		assertInside(top.findViewById(11), main.getWindow().getDecorView());
		top.findViewById(11).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(AppListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("2", more.getStringExtra("classid"));
		// OK on every home tile opens its screen or does nothing.
		for (final MyLauncher page : MainTabsTest.find(pager, MyLauncher.class, new ArrayList<MyLauncher>())) {
			waitFor("the page's tiles", new Callable<Boolean>() {
				public Boolean call() {
					return page.findViewById(0) != null;
				}
			});
			for (View tile = page.findViewById(0); tile != null; tile = page.findViewById(tile.getId() + 1)) {
				tile.performClick();
			}
		}
		Manager manager = MainTabsTest.find(pager, Manager.class, new ArrayList<Manager>()).get(0);
		for (int title : new int[] { R.string.setting_download, R.string.setting_theme, R.string.setting_help }) {
			assertTrue(DetailTest.shows(manager, main.getString(title)).call());
		}
		// Each tile's title is laid out on its tile.
		for (int i = 0; i < manager.getChildCount(); i++) {
			View title = manager.getChildAt(i).findViewById(R.id.title);
			if (title != null) {
				assertInside(title, manager.getChildAt(i));
			}
		}
	}
}
