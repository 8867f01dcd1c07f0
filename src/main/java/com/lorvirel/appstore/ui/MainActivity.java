/*
 * Runs the store's main screen: a TabNavigation bar and a TabContainer of pages, linked by a
 * TabManager. onCreate wires the views and receivers, then message 100 on mHandler loads a menu
 * from the database or from the bundled initial_menu JSON. requestMenu then fetches the server
 * menu on a PortalNetThread, whose messages 0 and 1 come back to mHandler and pass its string to
 * BINDMENUS. BINDMENUS parses and stores the menu, then rebuilds the nav items and container pages
 * in the same order, with the local "top" and "manager" entries last. Downloads stay blocked under
 * "main-loading" until a request ends or the network is found down.
 */
package com.lorvirel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.GetMenuResponse;
import com.lorvirel.appstore.json.entity.MenuInfo;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.local.JsonManager;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.impl.Launcher;
import com.lorvirel.appstore.ui.view.impl.ManagerDisplay;
import com.lorvirel.appstore.ui.view.impl.TabContainer;
import com.lorvirel.appstore.ui.view.impl.TabNavigation;
import com.lorvirel.appstore.ui.view.impl.TopDiaplay;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.DeviceUserInfoUtil;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.FocusUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;

import java.util.List;

public class MainActivity extends ThemeListenerActivity {
	private TabNavigation nav;
	private TabContainer container;
	private TabManager tabManager;
	private ViewGroup loading;
	private ViewGroup msgBar;
	/**当前菜单数据*/
	private  GetMenuResponse mResponse;
	/**菜单请求线程*/
	private PortalNetThread menuPortalNetThread;
	/**
	 * 管理菜单
	 */
	private View managerMenuView ;
	/**
	 * 搜索按钮
	 */
	private Button searchBtn;
	/**
	 * 背景图片
	 */
	private View theme_bg;
	/**
	 * 数据库操作接口
	 */
	private AppStoreDBManager dbManager;

