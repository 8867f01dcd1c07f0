/*
 * Shows the user's favourite apps as a paged, tabbed grid and lets each one be removed from
 * favourites, opened, or downloaded. The grid's adapter is backed by the shared favourite cache,
 * so changing the cache and sending message 0 to mHandler is how the grid gets redrawn. Clicking a
 * cell opens an inline ItemDialog whose two buttons either start a server removal or start a
 * download or payment flow. A removal runs on an AppNetComThread, and its reply is read back
 * through the same handler. Install and uninstall broadcasts also trigger a redraw, and the footer
 * and nav bar are refreshed after each redraw.
 */
package com.lorvirel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.portal.AppNetComThread;
import com.lorvirel.appstore.portal.AppXMLParse;
import com.lorvirel.appstore.service.HuanDownloadManager;
import com.lorvirel.appstore.ui.adapter.FavouriteAdapter;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.tabhost.HuanTabHost;
import com.lorvirel.appstore.ui.view.MyGridView;
import com.lorvirel.appstore.ui.view.Nav;
import com.lorvirel.appstore.util.AnimationUtil;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;
import com.lorvirel.appstore.util.PayStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import tv.huan.sdk.pay2.jar.HuanCallback;
import tv.huan.sdk.pay2.jar.HuanPayManager;

public class FavouriteActivity extends HuanTabActivity {
	public static final String TAG = "FavouriteActivity";
	private AppNetComThread loadThread;
	/**
	 * Holds the favourite cache list itself, paged 12 items at a time.
	 */
	private FavouriteAdapter adapter;
	private AppInfoManage appInfoManage;
	private MyGridView gridView;
	/**
	 * The dialog of the most recently clicked cell; later handlers hide it and read its buttons,
	 * so it must be set by a click before they run.
	 */
	private ItemDialog currentShowDialog;

	DisplayImageOptions options;

	/**
	 * Selection index within the current page, restored after each redraw so focus stays near the
	 * changed cell.
	 */
	private int checkedPosition = 0;

	/**
	 * True while the item-click animation runs; clicks and button presses are ignored until it
	 * ends.
	 */
	private boolean itemReplaceing = false;
	private boolean itemChangeing = false;
	private View footer;

	private PayStream payStream = new PayStream();

