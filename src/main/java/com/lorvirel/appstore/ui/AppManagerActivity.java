/*
 * Builds the app-management screen. A Nav bar bound to AppManagerNavAdapter drives a HuanTabHost
 * with four tabs, and each tab starts a child activity in the content area: installed, downloads,
 * updates and favourites. The tab host is given its owning activity, widget, tab intents, content
 * area and selector listener before setup(true) is called. A broadcast receiver registered in
 * onCreate and released in onDestroy refreshes the nav bar when an install or uninstall broadcast
 * arrives. Key handling moves focus between the enclosing tabView, this nav bar and the current
 * child activity.
 */
package com.lorvirel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.adapter.AppManagerNavAdapter;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.tabhost.HuanTabHost;
import com.lorvirel.appstore.ui.view.Nav;
import com.lorvirel.appstore.util.LogUtil;

public class AppManagerActivity extends HuanTabActivity { 
	private static final String TAG = AppManagerActivity.class.getSimpleName();
	private HuanTabHost appManagerTabHost;
	private AppManagerNavAdapter adapter;
	private Nav appManagerTabWeiget;
	private MyReceiver myReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_manager);
		
		appManagerTabHost = (HuanTabHost) findViewById(R.id.appManagerTabHost);
		// The host finds its child activities through this group's LocalActivityManager, as
		// onKeyDown does through getGroup().
		appManagerTabHost.group(this);//设置所属Activiyt
		appManagerTabWeiget = (Nav) findViewById(R.id.appManagerTabWeiget);
		adapter = new AppManagerNavAdapter(this);
		appManagerTabWeiget.setAdapter(adapter);
		appManagerTabHost.setWidget(appManagerTabWeiget);//设置Weiget
		// Each tab is keyed by a string id and started from its Intent inside the content area set
		// below.
		appManagerTabHost.addTabContentView("installed", new Intent(this,InstalledActivity.class));
		appManagerTabHost.addTabContentView("download", new Intent(this,DownloadActivity.class));
		appManagerTabHost.addTabContentView("renewa", new Intent(this,AppUpdateListActivity.class));
		appManagerTabHost.addTabContentView("favourite", new Intent(this,FavouriteActivity.class));
		appManagerTabHost.setContentArea(R.id.appManagerContentArea);
		appManagerTabHost.setChangeAnimation(false);
		//注入默认效果
		appManagerTabHost.setOnItemChangeListener2User(new BaseTabHost.OnItemChangeListenerToView() {
			public void unFocusSelector(View v,int position) {
				v.findViewById(R.id.balloon_title).setBackgroundResource(R.drawable.tab_icon_default);
			}
			
			public void onFocusSelector(View v,int positon) {
				v.findViewById(R.id.balloon_title).setBackgroundResource(R.drawable.tab_icon_focus);
			}
			
			public void onCheckedSelector(View v,int position) {
				v.findViewById(R.id.balloon_title).setBackgroundResource(R.drawable.tab_icon_link);
			}
		});
		// setup runs last, once the widget, tabs, content area and listener are all in place.
		appManagerTabHost.setup(true);
		registerMyReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-assigning the adapter on resume redraws the nav bar from its current data.
		appManagerTabWeiget.setAdapter(adapter);
		LogUtil.i(TAG, "AppUserCenterActivity, onResume");
	}

	@Override
	public void onInitFocus() {
		// Called when a parent passes focus down to this screen; focus goes to the tab host.
		appManagerTabHost.requestFocus();
	}
	
	/**
	 * Both the install and uninstall actions lead to the same nav refresh.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.lorvirel.install.Broadcast.UNINSTALL")) {
				refreshPP();
			}else if(intent.getAction().equalsIgnoreCase("com.lorvirel.install.Broadcast.INSTALL")){
				refreshPP();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// myReceiver is only set by registerMyReceiver, so the null check skips unregistering when
		// nothing was registered.
		if(myReceiver!=null)
			unregisterReceiver(myReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true means the key is consumed here; only the default branch asks the superclass.
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Moves focus up out of this screen to the enclosing tab host held in tabView.
				tabView.requestFocus();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Focus goes down into the current child only when the nav bar has focus and a
				// current child exists. Otherwise the case falls through to default, and the
				// superclass handles the key.
				if(appManagerTabWeiget.hasFocus()){
					HuanTabActivity currentActivity =(HuanTabActivity)appManagerTabHost.getGroup().getLocalActivityManager().getActivity(appManagerTabHost.getCurrentActivityId());
					if(currentActivity!=null){
						LogUtil.i(TAG,"currentActivity.onInitFocus" +currentActivity);
						currentActivity.onInitFocus();
						break;
					}
				}
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void registerMyReceiver() {
		LogUtil.w("BroadcastActivity", "register Receiver");
		myReceiver = new MyReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lorvirel.install.Broadcast.UNINSTALL");
		myIntentFilter.addAction("com.lorvirel.install.Broadcast.INSTALL");
		registerReceiver(myReceiver, myIntentFilter);
	}
	
	/**
	 * 刷新界面
	 */
	private void refreshPP(){
		// With no enclosing tabView or no widget, nothing is refreshed.
		if(tabView!=null&&appManagerTabHost.getWidget()!=null){
			Nav nav = (Nav)appManagerTabHost.getWidget();
			if(nav!=null){
				BaseAdapter navadapter = nav.getAdapter();
				// Setting the Nav's own adapter again is the refresh step; no new data is
				// supplied.
				nav.setAdapter(navadapter);
			}
		}
		
	}
}
