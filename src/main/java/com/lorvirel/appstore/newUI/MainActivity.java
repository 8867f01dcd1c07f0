/*
 * Shows an app store screen built from a menu bar (MenuPanel) above a TabPager of pages, and keeps
 * the two in step so that changing either one updates the other. On create it first binds the menu
 * JSON cached in the database, then starts a network request whose reply is bound only if its menu
 * uptime differs from the cached one. Binding clears both views, adds one MyLauncher page per menu
 * entry, then adds the local Top page (only with network) and the Manager page, and replaces the
 * stored menu record. Key events go first to whichever of the two has focus, and DPAD up and down
 * move focus between them.
 */
package com.lorvirel.appstore.newUI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.GetMenuResponse;
import com.lorvirel.appstore.json.entity.MenuInfo;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.newUI.view.Tab;
import com.lorvirel.appstore.newUI.view.TabPager;
import com.lorvirel.appstore.newUI.viewImpl.Manager;
import com.lorvirel.appstore.newUI.viewImpl.MenuItemView;
import com.lorvirel.appstore.newUI.viewImpl.MenuPanel;
import com.lorvirel.appstore.newUI.viewImpl.MyLauncher;
import com.lorvirel.appstore.newUI.viewImpl.Top;
import com.lorvirel.appstore.ui.ThemeListenerActivity;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;

import java.util.List;

/**
 * @ClassName: MainActivity
 */
public class MainActivity extends ThemeListenerActivity {
	/* 服务器获取的菜单请求json数据 */
	private PortalNetThread menuPortalNetThread;
	private AppStoreDBManager dbManager;
	/**
	 * Last bound and saved menu; a fresh response is compared with it by menu uptime, and it stays
	 * null until a bind succeeds.
	 */
	private GetMenuResponse dbGetMenuResponse;