	/**
	 * 更新推荐的数量
	 */
	final BroadcastReceiver MANAGER_RECEIVER = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the upgrade badge on the manager tab while the database holds visible upgrade
			// apps, and hides it through alpha so the layout stays the same.
			if(intent.getAction().equals("com.lorvirel.appstore.upgradeappschange")){
				if(managerMenuView != null){
					View view = managerMenuView.findViewById(R.id.upgrade_float);
					List<App> upgradeApps = AppStoreDBManagerImpl.getInstance(MainActivity.this).getVisibleListUpgradeApps();
					// The count is 0 when the database returns no list.
					int count = upgradeApps==null ? 0 : upgradeApps.size();
					if(count>0){
						view.setAlpha(1);
					}else{
						view.setAlpha(0);
					}
				}
			}
		}
	};
	final String TAG = "MainActivity";
	
	/**
	 * 主布局初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		loading = (ViewGroup) findViewById(R.id.loading);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					FocusUtil.scaleView(v, 220);
				}else{
					FocusUtil.shrinkView(v, 220);
				}
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);			
			}
		});		
		// The "main-loading" block is lifted in requestFinish, or in requestMenu when the network
		// is unavailable.
		DownloadPriorityManager.addBlocking("main-loading");
		init();
		// A false result means the device user info could not be obtained, and an 8000 ms toast
		// reports the failed authorisation.
		if(!DeviceUserInfoUtil.getDeviceUserInfo(this)){
			MsgUtil.getInstance().showToast(getString(R.string.devices_auth_fail), 8000, 0);
		}
		dbManager = AppStoreDBManagerImpl.getInstance(this);
		theme_bg = findViewById(R.id.theme_bg);
		msgBar = (ViewGroup) findViewById(R.id.msgBar);
		nav = (TabNavigation) findViewById(R.id.nav);
		container = (TabContainer) findViewById(R.id.container);
		
		// Only the navigation bar starts focusable, so the first focus lands on the tab titles and
		// not on a page.
		nav.setFocusable(true);
		container.setFocusable(false);
		
		tabManager = new TabManager(this){
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				boolean flag = true;
				// BACK on any tab except the first jumps to tab 0 and consumes the key. On tab 0
				// it falls through to normal handling, which can close the activity.
				if((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (getCurrentTab() != 0)){
					MainActivity.this.nav.setFocusable(false);
					MainActivity.this.container.setFocusable(true);
					setCurrent(0, true);
				}else{
					flag = super.dispatchKeyEvent(event);
				}
				return flag;
			}
		};
		tabManager.setNavigation(nav);
		tabManager.setContainer(container);
		tabManager.setup(savedInstanceState);
		tabManager.setCurrent(0,false);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvirel.appstore.upgradeappschange");
		// Registered here and unregistered in onDestroy, so it stays active for the whole life of
		// the activity.
		registerReceiver(MANAGER_RECEIVER, intentFilter);
		//开启提示消息的广播接收器
		MsgUtil.getInstance().registerReceiver(this);
		// Local menu loading runs 100 ms later on the main thread, after onCreate has returned.
		mHandler.sendEmptyMessageDelayed(100, 100);
	}
	/**
	 * 网络状态的监听类
	 */
	private final BroadcastReceiver NET_STATE_RECEIVER = new BroadcastReceiver() {
		// Records whether the network was last seen as available. It starts true, so a report of
		// "available" that does not follow a loss does not trigger a new request.
		private boolean flag = true;
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "网络发生改变");
			if(AppUtil.isNetworkAvailable(context)){
				Log.i(TAG, "网络可用");
				// Re-requests the menu only on the change from unavailable to available.
				if(!flag){
					flag = true;
					requestMenu();
				}
			}else{
				Log.e(TAG, "网络不可用");
				flag = false;
			}
		}
		
	};

	@Override
	protected void onStart() {
		super.onStart();
		//开启网络控制广播
		registerReceiver(NET_STATE_RECEIVER, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	

	@Override
	protected void onStop() {
		// The network receiver lives only between onStart and onStop, so changes while the
		// activity is stopped are not seen.
		super.onStop();
		//取消广播注册
		unregisterReceiver(NET_STATE_RECEIVER);
	}
	
	/**
	 * While this welcome text sits in the loading overlay, dispatchKeyEvent passes only BACK to
	 * default handling.
	 */
	void loading() {
		loading.removeAllViews();
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setTextColor(Color.WHITE);
		tv.setText(R.string.welcome);
		loading.addView(tv);
	}
	
	/**
	 * 加载本地菜单
	 */
	void loadLocalMenu(){
		Logger.i(TAG, "加载本地数据开始...");
		List<GetMenuResponse> menuList = AppStoreDBManagerImpl.getInstance(this).getlistMenuInfo();
		// Data read from the database is bound with dbFlag true, so it is rebuilt even when its
		// uptime matches. Only the first stored record is used.
		if(menuList != null){
			Logger.i(TAG, "数据库中存在menu数据，绑定数据库的数据");
			BINDMENUS(menuList.get(0).getJsonStr(), true);
		}else{
			// With no stored record, the raw resource initial_menu provides the first menu.
			String jsonStr = JsonManager.getJsonBytes(this,R.raw.initial_menu);
			Logger.i(TAG, "从本地数据中显示菜单");
			BINDMENUS(jsonStr, true);
		}
		// The server request follows at once, so the local menu stays on screen until the reply
		// arrives.
		requestMenu();
		Logger.i(TAG, "加载本地数据完成！");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		tabManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tabManager.onResume();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Because && binds tighter than ||, the test below passes when nav has items, or the key
		// is not in APPSTORE_USE_KEYS, or it is not a D-pad arrow. For example, DPAD_LEFT with an
		// empty nav (if listed in the set) skips every branch and returns true, swallowing the
		// key.
		boolean flag = true;
		//导航有菜单，或者不是需要拦截的方向键时才处理
		if (nav != null && nav.getCount() != 0 || !(Constants.APPSTORE_USE_KEYS.contains(event.getKeyCode())) 
				|| event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP
				&& event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN) {
			// While the loading overlay has children, every key except BACK is consumed.
			if (loading.getChildCount() > 0) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					flag = super.dispatchKeyEvent(event);
				}
				return flag;
			} else if (tabManager == null) {
				flag =  super.dispatchKeyEvent(event);
			} else {
				if(!searchBtn.hasFocus()){
					// The TabManager gets the first chance at keys whenever the search button is
					// not focused, and a true result ends dispatch.
					boolean intercepted = tabManager.dispatchKeyEvent(event);
					Log.i(TAG, "key intercept " + intercepted);
					if (intercepted) {
						return flag;
					}
					//按下“↑”时焦点移到搜索按钮
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
						// Both tab views become unfocusable before focus moves up; the DOWN branch
						// below makes only nav focusable again.
						nav.setFocusable(false);
						container.setFocusable(false);
						return searchBtn.requestFocus();
					}
				} else {
					//在搜索按钮上按下“↓”
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
							&& searchBtn.hasFocus()) {
						nav.setFocusable(true);
						return nav.requestFocus();
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT   || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
						return flag;	
					}
				}
				flag = super.dispatchKeyEvent(event); 
			}
		}
		return flag;

	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is also passed to the TabManager. Focus is then parked on the store logo in
		// touch mode before normal dispatch.
		tabManager.dispatchTouchEvent(ev);
		findViewById(R.id.store_logo).requestFocusFromTouch(); 
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadPriorityManager.shutdown();
		tabManager.onDestroy();
		unregisterReceiver(MANAGER_RECEIVER);
		//关闭提示消息的接收器
		MsgUtil.getInstance().unRegisterReceiver(this);
		//标记安装列表应用已经改变
		Constants.INSTALLED_LIST_CHANGED = true;
		// Ends the whole process once cleanup has run.
		System.exit(0);
	}
	/**
	 * 请求菜单数据
	 */
	void requestMenu() {
		Logger.i(TAG, "requestMenu -----");
		loading.removeAllViews();
		if(AppUtil.isNetworkAvailable(this)){//网络可用状态
			// Each call creates a new thread and replaces the field, so requestFinish reads the
			// most recently started request.
			menuPortalNetThread = new PortalNetThread(mHandler);
			menuPortalNetThread.setCmdIndex(0);
			menuPortalNetThread.start();
		}else{
			//网络断开状态
			Logger.i(TAG, "requestMenu network error!");
			MsgUtil.getInstance().showToast(getString(R.string.app_store_network_fail),5000,1);
			// Binds null as non-database data. If parsing yields null, local tabs are added only
			// when no menu has been bound yet.
			BINDMENUS(null, false);
			DownloadPriorityManager.removeBlocking("main-loading");
		}
	}

	/**
	 * 使用menu_item_layout布局做为菜单项
	 * @param menuInfo
	 * @return
	 */
	View getMenuView(MenuInfo menuInfo) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.menu_item_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		String titleStr = menuInfo.getTitle();
		tv.setText(titleStr);
		// The TextView is detached from its inflated parent, because Android refuses to add a view
		// that already has a parent to nav.
		view.removeView(tv);
		return tv;
	}

	View getManagerMenuView(MenuInfo menuInfo) {
		// The whole item is kept in a field so MANAGER_RECEIVER can find its upgrade_float badge.
		managerMenuView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.manager_menu_item_layout, null);
		TextView tv = (TextView) managerMenuView.findViewById(R.id.text);
		String titleStr = menuInfo.getTitle();
		tv.setText(titleStr);
		// Calls the receiver directly to set the badge's first state without waiting for a
		// broadcast.
		MANAGER_RECEIVER.onReceive(this, new Intent("com.lorvirel.appstore.upgradeappschange"));
		return managerMenuView;
	}

	void addLocalNavs() {
		// The "top" entry is added only while online; the manager entry is always added last.
		if(AppUtil.isNetworkAvailable(this)){
			MenuInfo topMenuInfo = new MenuInfo();
			topMenuInfo.setTitle(getString(R.string.top));
			nav.addView(getMenuView(topMenuInfo));
		}
		MenuInfo mgrMenu = new MenuInfo();
		mgrMenu.setTitle(getString(R.string.manager));
		nav.addView(getManagerMenuView(mgrMenu));
	}

	void addLocalDatas() {
		// Pages are added in the same order and under the same network test as addLocalNavs, so
		// each local page sits beside its nav entry.
		if(AppUtil.isNetworkAvailable(this)){
			TopDiaplay topDisplay = new TopDiaplay(this);
			topDisplay.attach();
			container.addView(topDisplay);
		}
		ManagerDisplay managerDisplay = new ManagerDisplay(this);
		managerDisplay.attach();
		container.addView(managerDisplay);
	}
	
	@Override
	protected View getBG_View() {
		return findViewById(R.id.theme_bg);
	}
	
	@Override
	protected View onCreateMsgBar() {
		return findViewById(R.id.msgBar);
	}
	
	/***
	 * 绑定菜单数据
	 * @param jsonStr 请求回来的菜单数据
	 * @param dbFlag 是否为数据库数据
	 */
	final void BINDMENUS(String jsonStr, boolean dbFlag) {
		Logger.i(TAG, "bind menus");
		loading.removeAllViews();
		GetMenuResponse tmpResp = JsonParse.parseMenuInfoJson(jsonStr);
		
		//解析失败时，若还没有菜单则只显示本地菜单
		if(tmpResp == null){
			// On a parse failure the current screen is kept. Only when nothing has been bound yet
			// are the local tabs built and focused.
			if(mResponse==null){
				
				addLocalNavs();//导航条：置顶
				addLocalDatas();//TopDiaplay
				//首次没数据
				nav.requestFocus();
			}
			return;
		}else if(!dbFlag && mResponse != null && mResponse.getMenu_uptime().equals(tmpResp.getMenu_uptime())){
			//如果是线上数据并且服务端与客户端的最后一次修改时间相同，就不更新界面
			Logger.i(TAG, "本地与线上数据一致，不更新");
			// Server data whose menu_uptime equals the current one leaves the screen alone. For
			// example, current "A" and server "A" skip the rebuild, while server "B" rebuilds it.
			// Database data never takes this path.
			return;
		}else{
			Logger.i(TAG, "menuInfo is:"+(dbManager.getlistMenuInfo()));
			if(mResponse != null){
				// The stored record is removed by the old uptime before the new one is saved, so
				// the record replaces the one it supersedes.
				dbManager.removeMenuInfo(mResponse.getMenu_uptime());
			}
			dbManager.saveMenuInfo(tmpResp);//保存到数据库
			mResponse = tmpResp;
			// Both views are cleared and refilled, first with server menus and then with local
			// ones. Launcher i in the container matches nav item i.
			nav.removeAllViews();
			container.removeAllViews();
			
			List<MenuInfo> menus = tmpResp.getMenuinfo();
			for(MenuInfo info : menus){
				View item = getMenuView(info);
				nav.addView(item);
			}
			addLocalNavs();
			
			for (int i = 0; i < menus.size(); i++) {
				MenuInfo menuInfo = menus.get(i);
				Launcher launcher = new Launcher(MainActivity.this);
				// setting() runs before the launcher is added, and the menu data is set after it
				// joins the container.
				launcher.setting();
				container.addView(launcher);
				launcher.setMenuInfo(menuInfo);
				Logger.i(TAG, "temp time is "+menuInfo.getTmp_uptime());
			}
			addLocalDatas();
			nav.requestFocus();
			Logger.i(TAG, "页面生成完毕");
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows the getDataResourceFail toast but still binds whatever string the
			// thread returned. Message 1 shows a toast only when offline and then binds the same
			// way.
			switch (msg.what) {
			case 0:
				MsgUtil.getInstance().showToast(getString(R.string.getDataResourceFail),5000,1);
				Logger.i(TAG, "请求到新数据，开始匹配...");
				requestFinish();
				break;
			case 1:
				if (!AppUtil.isNetworkAvailable(MainActivity.this)) {
					MsgUtil.getInstance().showToast(getString(R.string.app_store_network_fail),5000,1);
				}
				requestFinish();
				break;
			case 100: //加载本地数据
				loadLocalMenu();
				break;
			default:
				break;

			}
		}

		
	};
	private void requestFinish(){
		// Requires requestMenu to have started a thread; in this activity only that thread
		// receives mHandler for messages 0 and 1.
		String jsonStr = menuPortalNetThread.getRetnString();
		Logger.i(TAG, "jsonStr="+jsonStr);
		BINDMENUS(jsonStr, false);
		DownloadPriorityManager.removeBlocking("main-loading");
	}
}
