/*
 * Shows paged search results in a grid, fetching 16 apps at a time for a keyword on a
 * PortalNetThread, with at most one request running. setKeyWords clears the adapter and grid and
 * asks from position 1; a focus boundary asks for the next page while fewer than appCount apps are
 * loaded. Each reply first checks that the keyword has not changed meanwhile; a stale reply is
 * dropped and the current keyword is fetched instead. After a reply the SearchResultListener gets
 * the total count, and DPAD_UP on the top row goes to the KeycodeDpadUp listener.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.SearchAppResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.adapter.ClassListAdapter;
import com.lorvirel.appstore.ui.view.MagnetLayout;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

public class AppSearchListView extends BaseGridView{

	private KeycodeDpadUp KeycodeDpadUplistener;
	private int appCount;
	private ClassListAdapter adapter;
	private List<App> totalList;
	private List<App> list;

	private String mKeyWords;
	private PortalNetThread netComThread;
	private int searchAppCount = 16;
	/**
	 * True while a request is out; getSearchApp ignores calls until a reply clears it, so only one
	 * request runs at a time.
	 */
	private boolean isThreadRun = false;
	/**
	 * Keyword of the request in flight, compared with mKeyWords when its reply comes back.
	 */
	private String mRequestKeyWords;
	private SearchResultListener listener;

	public Handler mHandler;

	public Context mContext;

	public AppSearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		adapter = new ClassListAdapter(getContext());
		totalList = new ArrayList<App>();
		list = new ArrayList<App>();
		isThreadRun = false;
	}
	
	/**
	 * A new keyword empties the data and the grid, then fetches from position 1. If a request is
	 * still running, the new search starts when it ends.
	 */
	public void setKeyWords(String str){
		mKeyWords = str;
		adapter.getData().clear();
		totalList.clear();
		grid.setCursor(0);
		grid.removeAllViews();
		getSearchApp(str,adapter.getData().size()+1);
	}
	
	/**
	 * Silently drops the call while a request runs; otherwise starts a command 10 request for
	 * searchAppCount apps from the 1-based start.
	 */
	private void getSearchApp( String title,int start){
		if(!isThreadRun){
			netComThread = new PortalNetThread(handler);
			netComThread.setCmdIndex(10);
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("start", start);
			values.put("count", searchAppCount);
			netComThread.setContentValues(values);
			netComThread.start();
			isThreadRun = true;
			mRequestKeyWords = title;
		}
	}

	/**
	 * Example: a search for a is running when setKeyWords(ab) clears the grid; the reply for a
	 * then fails this check, is discarded, and ab is requested from 1. Returns true when the reply
	 * was stale.
	 */
	private boolean restartIfStale(){
		if(mKeyWords != null && !mKeyWords.equals(mRequestKeyWords)){
			isThreadRun = false;
			getSearchApp(mKeyWords, adapter.getData().size()+1);
			return true;
		}
		return false;
	}
	

	/**
	 * Handled on the thread that built this view: 11 is a search reply, 0 a failed request.
	 * SetOnSearchResultListener must be called before any reply arrives.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case 11:
				if(restartIfStale()) break;
				parseSearchApp();
				break;
				
			case 0:
				if(restartIfStale()) break;
				appCount = 0;
				listener.onSrearchResult(appCount);
				isThreadRun = false;
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Appends to totalList; if apps already show, it adds a grid cell per app, otherwise it gives
	 * the list to the adapter and focuses the grid when it has children. The listener hears the
	 * total only when a response parses, but the lock is always released.
	 */
	private void parseSearchApp(){
		String content = netComThread.getRetnString();
		SearchAppResponse response = JsonParse.parseSearchResponseJson(content);
		if(response != null){
			if(response.getAppclass() != null){
				List<App> list = response.getAppclass().getApp();
				appCount = response.getAppclass().getAppcount();
				if(list != null) totalList.addAll(list);
				int lastPosition = -1;
				if(adapter.getData() != null && adapter.getData().size() != 0){
					lastPosition = adapter.getData().size();
				}
				if(adapter.getData() != null && adapter.getData().size() != 0){
					if(list == null || list.size() == 0){
						
					}else{
						for(App app:list){
							grid.add(getDefaultLayoutParams());
							adapter.append(app);
						}
						adapter.notifyDataSetChanged();
					}
				}else{
					if(list == null || list.size() == 0){
						
					}else{
						adapter.setData(list);
                        grid.setAdapter(getDefaultLayoutParams(), adapter);
                        if(list.size() > 0 && grid.getChildCount() > 0){
                        	grid.requestFocus();
                        }
					}
				}
			}
			listener.onSrearchResult(appCount);
		}
		isThreadRun = false;
	}

	@Override
	protected void onItemClicked(View v, int position) {
		super.onItemClicked(v, position);
		App app = adapter.getItem(position);
		if(app == null) return;
		// Without network nothing opens; message 0 goes to the handler set by setmHandler, if
		// there is one.
		if(!AppUtil.isNetworkAvailable(getContext())){
			if(mHandler != null){
				mHandler.sendEmptyMessage(0);
			}
		}else{
			Intent intent = new Intent();
            intent.setClass(getContext(), AppDetailActivity.class);
            intent.putExtra("appid", app.getAppid());
            intent.putExtra("packagename", app.getApkpkgname());
            getContext().startActivity(intent);
		}
	}
	
	public void attach() {
		Log.i(TAG, "attach");
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		grid.setGap(4);
		grid.setDuration(200);
		grid.setLayout(ResolutionUtil.dip2px(getContext(), 60), ResolutionUtil.dip2px(getContext(), 340),
				wm.getDefaultDisplay().getWidth(), ResolutionUtil.dip2px(getContext(), 324),ResolutionUtil.dip2px(getContext(), 55));
	}
	
	public void detach() {
		super.detach();
	}
	
	public void show(int initDirection, boolean compel) {
		super.show(initDirection, compel);
	}

	public void hidden() {
		super.hidden();
	}

	public void onFocus() {
		super.onFocus();
	}

	public void onUnFocus() {
		super.onUnFocus();
	}

	public void setFocusable(boolean vF) {
		super.setFocusable(vF);
	}
	
	protected void onFocusBoundary(int boundary) {
		super.onFocusBoundary(boundary);
		switch (boundary) {
		case 1:
			break;

		case 2:
			// load the next page of search results
			if (appCount > adapter.getData().size()) {
				getSearchApp(mKeyWords,adapter.getData().size()+1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				// A copy of the cursor cell's layout; top 0 means that cell is in the top row,
				// where DPAD_UP goes to the listener, which must be set, and is consumed.
				MagnetLayout.LayoutParams param = new MagnetLayout.LayoutParams(grid.getParam(grid.getCursor()));
				if (param.top == 0) {
					KeycodeDpadUplistener.onKeycodeDpadUp();
					return true;
				}
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void SetOnKeycodeDpadUp(
			KeycodeDpadUp KeycodeDpadUplistener) {
		this.KeycodeDpadUplistener = KeycodeDpadUplistener;
	}
	
	public interface KeycodeDpadUp {
		public void onKeycodeDpadUp();
	}

	public interface SearchResultListener{
		public void onSrearchResult(int resultCount);
	}
	
	public void SetOnSearchResultListener(SearchResultListener listener){
		this.listener = listener;
	}
	
	MagnetLayout.LayoutParams getDefaultLayoutParams() {
		MagnetLayout.LayoutParams param = new MagnetLayout.LayoutParams(ResolutionUtil.dip2px(getContext(), 290),
				ResolutionUtil.dip2px(getContext(), 162));
		param.gap = ResolutionUtil.dip2px(getContext(), 4);
		return param;
	}
	
	public void requestgridfocus(){
		// Only with results does it mark the cursor cell as focused.
		if(appCount > 0){
			grid.onFocusChange(grid.getCursor(), true);
		}
	}
	
	public void cleargridfocus(){
		grid.clearFocus();
	}
	
	public void setmHandler(Handler hand){
		mHandler = hand;
	}
}
