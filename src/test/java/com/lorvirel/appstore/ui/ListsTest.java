package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends PortalTestCase {

	/** The cells of the grid inside the view. */
	static List<View> items(final Activity activity, final int viewId) {
		List<View> cells = new ArrayList<View>();
		for (ScrollGridView grid : MainTabsTest.find(activity.findViewById(viewId), ScrollGridView.class,
				new ArrayList<ScrollGridView>())) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				cells.add(grid.getChildAt(i));
			}
		}
		return cells;
	}

	/** Holds once the grid inside the view has the given number of cells. */
	static Callable<Boolean> showsItems(final Activity activity, final int viewId, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return items(activity, viewId).size() == count;
			}
		};
	}

	static Intent clickFirst(Activity activity, int viewId) {
		items(activity, viewId).get(0).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aClassListShowsItsAppsAndTheirTotalAndOpensTheDetail() throws Exception {
		Intent intent = new Intent().putExtra("classid", "3").putExtra("classname", "Games");
		AppListActivity list = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
		waitFor("the class's apps", showsItems(list, R.id.appListView, 5));
		assertEquals("5 apps", ((TextView) list.findViewById(R.id.total)).getText().toString());
		// The focus frame, the grid's sibling, covers the first app.
		assertInside(items(list, R.id.appListView).get(0), ((ViewGroup) list.findViewById(R.id.appListView)).getChildAt(1));
		// DOWN to the last app, then RIGHT short of its row's end: the focus stays on it.
		useRemote();
		ScrollGridView grid = MainTabsTest.find(list.findViewById(R.id.appListView), ScrollGridView.class,
				new ArrayList<ScrollGridView>()).get(0);
		grid.requestFocus();
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT }) {
			grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
		assertTrue(items(list, R.id.appListView).get(4).hasFocus());
		Intent detail = clickFirst(list, R.id.appListView);
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("appid"));
	}

	@Test
	public void aTopicShowsItsAppsAndAPartnerPageOpensThePartnersApp() throws Exception {
		Intent topic = new Intent().putExtra("classid", "20").putExtra("classname", "Family evening").putExtra("type", 2);
		SpecialTopicsActivity topics = Robolectric.buildActivity(SpecialTopicsActivity.class, topic).setup().get();
		waitFor("the topic's apps", showsItems(topics, R.id.specialTopics_view, 4));
		assertRowOnScreen(topics);
		assertEquals(AppDetailActivity.class.getName(),
				clickFirst(topics, R.id.specialTopics_view).getComponent().getClassName());

		Intent food = new Intent().putExtra("classid", "30").putExtra("classname", "Cooking").putExtra("type", 3);
		SpecialTopicsActivity recipes = Robolectric.buildActivity(SpecialTopicsActivity.class, food).setup().get();
		waitFor("the partner's recipes", showsItems(recipes, R.id.foodview, 2));
		Intent partner = clickFirst(recipes, R.id.foodview);
		assertEquals("com.example.cookingschool", partner.getStringExtra("packagename"));

		Intent news = new Intent().putExtra("classid", "40").putExtra("classname", "News").putExtra("type", 4);
		SpecialTopicsActivity newsPage = Robolectric.buildActivity(SpecialTopicsActivity.class, news).setup().get();
		waitFor("the partner's news", DetailTest.shows(newsPage.findViewById(R.id.zakerview), "Snow reaches the valley"));
		waitFor("the news page's apps", showsItems(newsPage, R.id.specialTopics_view, 2));
		assertRowOnScreen(newsPage);
	}

	/** Each cell of the page's app row ends above the screen's bottom edge. */
	static void assertRowOnScreen(Activity page) {
		for (View cell : items(page, R.id.specialTopics_view)) {
			assertInside(cell, page.getWindow().getDecorView());
		}
	}
}
