/*
 * Shows a ranking page of apps as a grid of 24 tiles in four groups of six: a tall headline tile,
 * four ranked tiles and a "more" tile. On attach it sets up click handling, an adapter and the
 * block grid. It then shows any JSON cached from the last good parse, and starts a portal request
 * whose reply comes back through mHandler. parse flattens the response into one list: each class's
 * apps followed by one entry for that class. The adapter picks a layout from the position within
 * its group, and appClasslist supplies each group's background.
 */
package com.lorvirel.appstore.newUI.viewImpl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.AppClass;
import com.lorvirel.appstore.json.entity.GetChrankResponse;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.json.entity.MenuInfo;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.newUI.adapter.LauncherItemAdapter;
import com.lorvirel.appstore.newUI.util.ItemOptionsUtil;
import com.lorvirel.appstore.newUI.view.Launcher;
import com.lorvirel.appstore.newUI.view.MagnetLayout;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.AppListActivity;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.ImageReflect;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行榜
 */
public class Top extends MyLauncher {

	public static final String TAG = Top.class.getSimpleName();
	/**
	 * Items per group: slots 0–4 are ranks one to five and slot 5 is the "more" tile. getView and
	 * the block loop both assume groups of this size.
	 */
	private int onecount = 6;

	/**
	 * Maps position % onecount to a rank badge. Slot 5 has no entry, so its lookup returns null
	 * and no badge is set.
	 */
	private static HashMap<Integer, Integer> keyMapping = new HashMap<Integer, Integer>();
	static {
		keyMapping.put(0, R.drawable.number_1);
		keyMapping.put(1, R.drawable.number_2);
		keyMapping.put(2, R.drawable.number_3);
		keyMapping.put(3, R.drawable.number_4);
		keyMapping.put(4, R.drawable.number_5);
	}

	private int width;
	private int heightTop;
	private int heightOthers;

	public Top(Context context) {
		super(context);

		// One group is 120dp + 5 × 72dp = 480dp tall and 290dp wide.
		width = (int) ResolutionUtil.dip2px(context, 290);
		heightTop = (int) ResolutionUtil.dip2px(context, 120);
		heightOthers = (int) ResolutionUtil.dip2px(context, 72);

	}

	@Override
	public void setMenuInfo(MenuInfo menuInfo) {
		this.menuInfo = menuInfo;
	}

	@Override
	public void onAttach() {
		super.onAttach();

		this.setOnItemClickListener(new MagnetLayout.OnItemClickListener() {

			@Override
			public void onItemClicked(int position, View view, ViewGroup parent) {
				TopMenuData data1 = (TopMenuData) adapter.getItem(position);
				if (data1 != null) {
					// Without a network only a toast is shown, and no activity starts.
					if (!AppUtil.isNetworkAvailable(getContext())) {
						MsgUtil.getInstance()
								.showToast(
										getContext().getString(
												R.string.app_store_network_fail),
										5000, 1);
					} else if (data1.app.getAppid() != null) {
						Intent intent = new Intent(getContext(),
								AppDetailActivity.class);
						intent.putExtra("appid", data1.app.getAppid());
						intent.putExtra("packagename", data1.app.getApkpkgname());
						intent.putExtra("appInfo", data1.app);
						getContext().startActivity(intent);
					} else {
						// Items whose app has no id open their class's list instead. The class id
						// is turned into a String before it is put in the intent.
						Intent intent = new Intent(getContext(),
								AppListActivity.class);
						intent.putExtra("classid", "" + data1.appClass.getClassid());
						intent.putExtra("classname", data1.appClass.getTitle());
						getContext().startActivity(intent);
					}
				}
			}
		});

		adapter = new LauncherItemAdapter(getContext()) {
			@Override
			public Launcher.LauncherData getView(final int position,
					Launcher.LauncherBlock block, Launcher.LauncherData data, ViewGroup parent) {
				Launcher.LauncherData viewData = new Launcher.LauncherData();

				// There are 24 blocks but the data may be shorter. Blocks past the data get a
				// plain selector image instead of an item view.
				if (position < getCount()) {
					TopMenuData menuData = (TopMenuData) getItem(position);
					App app = menuData.app;
					ImageView num = null;
					ImageView icon = null;
					TextView title = null;
					View view = null;
					// position / onecount picks this group's class, so each class must contribute
					// exactly five apps plus one entry for groups and classes to line up. For
					// example, position 12 is slot 0 of group 2 and reads appClasslist.get(2).
					if (position % onecount == 0) {
						view = LayoutInflater.from(context).inflate(
								R.layout.top_item_child_layout1, null);
						num = (ImageView) view.findViewById(R.id.num);
						icon = (ImageView) view.findViewById(R.id.icon);
						title = (TextView) view.findViewById(R.id.title);
						Integer resid = keyMapping.get(position % onecount);
						if (resid != null) {
							num.setImageResource(resid);
						}
						ImageLoader.getInstance().displayImage(app.getIcon(),
								icon, ItemOptionsUtil.getOptions());
						title.setText(app.getTitle());

						final View contentView = view
								.findViewById(R.id.topItemBg);
						// The class icon, loaded separately from the app icon, becomes the rounded
						// background of the headline tile.
						ImageLoader.getInstance().loadImage(
								appClasslist.get(position / onecount).getIcon(),
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {

										try {
											// A failed disk-cache write is ignored; only caching
											// is skipped. The cache recycles what it saves, so it
											// gets a copy.
											ImageLoader.getInstance().getDiskCache().save(imageUri,
													loadedImage.copy(Bitmap.Config.ARGB_8888, false));
										} catch (IOException e) {
										}

										Bitmap temp = ImageReflect
												.toRoundCorner(loadedImage, 10);
										contentView
												.setBackgroundDrawable(new BitmapDrawable(
														temp));

										// Recycled only after both the cache copy and the rounded
										// bitmap have been made from it.
										loadedImage.recycle();

									}
								});
						
					} else if (position % onecount == onecount-1) {
						// Slot 5 uses a layout with no badge, icon or title to fill.
						view = LayoutInflater
								.from(context)
								.inflate(	R.layout.top_item_child_more_layout,null);
					} else {
						view = LayoutInflater.from(context).inflate(
								R.layout.top_item_child_layout, null);
						num = (ImageView) view.findViewById(R.id.num);
						icon = (ImageView) view.findViewById(R.id.icon);
						title = (TextView) view.findViewById(R.id.title);
						Integer resid = keyMapping.get(position % onecount);
						if (resid != null) {
							num.setImageResource(resid);
						}
						ImageLoader.getInstance().displayImage(app.getIcon(),
								icon, ItemOptionsUtil.getOptions());
						title.setText(app.getTitle());
					}
					view.setLayoutParams(block.getParams());
					viewData.setViews(view);

				} else {
					ImageView imageView = new ImageView(context);
					imageView.setImageResource(R.drawable.top_item_selector);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(block.getParams());
					viewData.setViews(imageView);
				}

				return viewData;
			}
		};

