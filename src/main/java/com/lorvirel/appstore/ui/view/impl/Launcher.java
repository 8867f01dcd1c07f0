/*
 * Lays out a tile grid from a block JSON and fills it with menu data JSON. Each JSON is taken
 * first from the local database, then from a raw resource named after the menu id. The stored
 * update times are then compared with the menu's to decide what to fetch over the network. Network
 * requests run on PortalNetThread instances that report to mHandler: a block reply is bound and
 * then leads to a data check, and a data reply is bound directly. JSON bound from the network is
 * saved to the database and becomes mTemplet or mData, which later time comparisons read.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.Block;
import com.lorvirel.appstore.json.entity.GetBlockResponse;
import com.lorvirel.appstore.json.entity.GetDataResponse;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.json.entity.MenuInfo;
import com.lorvirel.appstore.json.entity.Templet;
import com.lorvirel.appstore.json.entity.TempletDatas;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.local.JsonManager;
import com.lorvirel.appstore.ui.adapter.LauncherItemAdapter;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.widget.ImplantChild_N;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.lorvirel.appstore.utils.Source4R;

import java.util.List;

public class Launcher extends BaseRelativeListView {

	final String TAG = Launcher.class.getSimpleName();
	/**
	 * Stored data record; null until found in the database or saved after a network bind, and its
	 * update time decides whether data is requested again.
	 */
	private TempletDatas mData;
	/**
	 * Stored block record; stays null when the block came from a raw resource, so the block is
	 * requested on every setMenuInfo.
	 */
	private Templet mTemplet;
	private LauncherItemAdapter adapter;
	private AppStoreDBManager dbManager;
	/**
	 * Keeps the latest block request so a newer one can cancel it and the handler can read its
	 * result.
	 */
	private PortalNetThread blockPortalNetThread;
	private PortalNetThread dataPortalNetThread;
	/**
	 * Set by setMenuInfo; the handler and both save methods read it, so setMenuInfo must run
	 * before any network reply arrives.
	 */
	private MenuInfo menuInfo;

	public Launcher(Context context) {
		super(context);
		// The view counts as empty until bindData succeeds and calls setEmpty(false).
		this.empty = true;
	}

	public Launcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.empty = true;
	}

	@Override
	void init() {
		super.init();
		// adapter and dbManager are created here because setMenuInfo and drawData use them.
		adapter = new LauncherItemAdapter(getContext());
		dbManager = AppStoreDBManagerImpl.getInstance(getContext());
	}

	@Override
	protected void onItemClicked(View view, int id) {
		FloatLayout.ItemLayout layout = (FloatLayout.ItemLayout) view;
		ImplantChild_N child = null;
		List<View> list = layout.targets;
		// With one target the first is used, with two or more the second; an empty list means
		// nothing is launched.
		if (list.size() == 1) {
			View v = list.get(0);
			child = (ImplantChild_N) v;
		} else if (list.size() > 1) {
			View v = list.get(1);
			child = (ImplantChild_N) v;
		}
		if (child != null) {
			Intent intent = child.getIntent();
			// A child without an intent starts no activity.
			if (intent != null) {
				getContext().startActivity(intent);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
		// All focus handling below needs focusView; without it only the superclass reacts.
		if (focusView != null) {
			int id = v.getId();
			if (hasFocus) {
				// Gaining focus moves the focus frame onto the item using the grid's animation
				// duration.
				focusLayout(v, id, grid.getDuration());
			} else {
				if (focusView.getVisibility() == VISIBLE) {
					focusView.setVisibility(INVISIBLE);
				}
			}
			FloatLayout.ItemLayout layout = (FloatLayout.ItemLayout) v;
			// Each target gets the new focus state through ReflexUtil; an item without targets
			// hides the frame even when it gains focus.
			if (layout.targets.size() > 0) {
				for(int i=0; i<layout.targets.size();i++){
					View target = layout.targets.get(i);
					ReflexUtil.execute(target, "onFocusChange",boolean.class, hasFocus);
				}
			} else {
				if (focusView.getVisibility() == VISIBLE) {
					focusView.setVisibility(INVISIBLE);
				}
			}
		}

	}

	public void setting() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Margins of 60 dp and 100 dp are converted to pixels, and the full default display size
		// is passed as the area.
		setLayout(ResolutionUtil.dip2px(getContext(), 60.0F),
			ResolutionUtil.dip2px(getContext(), 100.0F), 
			wm.getDefaultDisplay().getWidth(),
			wm.getDefaultDisplay().getHeight());
		grid.setFreePlace(ResolutionUtil.dip2px(getContext(), 55));
	}

	public void setMenuInfo(MenuInfo menu) {
		this.menuInfo = menu;
		Logger.e(TAG, "M-T:" + menu.getTmp_uptime() + " , D:"+ menu.getData_uptime());
		/**
		 * step 1. get block info & data info
		 */
		if (mTemplet == null) {
			// The block is looked up by tmpid; if missing, a raw resource such as initial_block_5
			// for menu id 5 is used, and -1 means none exists. Bundled JSON is bound with isDB
			// true, so it is never saved.
			mTemplet = dbManager.getTempletInfoById(menu.getTmpid() + "");
			if (mTemplet != null) {
				bindBlock(mTemplet.getTmp_json(), true);
			} else {
				int sourceId = Source4R.getInstance(getContext()).getSourceId("raw","initial_block_" + menu.getMenuid(), false);
				Log.i(TAG, "sourceId=" + sourceId + ", initial_block_" + menu.getMenuid());
				if (sourceId != -1) {
					String block_json = JsonManager.getJsonBytes(getContext(), sourceId);
					bindBlock(block_json, true);
				}
			}
		}
		if (mData == null) {
			// Data is keyed by menuid, unlike the block, which uses tmpid.
			mData = dbManager.getTmpdatasInfoById(menu.getMenuid() + "");
			if (mData != null) {
				bindData(mData.getData_json(), true);
			} else {
				int sourceId = Source4R.getInstance(getContext()).getSourceId("raw","initial_data_" + menu.getMenuid(), false);
				Log.i(TAG, "sourceId=" + sourceId + ", initial_block_" + menu.getMenuid());
				if (sourceId != -1) {
					String block_json = JsonManager.getJsonBytes(getContext(), sourceId);
					bindData(block_json, true);
				}
			}
		}
		/**
		 * step 2. compare update times and request what has changed
		 */
		Log.i(TAG, "block timeis " + menu.getTmp_uptime() + " " + (mTemplet != null ? mTemplet.getTmp_uptime() : 0));
		// Only the data times are checked here; when the block changed, the data decision waits
		// until the new block arrives in mHandler.
		if (mTemplet != null && mTemplet.getTmp_uptime().equals(menu.getTmp_uptime())) {
			Log.i(TAG, menu.getTitle() + " 模板没发生变化，请求数据。");
			Log.i(TAG, "data timeis " + menu.getData_uptime() + " " + (mData != null ? mData.getData_uptime() : 0));
			if (mData != null && mData.getData_uptime().equals(menu.getData_uptime())) {
				Log.i(TAG, menu.getTitle() + "数据没发生变化，不执行请求。");
			} else {
				Log.i(TAG, menu.getTitle() + "数据发生变化，执行请求。");
				requestData(menu);
			}
		} else {
			Log.i(TAG, menu.getTitle() + " 模板发生变化，执行请求");
			requestBlock(menu);
		}
	}

	/**
	 * 请求模板
	 */
	void requestBlock(final MenuInfo menu) {
		// Without network nothing is requested and the current content stays on screen.
		if (!AppUtil.isNetworkAvailable(getContext())) {
			Logger.e(TAG, "网络断开，请求模板操作被取消!");
			return;
		}
		// An earlier block request is cancelled before being replaced, so the handler reads only
		// the newest thread.
		if (blockPortalNetThread != null) {
			blockPortalNetThread.cancel();
		}
		blockPortalNetThread = new PortalNetThread(mHandler);
		// The handler treats message 2 as a block reply read from this thread.
		blockPortalNetThread.setCmdIndex(1);
		ContentValues values = new ContentValues();
		values.put("tmpid", "" + menu.getTmpid());
		blockPortalNetThread.setContentValues(values);
		blockPortalNetThread.start();
		Log.i(TAG, "请求模板");
	}

	void requestData(final MenuInfo menu) {
		if (!AppUtil.isNetworkAvailable(getContext())) {
			Logger.e(TAG, "网络断开，请求数据操作被取消!");
			return;
		}
		if (dataPortalNetThread != null) {
			dataPortalNetThread.cancel();
		}
		dataPortalNetThread = new PortalNetThread(mHandler);
		// The handler treats message 3 as a data reply read from this thread.
		dataPortalNetThread.setCmdIndex(2);
		ContentValues values = new ContentValues();
		values.put("menuid", "" + menu.getMenuid());
		dataPortalNetThread.setContentValues(values);
		dataPortalNetThread.start();
		Log.i(TAG, "请求数据");
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String blockJson = blockPortalNetThread.getRetnString();
				Logger.i(TAG, "mTemplet=" + mTemplet);
				Logger.i(TAG, "mData=" + mData);
				// If parsing fails the grid is already cleared by bindBlock and data is not
				// requested.
				boolean blockSuccessed = bindBlock(blockJson, false);
				if (blockSuccessed) {// 模板获取成功才会继续下面的操作。
					Log.i(TAG, "data timeis " + menuInfo.getData_uptime() + " " + (mData != null ? mData.getData_uptime() : 0));
					if (mData != null && mData.getData_uptime().equals(menuInfo.getData_uptime())) {
						Log.i(TAG, menuInfo.getTitle() + "数据没发生变化，不执行请求。");
						// bindBlock cleared the grid, so unchanged stored data is bound again to
						// fill the new layout.
						bindData(mData.getData_json(), true);
					} else {
						Log.i(TAG, menuInfo.getTitle() + "数据发生变化，执行请求。");
						requestData(menuInfo);
					}
				}
				break;
			case 3:
				String dataJson = dataPortalNetThread.getRetnString();
				bindData(dataJson, false);
				break;
			case 0:
				// A failed request is only logged; there is no retry.
				Logger.e(TAG, "请求失败");
				break;
			}
		}
	};

	final void drawBlock(List<Block> list) {
		for (Block b : list) {
			// Sizes and view ids arrive as strings; non-numeric values throw NumberFormatException
			// and stop drawing.
			int width = Integer.parseInt(b.getWidth());
			int height = Integer.parseInt(b.getHeight());
			FloatLayout.LayoutParams params = new FloatLayout.LayoutParams(
					ResolutionUtil.dip2px(getContext(), width),
					ResolutionUtil.dip2px(getContext(), height));
			params.thisId = Integer.parseInt(b.getViewid()+"");
			// leftId and topId link each block to its left and upper neighbours by view id.
			params.leftId = Integer.parseInt(b.getL_viewid()+"");
			params.topId = Integer.parseInt(b.getT_viewid()+"");
			// The same 4 dp gap is used on all four sides of every block.
			int gap = ResolutionUtil.dip2px(getContext(), 4);
			params.rightGap = gap;
			params.bottomGap = gap;
			params.topGap = gap;
			params.leftGap = gap;
			grid.add(params);
		}
	}

	final void drawData(List<MenuData> list) {
		adapter.setData(list);
		setAdapter(adapter);
		// Focus is requested only after the adapter is attached, so there are views to focus.
		requestFocusLayout();
	}

	boolean bindBlock(String blockJson, boolean isDB) {
		boolean flag = false;
		// The grid is cleared before parsing, so a failed parse leaves an empty grid.
		focused = false;
		grid.removeAllViews();
		GetBlockResponse response = JsonParse.parseGetBlockResponseJson(blockJson);
		if (response != null) {
			List<Block> list = response.getBlock();
			drawBlock(list);
			Logger.i(TAG, "bind block success" + (isDB ? " DB" : " NET"));
			// Only network JSON is saved; database or raw-resource JSON is not written back.
			if (!isDB) {
				saveDBTemplet(blockJson);
			}
			flag = true;
		}
		return flag;
	}

	boolean bindData(String dataJson, boolean isDB) {
		boolean flag = false;
		Logger.i(TAG, "data json is " + dataJson);
		GetDataResponse response = JsonParse.parseGetDataResponseJson(dataJson);
		if (response != null) {
			Log.i(TAG, "response!=null " + (response != null));
			List<MenuData> list = response.getData();
			drawData(list);
			Logger.i(TAG, "bind data success" + (isDB ? " DB" : " NET"));
			if (!isDB) {
				saveDBData(dataJson);
			}
			this.setEmpty(false);
			flag = true;
		}
		return flag;
	}

	void saveDBTemplet(String json) {
		// The record uses the menu's own update time, so the next setMenuInfo with the same times
		// skips the request.
		Templet t = new Templet();
		t.setTmpid(menuInfo.getTmpid() + "");
		t.setTmp_uptime(menuInfo.getTmp_uptime());
		t.setTmp_json(json);
		// Update or insert is chosen by whether a record was already loaded, not by querying the
		// database.
		if (mTemplet != null) {// 更新 DB
			dbManager.updateTempletInfo(t);
			Logger.i(TAG, menuInfo.getTitle() + " T:更新了数据库");
		} else {// 添加到 DB
			dbManager.saveTempletInfo(t);
			Logger.i(TAG, menuInfo.getTitle() + " T:添加到数据库");
		}
		mTemplet = t;
	}

	void saveDBData(String json) {
		// Same pattern as saveDBTemplet, keyed by menuid; the stored time then matches and repeat
		// requests are skipped.
		TempletDatas t = new TempletDatas();
		t.setMenuid(menuInfo.getMenuid() + "");
		t.setData_uptime(menuInfo.getData_uptime());
		t.setData_json(json);
		if (mData != null) {// 更新 DB
			dbManager.updateTmpdatasInfo(t);
			Logger.i(TAG, menuInfo.getTitle() + " TD:更新了数据库");
		} else {// 添加到 DB
			dbManager.saveTmpdatasInfo(t);
			Logger.i(TAG, menuInfo.getTitle() + " TD:添加到数据库");
		}
		mData = t;
	}
	
	@Override
    public void show(int direction, boolean reboured) {
        super.show(direction, reboured);
    }

	/**
	 * A single reusable instance; set stores the view and position and returns itself for posting.
	 */
	final FocusRunnable ONFOCUS_RUNNABLE = new FocusRunnable();
	class FocusRunnable implements Runnable{
		private View view;
		private int position;
		public void run() {
			// Pending posts of this runnable are removed first, and the view reference is dropped
			// after focusing.
			removeCallbacks(this);
			focusLayout(view, position, grid.getDuration());
			view = null;
		}
		
		Runnable set(View view, int position){
			this.view = view;
			this.position = position; 
			return this;
		}
	};
}
