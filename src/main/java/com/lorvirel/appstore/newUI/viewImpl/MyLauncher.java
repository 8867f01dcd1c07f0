/*
 * Shows one menu's launcher page from two JSON parts: a template of block sizes and data for the
 * tiles. setMenuInfo first binds copies stored in the database, or else raw resources named
 * initial_block_ and initial_data_ plus the menu id. It then compares update times from MenuInfo
 * with the stored ones to decide whether to fetch a new template or new data through
 * PortalNetThread. Replies arrive on mHandler; each bound reply is saved, and mTemplet and mData
 * decide between database update and insert. onAttach wires the animated focus frame, paging to
 * neighbours at the edges, and tile clicks.
 */
package com.lorvirel.appstore.newUI.viewImpl;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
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
import com.lorvirel.appstore.newUI.adapter.LauncherItemAdapter;
import com.lorvirel.appstore.newUI.view.Launcher;
import com.lorvirel.appstore.newUI.view.MagnetLayout;
import com.lorvirel.appstore.newUI.view.Tab;
import com.lorvirel.appstore.newUI.view.TabPager;
import com.lorvirel.appstore.newUI.widget.ItemWidget;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;
import com.lorvirel.appstore.utils.Source4R;

import java.util.List;

public class MyLauncher extends Launcher implements Tab {
	private AppStoreDBManager dbManager;
	protected LauncherItemAdapter adapter;
	/**
	 * One thread per request kind; starting a new one cancels the previous, and mHandler reads the
	 * reply from whichever is current.
	 */
	private PortalNetThread blockPortalNetThread, dataPortalNetThread;
	protected MenuInfo menuInfo;
	private boolean focused;
	public MyLauncher(Context context) {
		super(context);
		init();
		dbManager = AppStoreDBManagerImpl.getInstance(context);
		adapter = new LauncherItemAdapter(context);
	}

	public void setMenuInfo(MenuInfo menuInfo) {
		this.menuInfo = menuInfo;
		Logger.e(TAG, "M-T:" + menuInfo.getTmp_uptime() + " , D:"
				+ menuInfo.getData_uptime());
		// Local content is loaded only while nothing is bound yet, so later calls go straight to
		// the time comparison.
		if (mTemplet == null) {
			mTemplet = dbManager.getTempletInfoById("" + menuInfo.getTmpid());
			if (mTemplet != null) {
				bindBlock(mTemplet.getTmp_json(), true);
			} else {
				int sourceId = Source4R
						.getInstance(getContext())
						.getSourceId("raw",
								"initial_block_" + menuInfo.getMenuid(), false);
				Log.i(TAG, "sourceId=" + sourceId + ", initial_block_"
						+ menuInfo.getMenuid());
				// -1 means no raw resource with that name, and nothing is drawn from local copies.
				if (sourceId != -1) {
					bindBlock(JsonManager.getJsonBytes(getContext(), sourceId),
							true);
				}
			}
		}
		if (mData == null) {
			mData = dbManager.getTmpdatasInfoById("" + menuInfo.getMenuid());
			if (mData != null) {
				bindData(mData.getData_json(), true);
			} else {
				int sourceId = Source4R
						.getInstance(getContext())
						.getSourceId("raw",
								"initial_data_" + menuInfo.getMenuid(), false);
				Log.i(TAG, "sourceId=" + sourceId + ", initial_block_"
						+ menuInfo.getMenuid());
				if (sourceId != -1) {
					bindData(JsonManager.getJsonBytes(getContext(), sourceId),
							true);
				}
			}
		}
		Log.i(TAG,
				"block timeis "
						+ menuInfo.getTmp_uptime()
						+ " "
						+ (mTemplet != null ? mTemplet.getTmp_uptime() : 0));
		// An unchanged template leads to the data check, e.g. equal template times but differing
		// data times call requestData; a changed or missing template requests the template only,
		// and the data decision follows in mHandler case 2.
		if (mTemplet != null
				&& mTemplet.getTmp_uptime().equals(menuInfo.getTmp_uptime())) {// 模板没发生变化请求数据
			Log.i(TAG, menuInfo.getTitle() + " 模板没发生变化，请求数据。");
			Log.i(TAG,
					"data timeis "
							+ menuInfo.getData_uptime()
							+ " "
							+ (mData != null ? mData.getData_uptime() : 0));
			if (mData != null
					&& mData.getData_uptime().equals(
							menuInfo.getData_uptime())) {// 数据没发生变化不执行请求
				Log.i(TAG, menuInfo.getTitle() + "数据没发生变化，不执行请求。");
			} else {// 执行请求
				Log.i(TAG, menuInfo.getTitle() + "数据发生变化，执行请求。");
				requestData(menuInfo);
			}
		} else {// 执行模板请求
			Log.i(TAG, menuInfo.getTitle() + " 模板发生变化，执行请求");
			requestBlock(menuInfo);
		}
	}