	/**
	 * Message 0 redraws the grid; message 30 reads the server reply to a removal request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// When the last favourite is gone, the empty grid is shown and focus moves up to
				// the tab bar, since no cell is left to hold it.
				if (tabView != null && adapter.getData().size() == 0) {
					gridView.setAdapter(adapter);
					showFooter();
					tabView.requestFocus();
				} else {
					checkedPosition = gridView.getSelectedItemPosition();
					// Clamps the selection on the last page after a removal; for example, if the
					// last page had 4 items with index 3 selected and one is removed, the count
					// becomes 3 and the selection moves to 2.
					if (adapter.getCurrentPage() == adapter.getPageCount() && checkedPosition >= adapter.getCount()) {
						checkedPosition = adapter.getCount() - 1;
					}
					if (currentShowDialog != null) {
						currentShowDialog.hide();
					}
					gridView.setAdapter(adapter);
					gridView.setSelection(checkedPosition);
					showFooter();
					refreshPP();
					itemReplaceing = false;
				}
			} else if (msg.what == 30) {
				parseAppFavorite();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourite_activity);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

		appInfoManage = new AppInfoManageImpl(FavouriteActivity.this);
		// Loads stored favourites into the shared cache before the adapter is pointed at that
		// cache.
		AppManagerCacheQueue.initFavourite(appInfoManage.listFavoriteAppInfo());

		gridView = (MyGridView) findViewById(R.id.favouriteGridView);
		// Tab组
		gridView.group(FavouriteActivity.this);
		gridView.addTabContentView(R.id.g0);
		gridView.addTabContentView(R.id.g1);
		gridView.setWidget(R.id.favouriteWeiget);
		// 切换动画区域
		gridView.setContentArea(R.id.favouriteContent);
		gridView.setChangeAnimation(true);

		adapter = new FavouriteAdapter(FavouriteActivity.this);
		adapter.setImageLoader(imageLoader);
		adapter.setImageLoaderOptions(options);
		adapter.setmApplication((AppStoreApplication) getApplication());
		// The grid shows the cache itself, so a favourite removed from it leaves the grid.
		adapter.newData(AppManagerCacheQueue.favouriteQueue);
		adapter.setPageSize(12);
		gridView.setAdapter(adapter);
		gridView.setOnTabChangeListener(new BaseTabHost.OnTabChangeListener() {
			@Override
			public void onTabChange(int index) {
				showFooter();
			}
		});
		// Tab组SETUP
		gridView.setup(true);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapter, final View view, final int position, long arg3) {
				// Ignores clicks while a dialog animation is still running, so two dialogs cannot
				// animate at once.
				if (!itemReplaceing) {
					if (currentShowDialog != null && currentShowDialog.isShowing()) {
						currentShowDialog.hide();
					}
					final App app = (App) adapter.getItemAtPosition(position);
					currentShowDialog = (ItemDialog) view.findViewById(R.id.itemDialog);
					AnimationUtil.itemClickAnim(currentShowDialog, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							itemReplaceing = true;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							view.clearAnimation();
							itemReplaceing = false;
						}
					});
					// for replace btn
					((Button) currentShowDialog.getChildAt(0)).setText("取消收藏");
					App installedApk = AppManagerCacheQueue.getFromInstalledById(app.getAppid());
					LogUtil.i(TAG, "installed Apk = " + installedApk);
					if (installedApk != null || HuanDownloadManager.getIns().has(app.getAppid())) {
						((Button) currentShowDialog.getChildAt(1)).setText("查看");
					} else {
						((Button) currentShowDialog.getChildAt(1)).setText("安装");
					}
					// end replace
					currentShowDialog.getChildAt(0).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!itemReplaceing) {
								currentShowDialog.hide();
								// The 200 ms delay lets the dialog finish hiding before the
								// removal request starts.
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										unFavourite(app.getAppid());
									}
								}, 200);
							}
						}
					});
					currentShowDialog.getChildAt(1).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							long fileSize = app.getSize();
							// Does nothing unless the device has room for the app's size and no
							// animation is running.
							if (AppUtil.hasFreeSpace(fileSize, FavouriteActivity.this) && !itemReplaceing) {
								currentShowDialog.hide();
								App installedApk = AppManagerCacheQueue.getFromInstalledById(app.getAppid());
								// Installed or downloading apps open the detail screen instead of
								// downloading again.
								if (installedApk != null || HuanDownloadManager.getIns().has(app.getAppid())) {
									Intent intent = new Intent(FavouriteActivity.this, AppDetailActivity.class);
									intent.putExtra("appid", app.getAppid());
									startActivityForResult(intent, 1);
								} else if (app.getCharge() > 0 && app.getPaystatus() != 1) {
									if (!AppUtil.isInstalledApp(FavouriteActivity.this, "tv.huan.sdk.pay2")
										|| !AppUtil.isInstalledApp(FavouriteActivity.this, "com.sumavision.android")) {
										return;
									}
									payStream.download(app, new PayStream.PayStreamCallback() {
										@Override
										public void callback(App app) {
											downloadApp(app, view);
										}
									});
								} else {
									downloadApp(app, view);
								}
							}

						}
					});
					currentShowDialog.setOnKeyDownListener(new ItemDialog.OnKeyDownListener() {

						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								currentShowDialog.focusView.requestFocus();
								currentShowDialog.hide();
								break;
							case KeyEvent.KEYCODE_DPAD_LEFT:
								currentShowDialog.getChildAt(0).requestFocus();
								break;
							case KeyEvent.KEYCODE_DPAD_RIGHT:
								currentShowDialog.getChildAt(1).requestFocus();
								break;
							}
							return true;
						}
					});
					currentShowDialog.show(gridView.getCurrentContentView());
				}
			}
		});
		registerMyReceiver();
	}

	// 取消收藏
	public void unFavourite(String appId) {
		// 判断网络状态
		if (AppUtil.isNetworkAvailable(this)) {
			ContentValues values = new ContentValues();
			values.put("appid", appId);
			values.put("classid", "0");
			values.put("operate", "DELETE");

			loadThread = new AppNetComThread(mHandler);
			loadThread.setCmdIndex(7);
			loadThread.setContentValues(values);
			loadThread.start();
		} else {
			showErrorDialog(R.string.network_error);
		}
	}

	/**
	 * Reads the reply left by loadThread; on success, removes the app from the database and from
	 * the cache, then redraws. Because the grid shows the cache, the cell disappears.
	 */
	private void parseAppFavorite() {
		String returnString = loadThread.getRetnString();
		App app = new App();
		boolean ret = AppXMLParse.parseActionFavoriteXML(returnString, app);
		if (ret) {
			appInfoManage.removeAppFavorite(app.getAppid());
			App appCache = AppManagerCacheQueue.getFromFavouriteById(app.getAppid());
			AppManagerCacheQueue.favouriteQueue.remove(appCache);

			mHandler.sendEmptyMessage(0);
		} else {
			showToast(R.string.favorite_fail);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		int oldPosition = gridView.getSelectedItemPosition();
		gridView.setAdapter(adapter);
		gridView.setSelection(oldPosition);

		showFooter();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtil.i(TAG, "destroy");
		super.onDestroy();
		// unregisterMyReceiver
		if (myReceiver != null) {
			FavouriteActivity.this.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An open dialog gets the key first; otherwise Left and Right turn pages and Up moves to
		// the tab bar.
		if (currentShowDialog != null && currentShowDialog.isShowing() && currentShowDialog.onKeyDown(keyCode, event)) {
			return true;
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				gridView.next();
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				gridView.prev();
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (tabView != null) {
					tabView.requestFocus();
					return true;
				}
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only writes the footer while this activity is the tab host's current one, because the footer
	 * view is shared with the other tabs. The page counter is hidden when the list is empty.
	 */
	private void showFooter() {
		if (tabView != null) {
			HuanTabHost tabHost = (HuanTabHost) tabView;
			if (this == tabHost.getGroup().getLocalActivityManager().getActivity(tabHost.getCurrentActivityId())) {
				footer = tabView.findViewById(R.id.footer);
				TextView tv1 = (TextView) footer.findViewById(R.id.app_tv_footer_title);
				TextView txt1 = (TextView) footer.findViewById(R.id.txt1);
				TextView tv2 = (TextView) footer.findViewById(R.id.app_tv_footer_appcount);
				TextView txt2 = (TextView) footer.findViewById(R.id.txt2);
				TextView tv3 = (TextView) footer.findViewById(R.id.app_tv_footer_pagecount);

				tv1.setText("应用管理");
				txt1.setText("收藏");
				tv2.setText(adapter.getData().size() + "");
				txt2.setText("款应用");
				if (adapter.getData().size() > 0)
					tv3.setVisibility(View.VISIBLE);
				else
					tv3.setVisibility(View.GONE);

				tv3.setText(adapter.getCurrentPage() + "/" + adapter.getPageCount());
			}
		}
	}

	private MyReceiver myReceiver;

	private void registerMyReceiver() {
		LogUtil.w("BroadcastActivity", "register Receiver");

		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvirel.install.Broadcast.UNINSTALL");
		filter.addAction("com.lorvirel.install.Broadcast.INSTALL");
		FavouriteActivity.this.registerReceiver(myReceiver, filter);
	}

	/**
	 * Both install and uninstall clear the adapter's tag and redraw, so each cell's state is
	 * rebuilt after packages change.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.lorvirel.install.Broadcast.UNINSTALL")) {
				adapter.setTag(null);
				mHandler.sendEmptyMessage(0);
			} else if (intent.getAction().equalsIgnoreCase("com.lorvirel.install.Broadcast.INSTALL")) {
				adapter.setTag(null);
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Sets the nav bar's own adapter on it again, making it rebuild its views.
	 */
	private void refreshPP() {
		if (tabView != null) {
			BaseTabHost mBaseTabHost = (BaseTabHost) tabView;
			if (mBaseTabHost.getWidget() != null) {
				Nav nav = (Nav) mBaseTabHost.getWidget();
				if (nav != null) {
					BaseAdapter adapter = nav.getAdapter();
					nav.setAdapter(adapter);
				}
			}
		}
	}

	private String payParameter;
	/**
	 * Read once from AppMainActivity's static field when this activity is constructed.
	 */
	private HuanPayManager mHuanPayManager = AppMainActivity.mHuanPayManager;

	/**
	 * Builds a query-string order from the app's title and charge, with the price as the integer
	 * charge times 100, for example 3 becomes 300. It starts the download only when the payment
	 * callback reports state 1.
	 */
	private void payforapp(final App app, final View view) {
		try {
			LogUtil.i(TAG, "支付应用的名称是----------" + app.getTitle());
			payParameter = "appSerialNo=" + new Object();
			payParameter = payParameter + "&appPayKey=YOUR_APP_PAY_KEY";
			payParameter = payParameter + "&productName=" + app.getTitle();
			payParameter = payParameter + "&productCount=1";
			payParameter = payParameter + "&productDescribe=for drink and so on...";
			payParameter = payParameter + "&productPrice=" + (int) app.getCharge() * 100;
			payParameter = payParameter + "&orderType=rmb";
			payParameter = payParameter + "&paymentType=00";
			payParameter = payParameter + "&productDetailURL=";
			payParameter = payParameter + "&noticeUrl=";
			payParameter = payParameter + "&extension=no";
			mHuanPayManager.pay(payParameter, new HuanCallback() {

				@Override
				public void callback(int state, String log) {
					LogUtil.i(TAG, "----custom-----");
					LogUtil.i(TAG, "state-->" + state);
					LogUtil.i(TAG, "log-->" + log);
					if (state == 1) {
						downloadApp(app, view);
					}
				}
			});
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts the download, marks the clicked cell as installing, and hides the current dialog;
	 * currentShowDialog must already be set by a click.
	 */
	private void downloadApp(final App app, final View view) {
		HuanDownloadManager.getIns().download(app, false);
		TextView tv = (TextView) view.findViewById(R.id.show_txt);
		tv.setText(R.string.installing);
		tv.setVisibility(View.VISIBLE);
		currentShowDialog.hide();
		refreshPP();
	}

	@Override
	public void onInitFocus() {
		if (gridView != null) {
			gridView.getCurrentContentView().requestFocus();
			gridView.setSelection(0);
		}
	}
}
