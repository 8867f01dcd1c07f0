/*
 * Builds the user-center home screen. A Nav bar with auto paging off drives a HuanTabHost whose
 * three tabs start AppManagerActivity, ProfileCenterActivity and HelpCenterActivity in the content
 * area. HuanDownloadManager is initialised with this activity in onCreate, before the tab host is
 * built. DPAD_DOWN passes focus from the nav bar to the current child's onInitFocus.
 */
package com.lorvirel.appstore.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.service.HuanDownloadManager;
import com.lorvirel.appstore.ui.adapter.UserCenterNavAdapter;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.tabhost.HuanTabHost;
import com.lorvirel.appstore.ui.view.Nav;
import com.lorvirel.appstore.util.LogUtil;

/**
 * 用户中心主页
 */
public class AppUserCenterActivity extends HuanTabActivity {
	private static final String TAG = AppUserCenterActivity.class.getSimpleName();
	private HuanTabHost tabHost;
	private LocalActivityManager mActivityManager;
	private UserCenterNavAdapter adapter;
	private Nav tabs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_user_center);
		HuanDownloadManager.init(this);
		initNav();
	}
	
	private void initNav() {
		tabHost = (HuanTabHost) findViewById(R.id.tabhost);
		tabs = (Nav) findViewById(R.id.tabs);
		adapter = new UserCenterNavAdapter(this);
		adapter.setAutoPaging(false);
		tabs.setAdapter(adapter);
		tabHost.group(this);
		tabHost.setWidget(tabs);
		tabHost.setContentArea(R.id.content);
		tabHost.addTabContentView("AppManagerActivity", new Intent(this,AppManagerActivity.class));
		tabHost.addTabContentView("ProfileCenterActivity", new Intent(this,ProfileCenterActivity.class));
		tabHost.addTabContentView("HelpCenterActivity", new Intent(this,HelpCenterActivity.class));
		tabHost.setChangeAnimation(false);
		//注入默认效果
		tabHost.setOnItemChangeListener2User(new BaseTabHost.OnItemChangeListenerToView() {
			public void unFocusSelector(View v,int position) {
				UserCenterNavAdapter.UserCenterNav nav = (UserCenterNavAdapter.UserCenterNav)adapter.getItem(position);
				// The icon is set only when a view was passed in.
				if(v!=null)
					v.findViewById(R.id.navIco).setBackgroundResource(nav.ico1);	
			}
			
			public void onFocusSelector(View v,int positon) {
				UserCenterNavAdapter.UserCenterNav nav = (UserCenterNavAdapter.UserCenterNav)adapter.getItem(positon);
				if(v!=null)
					v.findViewById(R.id.navIco).setBackgroundResource(nav.ico2);	
			}
			
			public void onCheckedSelector(View v,int position) {
				UserCenterNavAdapter.UserCenterNav nav = (UserCenterNavAdapter.UserCenterNav)adapter.getItem(position);
				if(v!=null)
					v.findViewById(R.id.navIco).setBackgroundResource(nav.ico3);
			}
		});
		// setup runs after the widget, content area, tabs and listener are all set.
		tabHost.setup(true);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "AppUserCenterActivity, onResume");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(tabs.hasFocus()){
					// While the host is still replacing its content, DOWN is consumed and ignored,
					// so focus is not sent to a child that is being swapped.
					if(tabHost.isReplaceing()){
						break;
					}
					// If the nav bar lacks focus or no child is current yet, the case falls
					// through to default, and the superclass handles the key.
					HuanTabActivity currentActivity =(HuanTabActivity)tabHost.getGroup().getLocalActivityManager().getActivity(tabHost.getCurrentActivityId());
					if(currentActivity!=null){
						currentActivity.onInitFocus();
						break;
					}
				}
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
