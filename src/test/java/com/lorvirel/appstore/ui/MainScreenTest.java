package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.view.impl.TabNavigation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends PortalTestCase {

	private static String tab(TabNavigation nav, int i) {
		return ((TextView) nav.getChildAt(i)).getText().toString();
	}

	@Test
	public void theServersMenusAndPagesShowAndAreCachedForTheNextStart() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TabNavigation nav = (TabNavigation) main.findViewById(R.id.nav);
		final AppStoreDBManagerImpl db = AppStoreDBManagerImpl.getInstance(RuntimeEnvironment.getApplication());
		waitFor("the menus and the first page's tiles", new Callable<Boolean>() {
			public Boolean call() {
				return nav.getChildCount() == 5 && db.getTmpdatasInfoById("0") != null;
			}
		});
		assertEquals("Featured", tab(nav, 0));
		assertEquals("Life", tab(nav, 2));
		assertNotNull(db.getlistMenuInfo());
		assertNotNull(db.getTempletInfoById("0"));
		assertTrue(db.getTmpdatasInfoById("0").getData_json().contains("Ocean Video"));
		// Each page is as wide as the screen, the second one too.
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.container);
		for (int i = 0; i < pages.getChildCount(); i++) {
			assertEquals(pages.getWidth(), pages.getChildAt(i).getWidth());
		}
		// Each tile's widget (app, class, topic, search) stands on its tile; the topic's reaches above it.
		final List<FloatLayout.ItemLayout> tiles = MainTabsTest.find(pages.getChildAt(0), FloatLayout.ItemLayout.class,
				new ArrayList<FloatLayout.ItemLayout>());
		waitFor("the first page's widgets", new Callable<Boolean>() {
			public Boolean call() {
				return tiles.size() == 6 && !tiles.get(5).targets.isEmpty();
			}
		});
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		for (FloatLayout.ItemLayout tile : tiles) {
			View widget = tile.targets.get(0);
			assertEquals(tile.getLeft() + "," + tile.getBottom(), widget.getLeft() + "," + widget.getBottom());
		}

		portal.stop();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TabNavigation cached = (TabNavigation) again.findViewById(R.id.nav);
		waitFor("the cached menus", new Callable<Boolean>() {
			public Boolean call() {
				return cached.getChildCount() == 5;
			}
		});
		assertEquals("Life", tab(cached, 2));
	}
}
