package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.view.impl.ManagerDisplay;
import com.lorvirel.appstore.ui.view.impl.TabContainer;
import com.lorvirel.appstore.ui.view.impl.TopDiaplay;
import com.lorvirel.appstore.ui.widget.TopImplantChild;
import com.lorvirel.appstore.utils.CronUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends PortalTestCase {

	public static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				find(((ViewGroup) root).getChildAt(i), type, found);
			}
		}
		return found;
	}

	private MainActivity startMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the server's menus", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.nav)).getChildCount() == 5;
			}
		});
		return main;
	}

	@Test
	public void liveTilesAskForTheirPartnersContent() throws Exception {
		startMain();
		waitFor("the partner info of the Life page", new Callable<Boolean>() {
			public Boolean call() {
				return portal.requests.contains("/appstore3/getpartnerinfo4json");
			}
		});
		// Each of the three live tiles asks once (a HEAD, then the POST), then waits for its next
		// cron time instead of asking again at once.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(Collections.frequency(portal.requests, "/appstore3/getpartnerinfo4json") <= 6);
	}

	@Test
	public void theCookingTileRepeatsAtTheNextTimeOfItsCronExpression() {
		long untilNoon = CronUtil.lazy("0 0 12 * * ?");
		assertTrue(untilNoon > 0 && untilNoon <= 24 * 3600 * 1000L);
		assertTrue(CronUtil.lazy("0 */5 * * * ?") <= 5 * 60 * 1000L);
		assertEquals(-1, CronUtil.lazy("not a cron expression"));
	}

	@Test
	public void theTopTabRanksAppsAndOpensTheirDetailOrTheirClass() throws Exception {
		MainActivity main = startMain();
		TabContainer container = (TabContainer) main.findViewById(R.id.container);
		final TopDiaplay top = find(container, TopDiaplay.class, new ArrayList<TopDiaplay>()).get(0);
		waitFor("the ranking", new Callable<Boolean>() {
			public Boolean call() {
				return !find(top, TopImplantChild.class, new ArrayList<TopImplantChild>()).isEmpty();
			}
		});
		TopImplantChild column = find(top, TopImplantChild.class, new ArrayList<TopImplantChild>()).get(0);
		assertEquals("Video", ((TextView) column.findViewById(R.id.title)).getText().toString());
		// The five ranks and More show whole on the screen.
		assertInside(column.findViewById(R.id.more), main.getWindow().getDecorView());
		column.findViewById(R.id.item01).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("appid"));
		assertEquals("com.example.oceanvideo", detail.getStringExtra("packagename"));
		column.findViewById(R.id.more).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(AppListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("classid"));
	}

	@Test
	public void theManagerTabsTilesOpenTheirScreens() throws Exception {
		MainActivity main = startMain();
		ManagerDisplay manager = find(main.findViewById(R.id.container), ManagerDisplay.class,
				new ArrayList<ManagerDisplay>()).get(0);
		List<String> opened = new ArrayList<String>();
		for (FloatLayout.ItemLayout item : find(manager, FloatLayout.ItemLayout.class,
				new ArrayList<FloatLayout.ItemLayout>())) {
			item.performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			opened.add(next == null ? null : next.getComponent().getShortClassName());
		}
		assertEquals("[.ui.InstalledActivity, .ui.UpgradeActivity, .ui.DownloadActivity, .ui.AppStoreSelfUpgrade, "
				+ ".ui.ThemeActivity, .ui.HelperActivity, .ui.RemoteInstallActivity, null]", opened.toString());
		// An upgrade found after the tab was built shows the tab's badge.
		View badge = main.findViewById(R.id.nav).findViewById(R.id.upgrade_float);
		assertEquals(0f, badge.getAlpha(), 0f);
		App upgrade = new App();
		upgrade.setApkpkgname("com.example.rivermusic");
		upgrade.setUpgradetype(100);
		AppStoreDBManagerImpl.getInstance(main).saveUpgradeAppsInfo(upgrade);
		main.sendBroadcast(new Intent("com.lorvirel.appstore.upgradeappschange"));
		ShadowLooper.idleMainLooper();
		assertEquals(1f, badge.getAlpha(), 0f);
	}
}
