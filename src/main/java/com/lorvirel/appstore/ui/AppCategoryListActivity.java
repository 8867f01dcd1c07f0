/*
 * Shows one category's apps in a paged TV grid, loading them from the server in chunks and opening
 * a detail screen for the chosen app. When the screen resumes with nothing loaded,
 * sendRequestDataMsg posts a message to mHandler, which calls requestServer. requestServer starts
 * an AppNetComThread that reports back through mHandler: success codes lead to parseAppListXml,
 * which fills the adapter and footer, and code 0 shows an error. Reaching the last loaded page
 * calls isLastPage, which asks for the next chunk while the server total is larger.
 * firstExeOnResumeTag is the shared flag that allows only one request at a time. Install and
 * uninstall broadcasts redraw the grid.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.db.AppItemBase;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.entity.AppClass;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.observer.AppInstalledObserver;
import com.lorvirel.appstore.portal.AppNetComThread;
import com.lorvirel.appstore.portal.AppXMLParse;
import com.lorvirel.appstore.receiver.APKPackageReceiver;
import com.lorvirel.appstore.ui.adapter.AppUpdateListAdapter;
import com.lorvirel.appstore.ui.adapter.CommonAdapter;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.view.MyGridView;
import com.lorvirel.appstore.util.AnimationUtil;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppCategoryListActivity extends HuanTabActivity implements
		CommonAdapter.PageListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		BaseTabHost.OnTabChangeListener {
	private static final String TAG = AppCategoryListActivity.class
			.getSimpleName();
	
	/**
	 * Stays empty unless onCreate finds a "classid" extra, and handler message 3 only sends a
	 * request when it is non-empty.
	 */
	private String classid = "";//应用分类列表id
	@SuppressWarnings("unused")
	private String className = "";//应用分类列表名称
	private boolean firstExeOnResumeTag = true;//第一次执行onResume方法
	
	
	private int collPage = 4; // column count in a page ，分页中一行包含的个数
	private int pageSize = 12; // one page maximum number,分页中一页包含元素的最大个数
	/**
	 * Derived in parseAppListXml from the server's total, so it can exceed the pages already
	 * loaded.
	 */
	private int pageCount = 0;//分页中共包含的页数
	// 请求的开始记录数
	private int start = 1;
	// 每次请求的应用个数
	private int requestAppCount = 120;

	private MyGridView mGridView;
	/**
	 * Last item selected or clicked; the D-pad paging checks and startDetailActivity read it.
	 */
	private int mPosition = 0;

	private AppUpdateListAdapter mAdapter = null;//adapter适配器

	private AppNetComThread netThread = null;

	DisplayImageOptions options;
	
	private List<App> appTotalList = new ArrayList<App>();
	/**
	 * Reused buffer for chunks after the first, cleared before each parse and then appended to the
	 * adapter.
	 */
	private List<App> appTempList = new ArrayList<App>();
	/**
	 * Filled by the parser with the server's total app count and the list title, which the footer
	 * and paging use.
	 */
	private AppClass appClass = new AppClass();

	private InstallReceiver myInstallReceiver;
	private IntentFilter myInstallFilter;

	private UninstallReceiver myUninstallReceiver;
	private IntentFilter myUninstallFilter;
	/**
	 * Keeps the two custom receivers from being registered or unregistered twice.
	 */
	private boolean isRegisterReceiver = false;

	private AppInstalledObserver installedTableObserver;//应用安装表数据观察者对象
	
	private TextView footerTitle;
	private TextView footerAppCount;
	private TextView footerPageCount;
	private LinearLayout footerCountArea;
	private LinearLayout emptyDataPrompt;
	private AppInfoManage appInfoManage = null;

	public static Handler flagHandler;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 25:// 分类成功
				parseAppListXml();
				break;
			case 27: //分类列表url成功
				parseAppListXml();
				break;
			case 28: //专题应用列表url成功
				parseAppListXml();
				break;
			case 3: //请求分类应用列表数据
				// The empty-string test comes first, so a null classid never reaches the request.
				if (!"".equals(classid) && classid != null) {
					requestServer(2,
							classid, start + "", requestAppCount + "");
				}
				break;
			case 0: // 分类错误
				LogUtil.i(TAG, "请求服务器获取数据出错了");
				// The empty-data prompt is shown only when nothing was loaded before, so a failed
				// later chunk leaves the visible pages in place.
				if (appTotalList.size() == 0) {
					mGridView.setVisibility(View.INVISIBLE);
					footerCountArea.setVisibility(View.VISIBLE);
					emptyDataPrompt.setVisibility(View.VISIBLE);
				}
				showErrorDialog(R.string.get_resources_error);
				// Lets the next resume or page turn try again after the failed request.
				firstExeOnResumeTag = true;
				break;
			case 5: //刷新分类列表
				requestServer(4, null, start + "", requestAppCount + "");
				break;
			case 6: //刷新分类列表
				requestServer(5, null, start + "", requestAppCount + "");
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 
	 * @param requestKey 命令编号
	 * @param classid 分类列表Id
	 * @param start 开始记录数
	 * @param count 请求记录数
	 */
	private void requestServer(int requestKey,String classid,String start, String count) {

		// firstExeOnResumeTag lets only one request through at a time. It is set to true again
		// when the request ends: no network, handler error 0, or once the response has been
		// parsed.
		if(firstExeOnResumeTag){
			// Cleared before the network check, so a second message arriving while this one runs
			// is ignored.
			firstExeOnResumeTag = false;
			if (!AppUtil.isNetworkAvailable(AppCategoryListActivity.this)) {
				if (appTotalList.size() == 0) {
					mGridView.setVisibility(View.INVISIBLE);
					footerCountArea.setVisibility(View.VISIBLE);
					emptyDataPrompt.setVisibility(View.VISIBLE);
				}
				showErrorDialog(R.string.network_error);
				firstExeOnResumeTag = true;
			} else {
				LogUtil.e(TAG, "请求数据------------");
				netThread = new AppNetComThread(mHandler);
				showLoadingDialog();
				// Links the loading dialog to the thread that is about to run.
				mLoadDialog.setThread(netThread);
				netThread.setCmdIndex(requestKey);
				ContentValues mContentValues = new ContentValues();
				// Only class requests send a classid; the other lists send just the start and
				// count range.
				if (!"".equals(classid) && classid != null) {
					mContentValues.put("classid", classid);
				}
				mContentValues.put("start", start);
				mContentValues.put("count", count);
				netThread.setContentValues(mContentValues);
				netThread.start();
			}
		}
		

	}

	private void parseAppListXml() {

		// Runs on the UI thread through mHandler, so it can close the dialog and touch views.
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
		String contentXml = netThread.getRetnString();

		// start is 1 only for the first chunk, which replaces the whole list; a later chunk takes
		// the else branch.
		if(start == 1){
			
			appTotalList.clear();
			
			// Both a successful parse and at least one app are needed; an empty reply shows the
			// empty-data prompt.
			if(AppXMLParse.parseAppListInfoXML(contentXml, appTotalList,
					appClass) && appTotalList.size() > 0){
				
				mGridView.setVisibility(View.VISIBLE);
				footerCountArea.setVisibility(View.VISIBLE);
				emptyDataPrompt.setVisibility(View.INVISIBLE);
				
				
			
				
       		    // Binding the adapter to the grid happens 700 ms after the visibility changes, not
       		    // at once.
       		    mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.setData(appTotalList);
						// Initializes the gridView.
						
						mGridView.setAdapter(mAdapter);
						// The grid's item count is the server total, not the number of apps loaded
						// so far.
						mGridView.setItemCount(appClass.getAppcount()); 
						mGridView.setup(true);
						GridView gridView = (GridView) mGridView.getCurrentContentView();
						if (gridView != null) {
							gridView.requestFocus();
							gridView.setSelection(0);
						}
					}
				}, 700);
       		    
       		  	// Rounds up. A total of 25 gives 25 / 12 = 2 with 1 left over, so 3 pages. A total
       		  	// of 24 gives exactly 2.
       		  	pageCount = appClass.getAppcount() % pageSize == 0 ? appClass.getAppcount() / pageSize: appClass.getAppcount() / pageSize + 1;
    			
     			footerAppCount.setText(MessageFormat.format(getString(R.string.total_applications),appClass.getAppcount()));
    	    	footerPageCount.setText(mAdapter.getCurrentPage() + "/" + pageCount);
    	    	footerTitle.setText(appClass.getTitle());
    	    	
    	    	LogUtil.i(TAG,"Appcount=="+appClass.getAppcount()+"  appTotalList size=="+appTotalList.size());
			}else {
				mGridView.setVisibility(View.INVISIBLE);
				footerCountArea.setVisibility(View.VISIBLE);
				emptyDataPrompt.setVisibility(View.VISIBLE);

				LogUtil.e(TAG, "get_applist_error -----2");
				showErrorDialog(R.string.get_applist_error);
				firstExeOnResumeTag = true;

			}

		}else {

			LogUtil.e(TAG, "start IS ---"+start);
			appTempList.clear();

			if (AppXMLParse.parseAppListInfoXML(contentXml, appTempList,
					appClass)) {
				// New apps go to the adapter only, and next() then moves the grid one page on.
				mAdapter.append(appTempList);
				mAdapter.notifyDataSetChanged();
				mGridView.next();

			} else {
				LogUtil.e(TAG, "get_applist_error -----3");
				showErrorDialog(R.string.get_applist_error);
			}

		}
		
		// After a first chunk of 120 apps this sets start to 121, the record isLastPage compares
		// with the total.
		start = appTotalList.size()+1;
		// Unlocks requestServer for the next request, whichever branch ran.
		firstExeOnResumeTag = true;
	}

	private void sendRequestDataMsg() {
		// categoryTag 1 is the essence tab and 2 the ranking tab; the others list a class.
		int categoryTag = getIntent().getIntExtra("categoryTag", 0);
		// Maps the tab to handler messages 5, 6 or 3; the handler makes the request.
		mHandler.sendEmptyMessage(categoryTag == 1 ? 5 : categoryTag == 2 ? 6 : 3);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate...");
		setContentView(R.layout.categorylist);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The essence and ranking tabs carry extras without a "classid".
		if(bundle != null && bundle.getCharSequence("classid") != null){
			classid = bundle.getCharSequence("classid").toString();
		}
		
		
		// Missing, empty or failed icons show the default app icon. Images are cached in memory
		// and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.app_icon_default)
		.showImageForEmptyUri(R.drawable.app_icon_default)
		.showImageOnFail(R.drawable.app_icon_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		
		initView();
		
		// These registrations pair with the unregister calls in onDestroy.
		registerSystemPackageReceiver();
		registerHuanPackageReceiver();

		creadBroadcastReceiverInfo();
		registerBroadcastReceivers();
		
		//创建安装应用数据表的观察者对象
		installedTableObserver = new AppInstalledObserver(mHandler);
		//注册安装应用表的数据库内容观察者对象
		getContentResolver().registerContentObserver(AppItemBase.CONTENT_URI, true,installedTableObserver);
		
		// appInfoManage is set in initView, which has already run at this point.
		if(appInfoManage != null){
			//获取系统已安装的应用数据的Map
			Map<String, Integer> installedMap = appInfoManage.getInstalleAppInfoMap();
			if(installedMap != null){
				((AppStoreApplication)getApplication()).setInstalledDataMap(installedMap);
				LogUtil.i(TAG,"installedMap size=="+installedMap.size());
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume...");
		LogUtil.e(TAG,"appTotalList.size() "+appTotalList.size()+"firstExeOnResumeTag  "+firstExeOnResumeTag);
		
		
		// Requests only when nothing is loaded and no request is running; otherwise it redraws the
		// items, for example after the detail screen returns.
		if(appTotalList.size() == 0 && firstExeOnResumeTag){
			sendRequestDataMsg();
		}else {
			refreshPageList();
		}
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause...");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy...");

		// Releases the custom receivers, then the package receivers, then the content observer,
		// all registered in onCreate.
		unregisterBroadcastReceivers();

		unregisterReceiver();

		if (installedTableObserver != null) {
			getContentResolver().unregisterContentObserver(installedTableObserver);
		}

	

		myInstallFilter = null;
		myInstallReceiver = null;
		myUninstallFilter = null;
		myUninstallReceiver = null;
		

	}

	@Override
	public void onReload() {

		// Does nothing before the grid has its content area.
		if (mGridView.getContentAreaView() == null) {
			LogUtil.e(TAG, "onReload not execute because contentAreaView is null...");
			return;
		}
		LogUtil.i(TAG, "onReload...");

		if (appTotalList.size() > 0) {
			if (mAdapter != null) {
				mAdapter.getCurrentPage();
				// Sends the adapter back to page 1 when there is data to show.
				mAdapter.setCurrentPage(1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "onActivityResult...");
		
		// The detail screen is started with request code 1; any result redraws the grid so install
		// states are current.
		refreshPageList();
		
	}

	private void initView() {
		
		appInfoManage = AppInfoManageImpl.getInstance(this);
		
		mGridView = (MyGridView) this.findViewById(R.id.myGridView);
		// The grid gets two content grids, its content area and its arrow widget, and reports
		// clicks, selection and tab changes back to this activity.
		mGridView.group(this);
		mGridView.addTabContentView(R.id.app_gridview1);
		mGridView.addTabContentView(R.id.app_gridview2);
		mGridView.setContentArea(R.id.app_space_grid);
		mGridView.setWidget(R.id.app_navi_arrow);
		mGridView.setChangeAnimation(true);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemSelectedListener(this);
		mGridView.setOnTabChangeListener(this);
		// Stays hidden until parseAppListXml has data to show.
		mGridView.setVisibility(View.INVISIBLE);
		
		footerCountArea = (LinearLayout) findViewById(R.id.app_layout_footer_appcount_area);
		footerTitle = (TextView) findViewById(R.id.app_tv_footer_title);
		footerAppCount = (TextView) findViewById(R.id.app_tv_footer_appcount);
		footerPageCount = (TextView) findViewById(R.id.app_tv_footer_pagecount);
		
		
		emptyDataPrompt = (LinearLayout) findViewById(R.id.app_applist_emptyData_prompt);
		emptyDataPrompt.setVisibility(View.INVISIBLE);

		mAdapter = new AppUpdateListAdapter(this);
		mAdapter.setImageLoader(imageLoader);
		mAdapter.setImageLoaderOptions(options);
		// Must match pageSize, which parseAppListXml uses to count pages for the footer.
		mAdapter.setPageSize(pageSize);
		mAdapter.setPageListener(this);
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i(TAG, "onKeyDown...keyCode==" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// After finish() the switch still falls through to return false.
			finish();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			LogUtil.i(TAG, "onKeyDown...LEFT");

			GridView gridview = (GridView) mGridView.getCurrentContentView();

			// 它聚焦在gridview上，光标在最左侧，应切换至上一页
			if (gridview != null && gridview.hasFocus() && mPosition % collPage == 0) {
				LogUtil.i(TAG, "准备切到上一页...");
				// The selected item's background is reset only when a page change can happen: not
				// on page 1 and not while the grid is swapping pages.
				if (mAdapter.getCurrentPage() != 1 && !mGridView.isReplaceing()) {
					gridview.getSelectedView()
							.findViewById(R.id.app_item_layout)
							.setBackgroundResource(R.drawable.item_bg2);
				}
				mGridView.prev();
				return true;
			}
		}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			LogUtil.i(TAG, "onKeyDown...RIGHT");

			GridView gridview = (GridView) mGridView.getCurrentContentView();

			// 它聚焦在gridview上，光标在最右侧或最后一个可见元素上，应切换至下一页
			if (gridview != null && gridview.hasFocus()
					&& ((mPosition + 1) % collPage == 0
							|| gridview.getLastVisiblePosition() == mPosition)) {
				LogUtil.i(TAG, "准备切到下一页...");
				if (mAdapter.getCurrentPage() != pageCount && !mGridView.isReplaceing()) {
					gridview.getSelectedView()
							.findViewById(R.id.app_item_layout)
							.setBackgroundResource(R.drawable.item_bg2);
				}
				mGridView.next();
				return true;
			}
		}
			break;
		case KeyEvent.KEYCODE_DPAD_UP: {
			LogUtil.i(TAG, "onKeyDown...UP");
			// 如果它聚焦在gridview上，那么应将光标定至标题栏（选定当前页）
			GridView gridview = (GridView) mGridView.getCurrentContentView();
			// Moves focus from the grid up to tabView, inherited from the base class, when it
			// exists.
			if (gridview != null && gridview.hasFocus() && tabView != null) {
				
				LogUtil.i(TAG, "in up...");
				tabView.requestFocus();
				return true;
			}
		}
			break;
		}
		return false;
	}


	@Override
	public void onInitFocus() {
		LogUtil.i(TAG, "onInitFocus...");
		GridView gridview = (GridView) mGridView.getCurrentContentView();
		// Focuses the first item only when apps are loaded and a content grid exists.
		if(appTotalList.size() > 0 && gridview != null){
			gridview.requestFocus();
			gridview.setSelection(0);
		}
		
	}

	@Override
	public void isFirstPage() {
		
		showToast(R.string.firstpage_remind);
	}

	@Override
	public void isLastPage() {
		if (appClass != null) {
			// start - 1 is the number loaded. With a total of 300 and start 121, 300 > 120, so the
			// next chunk is requested; with 120 in total, a toast says this is the last page.
			if(appClass.getAppcount() > start-1){
				sendRequestDataMsg();
		     }else{
		       showToast(R.string.lastpage_remind);
		    }
			
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		LogUtil.i(TAG,"onItemClick... position="+position);
		
		// Stored before the click animation, because startDetailActivity reads it only when the
		// animation ends.
		mPosition = position;
		AnimationUtil.itemClickAnim(view, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startDetailActivity();
			}
		
		});
		
	}
	
	/**
	 * 启动应用详情页面
	 */
	private void startDetailActivity(){
		// The detail screen is opened only when the adapter returns an app for the stored
		// position.
		App app = mAdapter.getItem(mPosition);
		if(app != null){
			LogUtil.i(TAG,"app.getAppid()=="+app.getAppid());
			Intent intent = new Intent(AppCategoryListActivity.this,AppDetailActivity.class);
			intent.putExtra("appid", app.getAppid());
			// Request code 1 brings control back to onActivityResult, which refreshes the grid.
			startActivityForResult(intent, 1);
		}
		
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.i(TAG,"onItemSelected... position="+position);
		mPosition = position;
		
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onTabChange(int position) {
		LogUtil.i(TAG,"onTabChange...position="+position);
		
    	// Rewrites the footer's current/total page text after each page change.
    	footerPageCount.setText(mAdapter.getCurrentPage() + "/" + pageCount);

		
	}
	

	private void creadBroadcastReceiverInfo() {
		LogUtil.i(TAG, "creadBroadcastReceiverInfo...");
		// Intentfilter BroadcastReceiver begin
		myInstallReceiver = new InstallReceiver();
		myInstallFilter = new IntentFilter();
		// huanInstallerReceiver listens for these same two actions as well.
		myInstallFilter.addAction("com.lorvirel.install.Broadcast.INSTALL");

		myUninstallReceiver = new UninstallReceiver();
		myUninstallFilter = new IntentFilter();
		myUninstallFilter.addAction("com.lorvirel.install.Broadcast.UNINSTALL");
		// Intentfilter BroadcastReceiver end
	}

	private void registerBroadcastReceivers() {
		LogUtil.i(TAG, "Register Broadcast Receivers...");

		if (!isRegisterReceiver) {
			if (myInstallReceiver != null && myInstallFilter != null) {
				registerReceiver(myInstallReceiver, myInstallFilter);
			}
			if (myUninstallReceiver != null && myUninstallFilter != null) {
				registerReceiver(myUninstallReceiver, myUninstallFilter);
			}

			isRegisterReceiver = true;

		}

	}

	private void unregisterBroadcastReceivers() {
		LogUtil.i(TAG, "Unregister Broadcast Receivers...");

		if (isRegisterReceiver) {
			if (myInstallReceiver != null) {
				unregisterReceiver(myInstallReceiver);
			}

			if (myUninstallReceiver != null) {
				unregisterReceiver(myUninstallReceiver);
			}

			isRegisterReceiver = false;
		}
	}

	/**
	 * 刷新大页列表
	 */
	private void refreshPageList() {

		if (mAdapter != null && mGridView != null && appTotalList.size() > 0) {
			LogUtil.i(TAG, "Refreshing Page List...");
			mAdapter.notifyDataSetChanged();
		}

	}
	

	/**
	 * 设置标志Handler
	 * 
	 * @param flagHandlerParam
	 */
	public static void setFlagHandler(Handler flagHandlerParam) {
		AppCategoryListActivity.flagHandler = flagHandlerParam;
	}

	class UninstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "UninstallReceiver...onReceive..");
			// 0 表示成功，默认值 1 表示失败
			int result = intent.getIntExtra("result", 1);
			// A missing result extra counts as failure, so only a reported success refreshes the
			// list.
			if (result == 0) {
				refreshPageList();
			}
		}
	}

	class InstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "InstallReceiver...onReceive..");
			// 0 表示成功，默认值 1 表示失败
			int result = intent.getIntExtra("result", 1);
			// Same rule as the uninstall receiver: only result 0 redraws the grid.
			if (result == 0) {
				refreshPageList();
			}
		}
	}
	
	private APKPackageReceiver huanInstallerReceiver ;
	private APKPackageReceiver systemPackageReceiver;
	/**
	 * register receiver for apk install and uninstall broadcasts
	 */
	private void registerHuanPackageReceiver(){
		LogUtil.w("myPackageInstallerReceiver","register Receiver");
		
		huanInstallerReceiver = new APKPackageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvirel.install.Broadcast.INSTALL");
		filter.addAction("com.lorvirel.install.Broadcast.UNINSTALL");
		registerReceiver(huanInstallerReceiver, filter);
	}
	/**
	 * register receiver for system package added, removed and changed broadcasts
	 */
	private void registerSystemPackageReceiver(){
		LogUtil.w("APKPackageReceiver", "register APKPackageReceiver");
		systemPackageReceiver = new APKPackageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED); 
		// The package actions arrive with package: data URIs, so this scheme is needed for the
		// filter to match them.
		filter.addDataScheme("package");
		registerReceiver(systemPackageReceiver, filter);
		
	}
	
	private void unregisterReceiver() {
		LogUtil.w("APKPackageReceiver", "unregister APKPackageReceiver");
		// This overload has no parameters, so the calls inside it go to
		// Context.unregisterReceiver(BroadcastReceiver); both fields are set in onCreate before
		// onDestroy calls this.
		if (systemPackageReceiver != null) {
			unregisterReceiver(systemPackageReceiver);
			if(huanInstallerReceiver != null){
				unregisterReceiver(huanInstallerReceiver);
			}
			
		}
	}

}