	private TabPager tabPager;
	private MenuPanel menuPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_ui_main_layout);

		init();
		tabPager = (TabPager) findViewById(R.id.container);
		tabPager.setOnPageChangedListener(new TabPager.OnPageChangedListener() {

			@Override
			public void onPageChanged(ViewGroup container, int oldIndex,
					Tab oldTab, int newIndex, Tab newTab) {
				// The check skips a redundant update when the menu already shows this page.
				if (menuPanel.getPosition() != newIndex)
					menuPanel.setCurrentItem(newIndex);
			}

			@Override
			public void onPageChangedScrolling(int currentItem, int targetItem,
					int positionOffsetPixels, int positionDpOffsetPixels) {

			}

			@Override
			public void onBeforePageChange(ViewGroup container, int oldIndex,
					Tab oldTab, int newIndex, Tab newTab) {
				// Moves the menu highlight before the page switch, with no check.
				menuPanel.setCurrentItem(newIndex);
			}
		});
		// init menuBar
		menuPanel = (MenuPanel) findViewById(R.id.menuPanel);
		menuPanel.setTabPager(tabPager);
		dbManager = AppStoreDBManagerImpl.getInstance(this);
		try {
			// An empty cache makes get(0) throw; the catch below swallows it and leaves
			// dbGetMenuResponse null, so the first network reply always rebinds.
			dbGetMenuResponse = (GetMenuResponse) dbManager.getlistMenuInfo().get(0);
			bindMenuInfo(dbGetMenuResponse.getJsonStr(), true);
		} catch (Exception e) {
		}

		// Runs after the cached bind, so the cached menu is shown while the request is in flight.
		requestMenu();

	}

	@Override
	protected View getBG_View() {
		return findViewById(R.id.bg);
	}

	/**
	 * Appends the local pages after the server pages, using getTabCount() as the insert index;
	 * menu items are added in the same order so indexes match.
	 */
	void addLocalMenus() {
		if (AppUtil.isNetworkAvailable(this)) {
			MenuInfo top = new MenuInfo();
			top.setTitle(getString(R.string.top));
			menuPanel.addView(new MenuItemView(this).setMenuInfo(top));
			Top topDiaplay = new Top(this);
			topDiaplay.setMenuInfo(top);
			tabPager.addTab(tabPager.getTabCount(), topDiaplay, new TabPager.TabAddedListener() {

				@Override
				public void added(ViewGroup container, int index, Tab tab) {
					container.addView((View) tab);
				}
			});
		}

		MenuInfo manager = new MenuInfo();
		manager.setTitle(getString(R.string.manager));
		menuPanel.addView(new MenuItemView(this).setMenuInfo(manager));
		Manager managerDisplay = new Manager(this);
		managerDisplay.setMenuInfo(manager);
		tabPager.addTab(tabPager.getTabCount(), managerDisplay, new TabPager.TabAddedListener() {

			@Override
			public void added(ViewGroup container, int index, Tab tab) {
				container.addView((View) tab);
			}
		});

	}

	void requestMenu() {
		// A no-argument Handler binds to the calling thread's Looper; since this is called from
		// onCreate, handleMessage runs on the UI thread and may touch views.
		menuPortalNetThread = new PortalNetThread(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 1: menu request succeeded
				if (msg.what == 1) {
					String jsonString = menuPortalNetThread.getRetnString();
					bindMenuInfo(jsonString, false);
				}
			}
		});
		menuPortalNetThread.setCmdIndex(0);
		menuPortalNetThread.start();
	}

	void bindMenuInfo(final String jsonString, boolean fromDb) {
		GetMenuResponse getMenuResponse = JsonParse
				.parseMenuInfoJson(jsonString);
		if (getMenuResponse == null)
			return;
		// Rebinds when nothing is cached, when the uptime changed, or when binding the cache
		// itself (whose uptime always equals its own). Example: cached uptime X and a network
		// reply with uptime X means no rebind.
		if (dbGetMenuResponse == null
				|| !dbGetMenuResponse.getMenu_uptime().equals(
						getMenuResponse.getMenu_uptime()) || fromDb) {
			menuPanel.removeAllViews();
			tabPager.removeAllTabs(new TabPager.TabRemovedListener() {
				
				@Override
				public void removed(ViewGroup container, int index, Tab tab) {
					container.removeView((View)tab);
				}
			});
			List<MenuInfo> menuInfoList = getMenuResponse.getMenuinfo();
			for (int i = 0; i < menuInfoList.size(); i++) {
				final MenuInfo menuInfo = menuInfoList.get(i);
				MenuItemView view = new MenuItemView(this)
						.setMenuInfo(menuInfo);
				menuPanel.addView(view);
				MyLauncher launcher = new MyLauncher(MainActivity.this);
				new ScrollerAnimatorUtil((View) null, this);
				// Each launcher gets its MenuInfo only after its view is attached to the
				// container.
				tabPager.addTab(i, launcher, new TabPager.TabAddedListener() {
					
					@Override
					public void added(ViewGroup container, int index, Tab tab) {
						container.addView((MyLauncher)tab);
						((MyLauncher) tab).setMenuInfo(menuInfo);
					}
				});
			}
			addLocalMenus();
			tabPager.setCurrentItem(0,false);

			menuPanel.requestFocus();

			// Deletes the previous record by its uptime before saving the new one; for a cache
			// bind this rewrites the same record.
			if (dbGetMenuResponse != null) {
				dbManager.removeMenuInfo(dbGetMenuResponse.getMenu_uptime());
			}
			dbGetMenuResponse = getMenuResponse;
			dbManager.saveMenuInfo(dbGetMenuResponse);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the pager, then clears the menu's reference to it.
		tabPager.onDestroy();
		menuPanel.setTabPager(null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The focused child gets the first chance to consume the key; only unconsumed keys reach
		// the focus switching below.
		if (menuPanel.hasFocus() && menuPanel.dispatchKeyEvent(event)) {
			return true;
		}
		if (tabPager.hasFocus() && tabPager.dispatchKeyEvent(event)) {
			return true;
		}
		// Only key-down events switch focus, and the result of requestFocus is returned as
		// consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (tabPager.hasFocus()) {
					return menuPanel.requestFocus();
				}
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (menuPanel.hasFocus()) {
					return tabPager.requestFocus();
				}
			}

		}
		return super.dispatchKeyEvent(event);
	}

}
