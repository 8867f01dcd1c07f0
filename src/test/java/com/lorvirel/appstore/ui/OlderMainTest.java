package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.tabhost.HuanTabHost;
import com.lorvirel.appstore.ui.view.MyGridView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older version's tab screen over the XML portal. */
@RunWith(RobolectricTestRunner.class)
public class OlderMainTest extends PortalTestCase {
	private AppMainActivity main;

	@Before
	public void openTheTabScreen() throws Exception {
		hostEmbeddedActivities();
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
	}

	@Test
	public void theTabsMoveBetweenTheirScreens() throws Exception {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		assertEquals(7, tabs.getChildCount());
		assertEquals(main.getString(R.string.main_nav_2),
				((TextView) tabs.getChildAt(1).findViewById(R.id.navTitle)).getText().toString());
		tabs.getChildAt(1).performClick();
		final HuanTabHost host = (HuanTabHost) main.findViewById(R.id.tabhost);
		assertEquals(1, host.getCurrentTab());
		final Activity category = tab("CategoryActivity");
		waitFor("the classes", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) category.findViewById(R.id.class_count)).getText().toString().equals("6 classes");
			}
		});
	}

	@Test
	public void homeShowsThePortalsAppsAndOpensOne() throws Exception {
		Activity home = tab("HomeActivity");
		final GridView recommended = (GridView) home.findViewById(R.id.homerecgridview);
		waitFor("the recommended apps", new Callable<Boolean>() {
			public Boolean call() {
				return recommended.getChildCount() > 0;
			}
		});
		assertEquals("Ocean Video", ((TextView) recommended.getChildAt(0).findViewById(R.id.hometabtext)).getText().toString());
		recommended.performItemClick(recommended.getChildAt(0), 0, 0);
		assertEquals("1001", detailOpened().getStringExtra("appid"));
	}

	@Test
	public void homesUpdateGridTakesTheFocusFromItsTabAgainAfterUp() throws Exception {
		useRemote();
		Activity home = tab("HomeActivity");
		HuanTabHost homeTab = (HuanTabHost) home.findViewById(R.id.homeTab);
		final GridView updates = (GridView) homeTab.getContentView(2);
		waitFor("the update apps", new Callable<Boolean>() {
			public Boolean call() {
				return updates.getCount() > 0;
			}
		});
		homeTab.setCurrent(2);
		((ViewGroup) home.findViewById(R.id.homeWeiget)).getChildAt(2).requestFocus();
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN }) {
			home.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
		assertTrue(updates.hasFocus());
	}

	@Test
	public void aClassListPagesAndOpensTheDetail() throws Exception {
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
		Activity ranking = tab("RankActivity");
		final TextView pages = (TextView) ranking.findViewById(R.id.app_tv_footer_pagecount);
		final MyGridView grid = (MyGridView) ranking.findViewById(R.id.myGridView);
		waitFor("the ranking", new Callable<Boolean>() {
			public Boolean call() {
				return pages.getText().toString().equals("1/2") && grid.getAdapter() != null;
			}
		});
		grid.next();
		waitFor("the second page", new Callable<Boolean>() {
			public Boolean call() {
				return pages.getText().toString().equals("2/2");
			}
		});
		final GridView page = (GridView) grid.getCurrentContentView();
		waitFor("the second page's app", new Callable<Boolean>() {
			public Boolean call() {
				return page.getCount() == 11 && page.getChildCount() > 0;
			}
		});
		// The thirteenth app by downloads, Cooking School, opens the second page.
		page.performItemClick(page.getChildAt(0), 0, 0);
		assertEquals("1010", detailOpened().getStringExtra("appid"));
	}

	@Test
	public void anEmptyTopicShowsItsEmptyState() throws Exception {
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
		final ActivityGroup topics = (ActivityGroup) tab("SpecialTopicActivity");
		final GridView grid = (GridView) ((MyGridView) topics.findViewById(R.id.myGridView)).getCurrentContentView();
		waitFor("the topics", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == 4;
			}
		});
		// A cell bound again to another topic shows that topic's title when selected.
		View cell = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
		cell.setSelected(true);
		assertEquals("Cooking", ((TextView) cell.findViewById(R.id.top_text)).getText().toString());
		cell.setSelected(false);
		// The second topic, Cooking, holds no apps.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		waitFor("the empty list", new Callable<Boolean>() {
			public Boolean call() {
				Activity list = topics.getLocalActivityManager().getActivity("AppListActivity");
				return list != null
						&& list.findViewById(R.id.app_applist_emptyData_prompt).getVisibility() == View.VISIBLE;
			}
		});
	}

	private Activity tab(String id) {
		return main.getLocalActivityManager().getActivity(id);
	}

	private Intent detailOpened() throws Exception {
		Intent started = waitForStarted("the detail", main, null);
		assertEquals(AppDetailActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}
}