	void requestBlock(MenuInfo menu) {
		// Offline requests are dropped with a log; nothing here retries them.
		if (!AppUtil.isNetworkAvailable(getContext())) {
			Logger.e(TAG, "网络断开，请求模板操作被取消!");
		} else {
			// 发起请求
			if (blockPortalNetThread != null) {
				blockPortalNetThread.cancel();
			}
			blockPortalNetThread = new PortalNetThread(mHandler);
			// Command 1 asks for a template by tmpid, command 2 in requestData asks for data by
			// menuid; mHandler reads this thread's reply under what 2.
			blockPortalNetThread.setCmdIndex(1);// 设置请求模板
			ContentValues values = new ContentValues();
			values.put("tmpid", "" + menu.getTmpid());
			blockPortalNetThread.setContentValues(values);
			blockPortalNetThread.start();
			Log.i(TAG, "请求模板");
		}
	}

	void requestData(MenuInfo menu) {
		if (!AppUtil.isNetworkAvailable(getContext())) {
			Logger.e(TAG, "网络断开，请求数据操作被取消!");
		} else {
			// 发起请求
			if (dataPortalNetThread != null) {
				dataPortalNetThread.cancel();
			}
			dataPortalNetThread = new PortalNetThread(mHandler);
			dataPortalNetThread.setCmdIndex(2);// 设置请求数据
			ContentValues values = new ContentValues();
			values.put("menuid", "" + menu.getMenuid());
			dataPortalNetThread.setContentValues(values);
			dataPortalNetThread.start();
			Log.i(TAG, "请求数据");
		}
	}

	/**
	 * Sizes arrive as dip strings and are parsed, then turned into pixels; a non-numeric size
	 * throws NumberFormatException out of the bind.
	 */
	final void drawBlock(List<Block> list) {
		LauncherBlock launcherBlocks[] = new LauncherBlock[list.size()];
		for (int i = 0; i < launcherBlocks.length; i++) {
			Block menuBlock = list.get(i);
			launcherBlocks[i] = new LauncherBlock(
					ResolutionUtil.dip2px(getContext(),
							Integer.parseInt(menuBlock.getWidth())),
					ResolutionUtil.dip2px(getContext(),
							Integer.parseInt(menuBlock.getHeight())));
		}
		dispatchDrawBlock(launcherBlocks);
	}

	final void drawData(List<MenuData> list) {
		adapter.setData(list);
		dispatchDrawData(adapter);
		// The focus frame is raised after the new tile views are added so it draws above them.
		if(getItemFocusView("focus")!=null){
			getItemFocusView("focus").bringToFront();
		}
	}

	boolean bindBlock(String templetJson, boolean fromDB) {
		// Existing blocks are removed before parsing, so an unparsable template leaves the page
		// without blocks and returns false.
		removeBlocks();
		boolean success = true;
		GetBlockResponse response = JsonParse
				.parseGetBlockResponseJson(templetJson);
		if (response != null) {
			List<Block> list = response.getBlock();
			drawBlock(list);
			Logger.i(TAG, "bind block success" + (fromDB ? " DB" : " NET"));
			// Only network replies are saved; a stored copy is not written back.
			if (!fromDB) {
				saveDBTemplet(templetJson);
			}
		} else {
			success = false;
		}
		return success;
	}

