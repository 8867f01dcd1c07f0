package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.view.HotWordsFlow;
import com.lorvirel.appstore.ui.view.impl.ManagerDisplay;
import com.lorvirel.appstore.ui.view.impl.SearchHotWords;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends PortalTestCase {

	private static void type(SearchActivity search, int... keys) {
		for (int key : keys) {
			search.findViewById(key).performClick();
		}
	}

	@Test
	public void typingOnTheKeyboardShowsTheMatchingAppsOrTheNoResultPrompt() throws Exception {
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		waitFor("the search recommendations", DetailTest.shows(search.findViewById(R.id.searchrecommed_view), "Ocean Video"));
		type(search, R.id.C, R.id.H);
		waitFor("the apps matching CH", DetailTest.shows(search.findViewById(R.id.searchAppView), "Chess Master"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_hasresult).getVisibility());
		type(search, R.id.delete, R.id.Q, R.id.X);
		waitFor("the no-result prompt", new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.layout_noneresult).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void theResultListOpensAnAppsDetail() throws Exception {
		Intent intent = new Intent().putExtra("keyword", "music");
		final AppSearchResultActivity result = Robolectric.buildActivity(AppSearchResultActivity.class, intent).setup().get();
		waitFor("the results", new Callable<Boolean>() {
			public Boolean call() {
				return !ListsTest.items(result, R.id.appSearchListView).isEmpty();
			}
		});
		Intent detail = ListsTest.clickFirst(result, R.id.appSearchListView);
		assertEquals("1002", detail.getStringExtra("appid"));
	}

	@Test
	public void theManagerTabsHotWordsAndATypedWordOpenTheirResults() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the server's menus", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.nav)).getChildCount() == 5;
			}
		});
		ManagerDisplay manager = MainTabsTest.find(main.findViewById(R.id.container), ManagerDisplay.class,
				new ArrayList<ManagerDisplay>()).get(0);
		SearchHotWords hotWords = MainTabsTest.find(manager, SearchHotWords.class, new ArrayList<SearchHotWords>()).get(0);
		final HotWordsFlow flow = (HotWordsFlow) hotWords.findViewById(R.id.app_search_hotwordsflow);
		waitFor("the hot words", new Callable<Boolean>() {
			public Boolean call() {
				return flow.getChildCount() == 10;
			}
		});
		// OK on its tile takes the focus into the search field.
		MainTabsTest.find(manager, FloatLayout.ItemLayout.class, new ArrayList<FloatLayout.ItemLayout>()).get(7).performClick();
		EditText field = (EditText) hotWords.findViewById(R.id.search_edittext);
		assertTrue(field.hasFocus());
		Button chess = (Button) flow.getChildAt(2);
		assertEquals("Chess", chess.getText().toString());
		chess.performClick();
		Intent opened = waitForStarted("the hot word's results", main, null);
		assertEquals(AppSearchResultActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Chess", opened.getStringExtra("keyword"));
		field.setText("music");
		hotWords.findViewById(R.id.app_search_btn).performClick();
		assertEquals("music", shadowOf(main).getNextStartedActivity().getStringExtra("keyword"));
		// The focus goes to a word in another row, then RIGHT: the word after it takes the focus.
		useRemote();
		flow.getChildAt(5).requestFocus();
		flow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(flow.getChildAt(6).hasFocus());
	}
}