		List<Launcher.LauncherBlock> blockList = new ArrayList<Launcher.LauncherBlock>(0);
		// Each pass adds one tall headline block and five short ones, giving 24 blocks in all,
		// matching the six-slot groups in getView.
		for (int x = 0; x < 4; ++x) {

			// image
			blockList.add(new Launcher.LauncherBlock(width, heightTop));

			blockList.add(new Launcher.LauncherBlock(width, heightOthers));
			blockList.add(new Launcher.LauncherBlock(width, heightOthers));
			blockList.add(new Launcher.LauncherBlock(width, heightOthers));
			blockList.add(new Launcher.LauncherBlock(width, heightOthers));
			blockList.add(new Launcher.LauncherBlock(width, heightOthers));

		}

		Launcher.LauncherBlock[] blocks = new Launcher.LauncherBlock[blockList.size()];
		blockList.toArray(blocks);
		dispatchDrawBlock(blocks);

		// Cached JSON fills the page straight away, before the network reply arrives. The reply
		// then replaces it through parse.
		SharedPreferences sp = getContext().getSharedPreferences(
				JSONLEY, Context.MODE_PRIVATE);
		if (sp.contains(JSONKEY)) {
			String localStr = sp.getString(JSONKEY, null);
			Log.i(TAG, "本地数据为：" + localStr);
			parse(localStr);
		}

		// Command index 19 with topx=5 sends the ranking request. The reply is handled by
		// mHandler.
		portalNetThread = new PortalNetThread(mHandler);
		portalNetThread.setCmdIndex(19);
		ContentValues values = new ContentValues();
		values.put("topx", 5);
		portalNetThread.setContentValues(values);
		portalNetThread.start();
		Log.i(TAG, "排行榜请求发送完成");
	}

	private static final String JSONLEY = "top_json_string";
	private static final String JSONKEY = "json";

	private PortalNetThread portalNetThread;

	/**
	 * Bound to the looper of the thread that constructs Top, so parse runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 32 is handled; any other message is ignored.
			switch (msg.what) {

			case 32:
				String chrankResponseStr = portalNetThread.getRetnString();
				parse(chrankResponseStr);

				break;

			}
		}

	};

	void parse(String jsonData) {
		// Clears the current items first, so each call rebuilds the whole list from jsonData.
		removeDatas();
		GetChrankResponse response = JsonParse
				.parseGetChrankResponseJson(jsonData);
		if (response != null) {
			appClasslist = response.getAppclass();
			if (appClasslist != null) {

				// Builds rank order: each class's apps, then one entry holding a new empty App and
				// the class, which lands in slot 5 as the "more" tile.
				List<MenuData> list = new ArrayList<MenuData>(0);
				for (AppClass appClass : appClasslist) {
					for (App app : appClass.getApp()) {
						TopMenuData temp = new TopMenuData(app);
						temp.setAppClass(appClass);
						list.add(temp);
					}
					list.add(new TopMenuData(new App()).setAppClass(appClass));
				}
				adapter.setData(list);
				this.dispatchDrawData(adapter);
				// Redrawing adds new item views, so the focus view is raised again to stay drawn
				// above them.
				if (getItemFocusView("focus") != null) {
					getItemFocusView("focus").bringToFront();
				}
			}

			// Any JSON that parsed to a response is cached, even one with no class list. commit
			// writes synchronously.
			SharedPreferences sp = getContext().getSharedPreferences(
					JSONLEY, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(JSONKEY, jsonData);
			editor.commit();
			Log.i(TAG, "保存了商店数据到本地数据库");
		}
	}

	/**
	 * Shared by parse, which sets it, and getView, which indexes it by group number.
	 */
	private List<AppClass> appClasslist;

	/**
	 * One list entry: the app to show or open, and the class used for the "more" tile's target and
	 * the group background.
	 */
	class TopMenuData extends MenuData {
		App app;
		AppClass appClass;

		public TopMenuData(App app) {
			this.app = app;
		}

		/**
		 * Returns this so an entry can be built and added in one expression.
		 */
		public TopMenuData setAppClass(AppClass appClass) {
			this.appClass = appClass;
			return this;
		}

	}
}