	boolean bindData(String dataJson, boolean fromDB) {
		boolean success = true;
		Logger.i(TAG, "data json is " + dataJson);
		removeDatas();
		GetDataResponse response = JsonParse.parseGetDataResponseJson(dataJson);
		if (response != null) {
			Log.i(TAG, "response!=null " + (response != null));
			List<MenuData> list = response.getData();
			drawData(list);
			Logger.i(TAG, "bind data success" + (fromDB ? " DB" : " NET"));
			if (!fromDB) {
				saveDBData(dataJson);
			}
		} else {
			success = false;
		}
		return success;
	}

	void saveDBTemplet(String jsonStr) {
		Templet templet = new Templet();
		templet.setTmpid("" + menuInfo.getTmpid());
		// Saved with the current menu's template time, so the next setMenuInfo with the same time
		// finds it unchanged and skips the request.
		templet.setTmp_uptime(menuInfo.getTmp_uptime());
		templet.setTmp_json(jsonStr);
		// mTemplet set means a row already exists for this page, so it is updated rather than
		// inserted; afterwards it points at the new row.
		if (mTemplet != null) {
			dbManager.updateTempletInfo(templet);
			Logger.i(TAG, menuInfo.getTitle() + " T:更新了数据库");
		} else {
			dbManager.saveTempletInfo(templet);
			Logger.i(TAG, menuInfo.getTitle() + " T:添加到数据库");
		}
		mTemplet = templet;
	}

	void saveDBData(String jsonStr) {
		TempletDatas data = new TempletDatas();
		data.setMenuid("" + menuInfo.getMenuid());
		data.setData_uptime(menuInfo.getData_uptime());
		data.setData_json(jsonStr);
		// Same insert-or-update rule as saveDBTemplet, keyed by menu id and the menu's data time.
		if (mData != null) {
			dbManager.updateTmpdatasInfo(data);
			Logger.i(TAG, menuInfo.getTitle() + " TD:更新了数据库");
		} else {
			dbManager.saveTmpdatasInfo(data);
			Logger.i(TAG, menuInfo.getTitle() + " TD:添加到数据库");
		}
		mData = data;
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return super.requestFocus(direction, previouslyFocusedRect);
	}
	
	void init(){
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Margins and spacing of the layout area in dip, plus the full display width, all turned
		// into pixels.
		setLayout(
				ResolutionUtil.dip2px(getContext(), 60),
				ResolutionUtil.dip2px(getContext(), 100), wm
						.getDefaultDisplay().getWidth(),
				ResolutionUtil.dip2px(getContext(), 480),
				ResolutionUtil.dip2px(getContext(), 55));// 设置玻璃窗的屏幕边距和间距
		setGap(ResolutionUtil.dip2px(getContext(), 4));// 设置块与块的间距
		setTypeSetting(0);// 设置排版方式
		setDuration(220);// 设置放大动画时长
	}

