/*
 * Shows the apps that have pending updates, taken from AppManagerCacheQueue.upgradeListQueue, in a
 * paged grid of eight items with two content views, and starts their downloads. Clicking an item
 * opens the ItemDialog inside that cell: its first button passes the app to hide() and its second
 * closes the dialog. The one-key button downloads every app whose charge is zero or below or whose
 * pay status is 1. After items are removed, message 0 on the handler rebuilds the grid. showFooter
 * then writes the app count and page numbers into the parent tab host's footer and the num label.
 */
package com.lorvirel.appstore.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.service.HuanDownloadManager;
import com.lorvirel.appstore.ui.adapter.AppUpdateListAdapter;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.tabhost.HuanTabHost;
import com.lorvirel.appstore.ui.view.MyGridView;
import com.lorvirel.appstore.ui.view.Nav;
import com.lorvirel.appstore.util.AnimationUtil;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.PayStream;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateListActivity extends HuanTabActivity {
	private MyGridView gridView;
	private AppUpdateListAdapter adapter;
	/**
	 * The item dialog now shown, if any; it is kept so it can be hidden when another item is
	 * clicked or the grid is rebuilt.
	 */
	private ItemDialog currentShowDialog;
	private Button oneKeyUpdate;
	/**
	 * Set while an item click animation runs; the click and button handlers do nothing while it is
	 * true.
	 */
	private boolean itemReplaceing = false;
	private PayStream payStream = new PayStream();
	private AppInfoManage appInfoManage;
	private TextView num;
	private View footer;
	DisplayImageOptions options;

	/**
	 * Message 0 is sent after apps are removed from the adapter's data.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showFooter();
				// With no items left, focus goes back to the parent tab host because the grid has
				// nothing to select.
				if(tabView!=null&&adapter.getCount()==0){
					showFooter();
					tabView.requestFocus();
				}else{
					// The selected index is read before setAdapter and restored after it, so the
					// user stays at the same position.
					int checkedPostion = gridView.getSelectedItemPosition();
					if (currentShowDialog != null) {
						currentShowDialog.hide();
					}
					gridView.setAdapter(adapter);
					gridView.getCurrentContentView().requestFocus();
					gridView.setSelection(checkedPostion);
					// A rebuild ends any item replacement, so clicks are accepted again.
					itemReplaceing = false;
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_update_list_activity);
		// Sets stub, empty-URI and error images, caches in memory and on disk, and decodes bitmaps
		// as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub) // resource
																						// or
																						// drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
				.showImageOnFail(R.drawable.ic_error) // resource or drawable
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		appInfoManage = new AppInfoManageImpl(this);
		num = (TextView) findViewById(R.id.num);
		gridView = (MyGridView) findViewById(R.id.updateListGridView);
		gridView.group(this);// 设置Activity
		// The grid follows the tab-host pattern: g0 and g1 are its content views inside
		// updateListContent, and it switches between them with animation.
		gridView.setWidget(R.id.updateListWeiget);
		gridView.addTabContentView(R.id.g0);
		gridView.addTabContentView(R.id.g1);
		gridView.setContentArea(R.id.updateListContent);
		gridView.setChangeAnimation(true);
		adapter = new AppUpdateListAdapter(this);
		adapter.setImageLoader(imageLoader);
		adapter.setImageLoaderOptions(options);
		// Data comes from the shared upgrade queue and is shown eight items per page.
		adapter.setData(AppManagerCacheQueue.upgradeListQueue);
		adapter.setPageSize(8);
		gridView.setAdapter(adapter);
		gridView.setup(true);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, final View view, int position, long id) {
				// Clicks are ignored while an animation runs. Any open dialog is closed before the
				// clicked cell's dialog opens.
				if (!itemReplaceing) {
					if (currentShowDialog != null && currentShowDialog.isShowing())
						currentShowDialog.hide();
					final App app = (App) adapter.getItemAtPosition(position);
					// Each cell holds its own ItemDialog; this one becomes currentShowDialog, so
					// later keys and the button handlers act on it.
					currentShowDialog = (ItemDialog)view.findViewById(R.id.itemDialog);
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
					((Button) currentShowDialog.getChildAt(0)).setText("立即更新");
					((Button) currentShowDialog.getChildAt(1)).setText("稍后更新");
					currentShowDialog.getChildAt(0).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The update button hides the dialog and passes the app to hide() with
							// bkeyUpdate false.
							if (!itemReplaceing) {
								currentShowDialog.hide();
								hide(view, app,false);
							}
						}
					});
					currentShowDialog.getChildAt(1).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!itemReplaceing)
								currentShowDialog.hide();
						}
					});
					// LEFT and RIGHT move focus between the two buttons, and BACK returns focus to
					// the dialog's focusView and closes it. Every key returns true, so the dialog
					// consumes all keys.
					currentShowDialog.setOnKeyDownListener(new ItemDialog.OnKeyDownListener() {
						
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							switch (keyCode) {
								case KeyEvent.KEYCODE_DPAD_LEFT:
									currentShowDialog.getChildAt(0).requestFocus();
									break;
								case KeyEvent.KEYCODE_DPAD_RIGHT:
									currentShowDialog.getChildAt(1).requestFocus();
									break;
								case KeyEvent.KEYCODE_BACK:
									currentShowDialog.focusView.requestFocus();
									currentShowDialog.hide();
									break;
								default:
									break;
							}
							return true;
						}
					});
					currentShowDialog.show(gridView.getCurrentContentView());
				}
			}
		});
		// A page switch changes the page number, so the footer is written again.
		gridView.setOnTabChangeListener(new BaseTabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChange(int position) {
				showFooter();
			}
		});
		oneKeyUpdate = (Button) findViewById(R.id.oneKeyUpdate);
		oneKeyUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onKeyUpdate();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-setting the adapter on resume picks up list changes made while the activity was
		// paused, then restores the old selection index.
		int oldPosition = gridView.getSelectedItemPosition();
		gridView.setAdapter(adapter);
		gridView.setSelection(oldPosition);
		showFooter();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// An open dialog gets the key first. The activity handles the key only when no dialog is
		// showing or the dialog returns false.
		if (currentShowDialog == null || !currentShowDialog.isShowing() || !currentShowDialog.onKeyDown(keyCode, event)) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					// Without a parent tab host, UP goes to the superclass instead.
					if(tabView!=null){
						tabView.requestFocus();
						break;
					}
					result = super.onKeyDown(keyCode, event);
					break;
				// LEFT and RIGHT turn the grid's page rather than moving between cells.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					gridView.prev();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					gridView.next();
					break;
				default:
					result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	/**
	 * 一键更新
	 */
	private  void onKeyUpdate() {
		// Sums the size of every listed app, including paid ones that are skipped later, and
		// checks free space once for the total; for example, sizes 10 and 25 need 35 free.
		long totalSize = 0L;
		for (App app : adapter.getData()) {
			totalSize = totalSize + app.getSize();
		}
		boolean isEnough = AppUtil.hasFreeSpace(totalSize,this);
		if(isEnough){
			showLoadingDialog();
			// The work runs 500 ms later through a Handler on the calling thread, after the
			// loading dialog is shown.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					  // Auto paging is turned off before the loop walks the adapter by count and
					  // index.
					  adapter.setAutoPaging(false);
					  List<App> tempList = new ArrayList<App>();
					for (int i = 0; i < adapter.getCount(); i++) {
						App app = adapter.getItem(i);
						// Apps with a charge above zero and a pay status other than 1 are skipped
						// with a toast. All other apps are downloaded and collected.
						if(app.getCharge()>0&&app.getPaystatus()!=1){
							showToast(app.getTitle()+" 为付费应用，跳过自动更新！");
						}else{
							tempList.add(app);
							HuanDownloadManager.getIns().download(app,false);
						}
					}
					// Removal happens after the loop, so the indices used by getItem stay fixed
					// while iterating.
					adapter.getData().removeAll(tempList);
					handler.sendEmptyMessage(0);
					if(mLoadDialog!=null)
						mLoadDialog.dismiss();
					if(tabView!=null)
						tabView.requestFocus();
					
				}
			}, 500);
		}
	}

	/**
	 * Starts the download for one app. An app with a charge above zero and a pay status other than
	 * 1 goes through PayStream only when both listed packages are installed, and its download
	 * starts in the callback after a free-space check. That branch then plays the click animation
	 * and removes the app when it ends. Any other app is downloaded at once if space allows, and
	 * the method returns without removing it from the list.
	 */
	private void hide(final View v, final App app, final boolean bkeyUpdate) {
		if (v != null) {
			if(app!=null){
				if(app.getCharge()>0&&app.getPaystatus()!=1){
					// If either package is missing, nothing is downloaded, but the removal
					// animation below still runs.
					if(AppUtil.isInstalledApp(this, "tv.huan.sdk.pay2")&&AppUtil.isInstalledApp(this, "com.sumavision.android")){
						payStream.download(app,new PayStream.PayStreamCallback() {
							@Override
							public void callback(App app) {
								// The space check uses the size of the app handed to the callback.
								long totalSize = app.getSize();
								boolean isEnough = AppUtil.hasFreeSpace(totalSize, AppUpdateListActivity.this);
								if(isEnough){
									HuanDownloadManager.getIns().download(app,bkeyUpdate);
								}
							}
						});
					}
				}else {
					//判断有没有空间
					long totalSize = app.getSize();
					boolean isEnough = AppUtil.hasFreeSpace(totalSize, AppUpdateListActivity.this);
					if(isEnough){
						HuanDownloadManager.getIns().download(app,bkeyUpdate);
					}
					return;
				}
			}
			AnimationUtil.itemClickAnim(v, new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (app != null) {
						adapter.remove(app);
						// Message 0 rebuilds the grid and footer after the removal.
						handler.sendEmptyMessage(0);
					}
				}
			});
		}
	}
	
	private void showFooter(){
		if(tabView!=null){// 填充Footer区域的内容
			HuanTabHost tabHost = (HuanTabHost)tabView;
			// Only the activity that is current in the parent host writes the footer, so a hidden
			// tab cannot overwrite it.
			if(this!=tabHost.getGroup().getLocalActivityManager().getActivity(tabHost.getCurrentActivityId())){
				return;
			}
			footer = tabView.findViewById(R.id.footer);
			TextView title = (TextView)footer.findViewById(R.id.app_tv_footer_title);
			TextView txt1 = (TextView) footer.findViewById(R.id.txt1);
			TextView appcount = (TextView) footer.findViewById(R.id.app_tv_footer_appcount);
			TextView txt2 = (TextView) footer.findViewById(R.id.txt2);
			TextView pagecount = (TextView) footer.findViewById(R.id.app_tv_footer_pagecount);
			title.setText("应用管理");
			txt1.setText("");
			appcount.setText(""+adapter.getData().size());
			txt2.setText("款应用");
			// The page counter is hidden when the list is empty.
			if(adapter.getData().size()>0){
				pagecount.setVisibility(View.VISIBLE);
			}else{
				pagecount.setVisibility(View.GONE);
			}
			// Shows for example "1/3" on the first of three pages.
			pagecount.setText(new StringBuilder(String.valueOf(adapter.getCurrentPage())).append("/").append(adapter.getPageCount()));
		}
		// The num label is updated even when there is no parent tab host.
		num.setText(new StringBuilder(String.valueOf(adapter.getData().size())).append("款已安装应用,一键即可快捷更新！").toString());
		// Refreshes the parent's nav bar after each footer update.
		refreshPP();
	}
	
	/**
	 * 刷新界面
	 */
	private void refreshPP(){
		if(tabView!=null){
			BaseTabHost tabHost = (BaseTabHost) tabView;
			if(tabHost.getWidget()!=null){
				Nav nav;
				nav = (Nav)tabHost.getWidget();
				if(nav!=null){
					// Setting the Nav's own adapter again redraws it; no new data is supplied.
					BaseAdapter navadapter = nav.getAdapter();
					nav.setAdapter(navadapter);
				}
			}
		}
		
	}
	@Override
	public void onInitFocus() {
		// When the parent passes focus down, focus goes into the current grid page and the first
		// item is selected.
		if(gridView!=null){
			gridView.getCurrentContentView().requestFocus();	
			gridView.setSelection(0);
		}
		
	}
}
