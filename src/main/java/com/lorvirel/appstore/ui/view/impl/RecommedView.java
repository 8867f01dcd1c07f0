/*
 * Fetches recommended apps for one app on a background PortalNetThread and shows them as 260×132dp
 * grid items. setAppId starts the request; the thread reports back through handler, where message
 * 6 parses the reply into grid slots and the adapter, and message 0 clears hasData. Clicking an
 * item opens AppDetailActivity for that app after finishing the current activity, and focus
 * reaching boundary 0 asks the parent tab container to move left.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.GetRemdAppResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.adapter.AppListAdapter;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommedView extends BaseListView {
	private AppListAdapter appListAdapter;
	private String appid;
	private String packagename;
	private AppDetailActivity activity;
	private PortalNetThread netComThread;
	/**
	 * True only after a reply with at least one app has been parsed; a null reply, an empty list
	 * or message 0 set it false.
	 */
	private boolean hasData = false;
	public RecommedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		appListAdapter = new AppListAdapter(getContext());
	}

	private List<App> list = new ArrayList<App>();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				parseRecommedData();
				break;
			case 0:
				hasData = false;
				break;
			}
		};
	};
	
	public void setAppId(String appid, String packagename){
		this.appid = appid;
		this.packagename = packagename;
		// Each call starts a new request thread and replaces netComThread, whose result
		// parseRecommedData reads.
		getRecommedData();
	}
	
	public boolean getHasData(){
		return hasData;
	}

	private void getRecommedData() {
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(5);
		ContentValues cv = new ContentValues();
		cv.put("appid", appid);
		cv.put("apkpkgname", packagename);
		cv.put("start", "1");
		cv.put("count", "10");
		netComThread.setContentValues(cv);
		netComThread.start();
	}

	private void parseRecommedData() {
		String content = netComThread.getRetnString();
		GetRemdAppResponse remdAppResponse;
		remdAppResponse = JsonParse.parseGetRemdAppResponseJson(content);
		if(remdAppResponse != null){
			list = remdAppResponse.getRemdclass().getApp();
			if (list != null && list.size() != 0) {
				hasData = true;
				// One slot is added to grid per app before the adapter is set, so slot and adapter
				// item share an index.
				for (int i = 0; i < list.size(); i++) {
					FloatLayout.LayoutParams lp = new FloatLayout.LayoutParams(
							ResolutionUtil.dip2px(getContext(), 260),
							ResolutionUtil.dip2px(getContext(), 132));
					lp.leftGap = lp.topGap = lp.rightGap = lp.bottomGap = ResolutionUtil
							.dip2px(getContext(), 4);
					grid.add(lp);
				}
				appListAdapter.setData(list);
				setAdapter(appListAdapter);
				requestFocusLayout();
			} else {
				hasData = false;
			}
		} else {
			hasData = false;
		}
	}
	@Override
	public void attach() {
		Log.i(TAG, "attach");
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The row sits at 60dp,570dp with height 112dp and width 80% of the display width, e.g.
		// 1536 px on a 1920 px display.
		setLayout(ResolutionUtil.dip2px(getContext(), 60),
				ResolutionUtil.dip2px(getContext(), 570),
				(int) (wm.getDefaultDisplay().getWidth() * 0.8),
				ResolutionUtil.dip2px(getContext(), 112));
		grid.setFreePlace(ResolutionUtil.dip2px(getContext(), 55));
	}

	@Override
	protected void onItemClicked(View v, int index) {
		super.onItemClicked(v, index);
		if(!AppUtil.isNetworkAvailable(getContext())){
			MsgUtil.getInstance().showToast(getContext().getString(R.string.app_store_network_fail));
			return;
		}
		App item = appListAdapter.getItem(index);
		if (item != null) {
			Intent intent = new Intent();
			intent.setClass(getContext(), AppDetailActivity.class);
			intent.putExtra("appid", item.getAppid());
			intent.putExtra("packagename", item.getApkpkgname());
			// activity is dereferenced here, so setActivity must have been called before any
			// click; the current screen is finished and a new one started with the clicked app's
			// ids.
			activity.finish();
			getContext().startActivity(intent);
		}

	}
	public void setActivity(AppDetailActivity activity){
		this.activity = activity;
	}
	@Override
	protected void onFocusBoundary(int boundary) {
		super.onFocusBoundary(boundary);
		if (boundary == 0) {
			// Assumes the parent is a TabContainer; its tab manager's toLeft method is invoked by
			// name through ReflexUtil.
			TabContainer tabContainer = (TabContainer) getParent();
			ReflexUtil
					.execute(tabContainer.getTabManager(), "toLeft");
		}
	}
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return grid.requestFocus(direction, previouslyFocusedRect);
	}
}