	@Override
	public void onAttach() {
		setOnFocusChangedFromBoundaryListener(new OnFocusChangedFromBoundaryListener() {

			@Override
			public boolean onFocusChangedFromBoundary(int boundary) {
				// The parent must be a TabPager or the cast fails. Boundary 1 moves one page back,
				// 2 one page forward, each clamped to the pager's range; true is returned even
				// when no page changes.
				TabPager tabPager = (TabPager) getParent();
				if(boundary == 1){
					if (tabPager.getCurrentItem() > 0) {
						tabPager.setCurrentItem(tabPager.getCurrentItem() - 1,
								true);
					}
				}else if(boundary == 2){
					if (tabPager.getCurrentItem() < tabPager.getTabCount() - 1) {
						tabPager.setCurrentItem(tabPager.getCurrentItem() + 1,
								true);
					}
				}
				return true;
			}
		});
		// Starts with no view; onJoint later sets the focus ImageView as its target, which the
		// focus listener needs before it shows or moves the frame.
		final ScrollerAnimatorUtil animatorUtil = new ScrollerAnimatorUtil(
				(View) null, getContext());
		setOnItemFocusChangedListener(new OnItemFocusChangedListener(MyLauncher.this) {

			@Override
			public void onItemFocusChangedListener(boolean hasFocus,
					int position, LauncherData launcherData, ViewGroup parent) {
				if (hasFocus) {
					animatorUtil.getTarget().getTarget()
							.setVisibility(View.VISIBLE);
					LayoutParams lp = launcherData.getBlock().getParams();
					// Block position is relative to the layout, so the layout offset is added,
					// e.g. left 40 with layout x 60 gives 100.
					int l = lp.left + getLayoutX();
					int t = lp.top + getLayoutY();
					// The first focus after attach or a fast jump places the frame directly; later
					// ones animate it over 200 ms from its old spot.
					if (!focused) {
						animatorUtil.layout(l, t, lp.width, lp.height);
						focused = true;
					} else {
						animatorUtil.animation(l, t, lp.width, lp.height, 200);
					}
				} else {
					animatorUtil.cancel();
					animatorUtil.getTarget().getTarget()
							.setVisibility(View.INVISIBLE);
				}
				launcherData.getOnFocusView().setSelected(hasFocus);
				if(launcherData instanceof ItemWidget){
					((ItemWidget)launcherData).onFocusChanged(hasFocus);
				}
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClicked(int position, View view, ViewGroup parent) {
				Log.i(TAG, "onItemClicked:" + position);
				// Only an ItemWidget opens anything; a plain tile does nothing.
				LauncherData data = getData(position);
				if (data instanceof ItemWidget) {
					((ItemWidget) data).onClick();
				}
			}
		});
		addItemFocusView("focus", new ImageView(getContext()),
				new JointCallback() {
					@Override
					public void onJoint(int jointType, ViewGroup parent,
							View child) {
						ImageView imageView = (ImageView) child;
						imageView
								.setLayoutParams(new LayoutParams(0, 0));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageResource(R.drawable.focus_0);
						animatorUtil.getTarget().setTarget(imageView);
						parent.addView(imageView);
					}
				});
	}
	@Override
	public void onDetach() {
		
	}

	@Override
	public void onInScreen() {
		
	}

	@Override
	public void onOutScreen() {
		
	}
	
	@Override
	public void fastToFirst() {
		// Cleared so the frame jumps to the new tile instead of sliding across the page.
		focused = false;
		super.fastToFirst();
	}
	
	@Override
	public void fastToLast() {
		focused = false;
		super.fastToLast();
	}
	
	/**
	 * Last template and data rows read from or written to the database; null until one exists, and
	 * their times are compared with MenuInfo.
	 */
	private TempletDatas mData;
	private Templet mTemplet;

	// ====================handler=========================
	private Handler mHandler = new Handler() {
		// Runs on the thread that constructed this view; a what of 0 only logs the failure.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Logger.e(MagnetLayout.TAG, "请求失败");
				break;
			case 2:// Block
				String jsonString = blockPortalNetThread.getRetnString();
				Logger.i(MagnetLayout.TAG, "mTemplet=" + mTemplet);
				Logger.i(MagnetLayout.TAG, "mData=" + mData);
				// After a new template binds, stored data with a matching time is rebound from the
				// database, otherwise data is requested; a failed template bind stops here.
				boolean blockSuccessed = bindBlock(jsonString, false);
				if (blockSuccessed) {
					Log.i(MagnetLayout.TAG,
							"data timeis "
									+ menuInfo.getData_uptime()
									+ " "
									+ (mData != null ? mData.getData_uptime()
											: 0));
					if (mData != null
							&& mData.getData_uptime().equals(
									menuInfo.getData_uptime())) {// 数据没发生变化不执行请求
						Log.i(MagnetLayout.TAG, menuInfo.getTitle()
								+ "数据没发生变化，不执行请求。");
						bindData(mData.getData_json(), true);
					} else {// 执行请求
						Log.i(MagnetLayout.TAG, menuInfo.getTitle()
								+ "数据发生变化，执行请求。");
						requestData(menuInfo);
					}
				}
				break;
			case 3:// Data
				// An unparsable reply makes bindData return false and nothing is saved.
				String jsonString1 = dataPortalNetThread.getRetnString();
				bindData(jsonString1, false);
				break;
			}
		};
	};
	
}
