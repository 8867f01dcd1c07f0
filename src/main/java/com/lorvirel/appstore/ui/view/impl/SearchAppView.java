/*
 * Shows keyword search results for apps in a grid and fetches them page by page through a portal
 * request that runs on its own thread. setKeyWords clears the results and asks for the first page,
 * and getClassData starts the request and sets isrequest false so only one request runs at a time.
 * The handler receives the reply and either parses it or re-enables requests; parseClassData adds
 * the page to the adapter, records loaded pages in requestMap and reports counts through
 * RefreshUI. Reaching the bottom boundary requests the next page. setView and setRefreshUI must be
 * called before a reply arrives, because the reply path uses both.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.SearchAppResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.adapter.SearcherListAdapter;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAppView extends VerticalBaseGridView {
	private static final String TAG = "SerachView";
	public List<App> list;
	private String keywords;
	private PortalNetThread netComThread;
	private SearcherListAdapter adapter;
	private int appCount;
	private EditText editText;
	/**
	 * Keys are 1-based page numbers of requstSize items; true means requested or loaded, false
	 * means a further page exists but has not been requested yet.
	 */
	private HashMap<Integer, Boolean> requestMap = new HashMap<Integer, Boolean>();
	/**
	 * Page size, sent as count and also used to turn item counts into page numbers.
	 */
	private int requstSize = 16;
	/**
	 * False while a request is in flight; setKeyWords and getClassData do nothing until the
	 * handler sets it back to true.
	 */
	private boolean isrequest = true;
	private RefreshUI refreshUI;

	public void setKeyWords(String keyword) {
		// A keyword typed while a request runs is dropped here; restoreRequestData picks it up
		// from the edit text once the reply arrives.
		if (!isrequest) {
			return;
		}
		this.keywords = keyword;
		list.clear();
		adapter.setData(list);
		// start is 1-based, so the first page begins at item 1.
		getClassData(1);
	}

	public void setView(EditText editText) {
		this.editText = editText;
	}

	@SuppressWarnings("deprecation")
	public SearchAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new SearcherListAdapter(getContext());
		list = new ArrayList<App>();
	}

	/**
	 * start is the 1-based index of the first item wanted; with no network only a toast is shown
	 * and isrequest is left unchanged.
	 */
	private void getClassData(int start) {
		if (!AppUtil.isNetworkAvailable(getContext())) {
			MsgUtil.getInstance().showToast(getContext().getString(R.string.app_store_network_fail));
			return;
		}
		if (isrequest) {
			netComThread = new PortalNetThread(handler);
			// Command index 10 selects the search request, and the thread reports back through
			// handler.
			netComThread.setCmdIndex(10);
			ContentValues values = new ContentValues();
			values.put("title", keywords);
			values.put("start", start);
			values.put("count", requstSize);
			netComThread.setContentValues(values);
			netComThread.start();
			// Page number from start, e.g. start 17 with size 16 gives (16 / 16) + 1 = 2.
			requestMap.put((start - 1) / requstSize + 1, true);
			Logger.i(TAG, "getClassData " + ((start - 1) / requstSize + 1));
			isrequest = false;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the view; what 11 means the reply is
	 * ready, 0 means the request failed and only re-enables requests.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				parseClassData();
				break;
			case 0:
				isrequest = true;
				MsgUtil.getInstance().showToast(getContext().getString(R.string.getDataResourceFail));
				break;
			}
		}

	};

	private void parseClassData() {
		try {
			// Re-enabled first so that restoreRequestData below is able to start a new search.
			isrequest = true;
			String content = netComThread.getRetnString();
			SearchAppResponse response = JsonParse.parseSearchResponseJson(content);
			refreshUI.requestFinish();
			if (response != null) {
				if (response.getAppclass() != null) {
					list.clear();
					// From here list holds only this reply's page; the accumulated results live in
					// the adapter.
					list = response.getAppclass().getApp();
					if (list == null) {
						list = new ArrayList<App>();
					}
					appCount = response.getAppclass().getAppcount();
					if (list == null || list.size() == 0) {
						refreshUI.nonehasReuslt(keywords);
						restoreRequestData();
					} else {
						if (list.size() > 0) {
							refreshUI.hasReuslt(keywords, appCount);
						}
						// If the adapter already holds items this reply is a later page and is
						// appended; otherwise it is the first page and becomes the adapter's data.
						if (adapter.getData() != null && adapter.getData().size() != 0) {
							for (App app : list) {
								adapter.append(app);
							}
							adapter.notifyDataSetChanged();
						} else {
							adapter.setData(list);
							grid.setAdapter(adapter);
						}
						// Marks the page just filled as loaded and, if appCount shows more items,
						// marks the next page as not yet requested, e.g. 16 loaded of 40 sets page
						// 1 true and page 2 false.
						requestMap.put((adapter.getData().size() / requstSize), true);
						if (appCount > adapter.getData().size()) {
							requestMap.put((adapter.getData().size() / requstSize + 1), false);
						}
						restoreRequestData();
					}
				} else {
					refreshUI.nonehasReuslt(keywords);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs after each reply: an empty edit text shows the prompt layout, and text differing from
	 * the keyword just searched starts a fresh search for it.
	 */
	public void restoreRequestData() {
		if (editText.getText() == null || "".equals(editText.getText().toString())) {
			refreshUI.showPromptLayout();
		} else {
			Log.i(TAG, "get str is  " + editText.getText().toString());
			if (!keywords.equals(editText.getText().toString())) {
				setKeyWords(editText.getText().toString());
			}
		}
	}

	@Override
	protected void onItemClicked(View view, int pos) {
		// Wraps the adapter item so its app id and package name can be passed to the detail
		// screen.
		DownloadInfo app = new DownloadInfo(adapter.getItem(pos));
		if (app == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getContext(), AppDetailActivity.class);
		intent.putExtra("appid", app.getAppid());
		intent.putExtra("packagename", app.getApkpkgname());
		getContext().startActivity(intent);
	}

	@Override
	public void onFocusBoundary(int boundary) {
		Logger.i(TAG, "boundary is " + boundary);
		// Boundary 1 asks the parent TabContainer's tab manager, by reflection, to run its toLeft
		// method.
		if (boundary == 1) {//拉页面出来
			TabContainer container = (TabContainer) getParent();
			ReflexUtil.execute(container.getTabManager(), "toLeft");
		} else if (boundary == 2) {
			// Boundary 2 loads more only while appCount exceeds the loaded count and the next page
			// is marked false; with 32 of 40 loaded it checks page 3 and requests from item 33.
			int count = adapter.getData().size();
			if (appCount > count) {
				Logger.i(TAG, "onFocusBoundary " + (count / requstSize + 1));
				Logger.i(TAG, "onFocusBoundary " + requestMap.get(count / requstSize + 1) + "");
				if (!requestMap.get(count / requstSize + 1)) {
					getClassData(adapter.getData().size() + 1);
				}
			}

		}
	}

	public void setRefreshUI(RefreshUI refreshUI) {
		this.refreshUI = refreshUI;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onFocusChange(int position, View view, boolean hasFocus) {
		try {
			Log.i(TAG, "position " + position + " view " + view + " " + hasFocus);
			if (view != null) {
				if (hasFocus) {
					shadowView.setVisibility(View.GONE);
					focusView.setVisibility(View.VISIBLE);
					// isUnFocused clears the grid's flag, so only the first focus after leaving
					// the grid jumps into place; later moves animate over 220.
					if (grid.isUnFocused()) {
						animatorUtil.layout(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight());
					} else {
						animatorUtil.animation(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight(), 220);
						if (shadowView != null) {
							shadowView.setAlpha(0);
						}
					}

					// The second animator frames the item with a border 114 dp larger in each
					// dimension, centred by shifting left and top by half that amount.
					int borderW = ResolutionUtil.dip2px(getContext(), 114);
					int borderH = ResolutionUtil.dip2px(getContext(), 114);
					animatorUtil1.animation(view.getLeft() - borderW / 2, view.getTop() - borderH / 2, view.getWidth() + borderW, view.getHeight() + borderH, 0);
				} else {
					shadowView.setVisibility(View.INVISIBLE);
					focusView.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callbacks the hosting screen implements to show the result count, the empty state and the
	 * prompt layout.
	 */
	public static interface RefreshUI {
		public void requestFinish();

		/**
		 * 已经没有数据了
		 */
		public void nonehasReuslt(String key);

		/**
		 * 显示搜索结果/数量
		 */
		public void hasReuslt(String key, int numbers);

		public void keybroadRequestFocus();

		public void showPromptLayout();
	}

}
