/*
 * Builds the store's home screen: a paged banner strip on top and three tabbed grids below, all
 * filled from one network request. onCreate wires views, adapters and listeners, then getHomeData
 * starts an AppNetComThread that answers through mHandler, whose message 23 makes parseHomeXml
 * fill the shared lists and counts and bind each list to its adapter and grid. A banner click
 * either opens the detail screen or hosts a category list inside layoutParent through the local
 * activity manager, hiding layoutParentcontent; bannerIsOnclick records that state so Back, or
 * handler message 50, can close the list and restore the home content. onKeyDown moves D-pad focus
 * between banner, tab row and the active grid by switching focusability. Install, uninstall and
 * upgrade broadcasts, registered from onResume to onPause, and returns from detail screens all
 * call refreshPageList to redraw the grids.
 */
package com.lorvirel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.entity.AppBanner;
import com.lorvirel.appstore.entity.AppCount;
import com.lorvirel.appstore.portal.AppNetComThread;
import com.lorvirel.appstore.portal.AppXMLParse;
import com.lorvirel.appstore.ui.adapter.HomeBannerAdapter;
import com.lorvirel.appstore.ui.adapter.HomeHotAdapter;
import com.lorvirel.appstore.ui.adapter.HomeRecAdapter;
import com.lorvirel.appstore.ui.adapter.HomeUpdateAdapter;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.tabhost.HuanTabHost;
import com.lorvirel.appstore.ui.view.MyGridView;
import com.lorvirel.appstore.util.AnimationUtil;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店默认首页.
 */
public class HomeActivity extends HuanTabActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Log tag for every LogUtil call in this class: the simple class name.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();
    
    /**
     * Holds the home content, banner and tabs together; it is hidden while a category list is
     * shown and is slid in and out by the left animations.
     */
    private LinearLayout layoutParentcontent;
    /**
     * Host frame for the decor view of the embedded category list activity; it is emptied and
     * hidden whenever that list is closed.
     */
    private FrameLayout layoutParent;
    /**
     * Paged banner container that swaps between two child grids, home_banner_gridview1 and
     * home_banner_gridview2; getCurrentContentView returns the one on screen, and most key
     * handling below starts from it.
     */
    private MyGridView homeBannerGridView;
    private GridView homeRecGridView;
    private GridView homeHotGridView;
    private GridView homeUpdataGridView;
    /**
     * The two arrow images are registered with this activity as click listener in inintData.
     */
    private ImageView homeLeft;
    private ImageView homeRight;
    /**
     * Tab widget row; onKeyDown addresses its children 0, 1 and 2 as the tabs of the recommended,
     * hot and update grids, which matches the order the grids are added to homeTab in onCreate.
     */
    private LinearLayout tabLinearLayout;
    private FrameLayout contentFrameLayout;
    /**
     * True while a category list opened from a banner is on screen; Back reads it to decide
     * between closing that list and passing the key on.
     */
    private boolean bannerIsOnclick = false;
    private boolean isFristLeftFalg = true;
    private HuanTabHost homeTab;
    /**
     * Frame around the banner strip; parseHomeXml hides it when the reply holds no banners.
     */
    private FrameLayout homebannerFrameLayout;
    
    /** appStoreHandler. */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                // Message 50 closes the embedded list and returns focus to the banner. This
                // handler is given to AppCategoryListActivity in startActivityView.
                case 50:
                    LogUtil.e(TAG, "接受到列表发的消息");
                    showBanner();
                    break;
                // Message 0 means the request failed: show the error and the empty-banner prompt.
                case 0:
                    showErrorDialog(R.string.get_resources_error);
                    banneremptyLayout.setVisibility(View.VISIBLE);
                    break;
                // Message 23 means a reply is waiting on loadThread, so it is parsed now.
                case 23:
                    parseHomeXml();
                    break;
                default:
            	  break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /** logic controller. */
    private AppNetComThread loadThread;
    
  
  /**banner page adapter. */
  private HomeBannerAdapter bannerAdapter;
  /** reccommend page adapter. */
  private HomeRecAdapter recAdapter;
  /** hot page adapter. */
  private HomeHotAdapter hotaAdapter;
  /** updata page adapter. */
  private HomeUpdateAdapter updataAdapter;
  
  /** appItemHotList: all hot apps. */
  private List<App> homeHotList;
        
  /** banner appItemList: 精品推介应用列表. */
  private List<App> homeRecList;
        
  /** appHomeList banner: 首页精品推介列表（大图）. */
  private List<AppBanner> homeBannerlList;
        
  /** updata appItemList: 更新应用列表. */
  private List<App> homeUpdataList;
    
  /** appHomeList banner : 大图列表 总数. */
  private AppCount bannerCount;
  
  /** appHomeList banner : 精品推荐 总数. */
  private AppCount homeRecCount;
  
  /** appHomeList banner : top总数. */
  private AppCount homeHotCount;
  
  /** appHomeList banner : 更新总数. */
  private AppCount homeUpdataCount;
    
  /** 图片缓存. */
  DisplayImageOptions options;
  /**
   * Banner image options; they differ from options only in the placeholder shown while loading,
   * which is the banner default picture.
   */
  DisplayImageOptions optionsBanner;
    /**
     * Decor view of the embedded category list from the last startActivityView call.
     */
    private View  view;
  /**
   * Position of the clicked or selected cell inside the visible banner page; onKeyDown compares it
   * with 0 and 2 to detect the left and right page edges.
   */
  int mposition;
  /**
   * Prompt shown when the banner data is missing or the request or parse failed.
   */
  private LinearLayout banneremptyLayout;
  
    
    /**
     * Order matters here: setContentView must come before inintData's findViewById calls, both
     * image option sets must exist before inintData hands them to the adapters, and homeTab is
     * null until inintData returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        LogUtil.e(TAG, "首页   开始启动---------- ");
         setContentView(R.layout.app_home);
        
         // Shared by the three tab adapters: stub, empty and error placeholders, memory and disc
         // caching, and RGB_565 bitmaps at two bytes per pixel instead of four.
         options = new DisplayImageOptions.Builder()
                  .showStubImage(R.drawable.ic_stub)
                  .showImageForEmptyUri(R.drawable.ic_empty)
                  .showImageOnFail(R.drawable.ic_error)
                  .cacheInMemory(true)
                  .cacheOnDisc(true)
                  .bitmapConfig(Bitmap.Config.RGB_565).build();
         optionsBanner = new DisplayImageOptions.Builder()
         .showStubImage(R.drawable.app_ad_default)
         .showImageForEmptyUri(R.drawable.ic_empty)
         .showImageOnFail(R.drawable.ic_error)
         .cacheInMemory(true)
         .cacheOnDisc(true)
         .bitmapConfig(Bitmap.Config.RGB_565).build();
        
        inintData();
        homeTab.group(this);
        homeTab.setWidget(R.id.homeWeiget);
        // The order the grids are added fixes the tab indices: 0 recommended, 1 hot, 2 update.
        // onKeyDown relies on these indices for both homeTab.getCurrentTab and tabLinearLayout
        // children.
        homeTab.addTabContentView(homeRecGridView);
        homeTab.addTabContentView(homeHotGridView);
        homeTab.addTabContentView(homeUpdataGridView);    
        homeTab.setContentArea(R.id.homeContent);
        homeTab.setChangeAnimation(false);
        // The banner container is looked up here rather than in inintData; it pages between its
        // two content grids, and unlike the tab host its page switches are animated.
        homeBannerGridView = (MyGridView) findViewById(R.id.homeGridView);
        homeBannerGridView.group(this);
        homeBannerGridView.setWidget(R.id.home_banner_widget);
        homeBannerGridView.addTabContentView(R.id.home_banner_gridview1);
        homeBannerGridView.addTabContentView(R.id.home_banner_gridview2);
        homeBannerGridView.setContentArea(R.id.home_banner_connect);
        homeBannerGridView.setChangeAnimation(true);
        //设置首页焦点不出现轮询set selector  
        homeBannerGridView.setOnFocusChangeListener(this);
        
        // A banner cell opens either a category list embedded in this activity (type 1) or the
        // detail screen (type 0). Banners with no id, or of any other type, do nothing, and a type
        // 1 banner also needs a title before the list opens.
        homeBannerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mposition=position;
                if(bannerAdapter!=null){
                    AppBanner appBanner = (AppBanner)bannerAdapter.getItem(position);
                    if(appBanner !=null){
                        //如果没有ID，不能跳转
                        if(appBanner.getAppOrClassid()==null){
                             return;
                          }
                          if(appBanner.getType()==1){  // 跳转到列表，类别是分类
                              LogUtil.i(TAG,"appBanner.getAppOrClassid()=="+appBanner.getAppOrClassid());
                            // Set before the list opens, so the next Back key slides the list out
                            // instead of falling through.
                            bannerIsOnclick =true;
                            // The home content slides out to the left while startActivityView
                            // slides the list in from the right; both slides use the content width
                            // and 1200 ms.
                            if(appBanner.getTitle()!=null){
                                //首页内容向左移出
                                leftOutAnimation();
                                //进入列表
                                startActivityView(appBanner.getAppOrClassid(),appBanner.getTitle());
                               }
                          }else if(appBanner.getType()==0){ //跳转到详情，类别是应用
                              LogUtil.i(TAG,"appBanner.getAppOrClassid()=="+appBanner.getAppOrClassid());
                                // The detail screen is started with plain startActivity here,
                                // unlike the grid items, which use startActivityForResult and
                                // refresh the grids on return.
                                Intent intent = new Intent(HomeActivity.this, AppDetailActivity.class);
                                intent.putExtra("appid",appBanner.getAppOrClassid());
                                startActivity(intent);
                            }
                     
                    }
                    
                  }
                LogUtil.i(TAG,"scroller is setOnItemClickListener-----------");    
            }
          });
        // Tracks the highlighted banner cell so onKeyDown can tell when focus sits at a page edge.
        homeBannerGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            	mposition=position;
            	LogUtil.i(TAG, "homeBannerGridView.setOnItemSelectedListener---"+mposition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
            
        });
        // Supplies the tab background drawables for the unfocused, focused and checked states.
        homeTab.setOnItemChangeListener4System(
                new BaseTabHost.OnItemChangeListenerBySelector() {  
                    @Override
                    public int unFocusSelector() {
                        return R.drawable.tab_icon_default;
                    }
                    
                    @Override
                    public int onFocusSelector() {
                        return R.drawable.tab_icon_focus;
                    }
                    
                    @Override
                    public int onCheckedSelector() {
                        return R.drawable.tab_icon_link;
                    }
                
                });
        
        
        // Called only after all three content grids, the content area and the selector listener
        // are set.
        homeTab.setup(true);

        // Loading starts only after views, adapters and listeners are configured, so the handler's
        // parse step finds everything ready.
        getHomeData();
        homeGridviewOnitemClick();
        
         // 接收安装、卸载、留用等的广播消息，并处理
        creadBroadcastReceiverInfo();
    }
    
    
    /**homeActivity  inint data. */
    private void inintData() {
      
        // These list and count objects are handed to AppXMLParse.parseAppHomeXML and then to the
        // adapters; refreshPageList and onKeyDown check the same lists' sizes.
        homeBannerlList = new ArrayList<AppBanner>();
        homeRecList = new ArrayList<App>();
        homeHotList = new ArrayList<App>();
        homeUpdataList = new ArrayList<App>();
        
        bannerCount = new AppCount();
        homeRecCount = new AppCount();
        homeHotCount = new AppCount();
        homeUpdataCount = new AppCount();
        
        // Each adapter uses the imageLoader field, which this class does not declare; banners use
        // optionsBanner and the three grids use options.
        bannerAdapter = new HomeBannerAdapter(HomeActivity.this);
        bannerAdapter.setImageLoader(imageLoader);
        bannerAdapter.setImageLoaderOptions(optionsBanner);
        recAdapter = new HomeRecAdapter(HomeActivity.this);
        recAdapter.setImageLoader(imageLoader);
        recAdapter.setImageLoaderOptions(options);
        hotaAdapter = new HomeHotAdapter(HomeActivity.this);
        hotaAdapter.setImageLoader(imageLoader);
        hotaAdapter.setImageLoaderOptions(options);
        updataAdapter = new HomeUpdateAdapter(HomeActivity.this);
        updataAdapter.setImageLoader(imageLoader);
        updataAdapter.setImageLoaderOptions(options);
       
        homeLeft = (ImageView) findViewById(R.id.homeleft);
        homeRight = (ImageView) findViewById(R.id.homeright);
        tabLinearLayout = (LinearLayout)findViewById(R.id.homeWeiget);
        contentFrameLayout = (FrameLayout)findViewById(R.id.homeContent);
        homeTab = (HuanTabHost) super.findViewById(R.id.homeTab);
        homebannerFrameLayout = (FrameLayout)findViewById(R.id.bannerFrameLayout);
        
        homeRecGridView = (GridView) findViewById(R.id.homerecgridview);
        homeHotGridView = (GridView) findViewById(R.id.homehotgridview);
        homeUpdataGridView = (GridView) findViewById(R.id.homeupdatagridview);
        
        layoutParent = (FrameLayout)findViewById(R.id.openActivity);
        layoutParentcontent = (LinearLayout)findViewById(R.id.content);
        banneremptyLayout = (LinearLayout)findViewById(R.id.app_homebanner_emptyData_prompt);
       
        homeLeft.setOnClickListener(this);
        homeRight.setOnClickListener(this);
        
    }
    
    
    /**请求首页数据. */
    private void getHomeData() {
        // Without a network no thread starts and only an error dialog is shown, so the lists stay
        // empty and parseHomeXml never runs.
        if (AppUtil.isNetworkAvailable(this)) { // 有网才下加载数据
            LogUtil.e(TAG, "首页     开始请求数据-----------");
            showLoadingDialog();
            ContentValues values = new ContentValues();
            // Asks for six banners starting at index 1 and seven app classes starting at index 1.
            // Six banners at a page size of three give two banner pages, and seven matches the
            // grids' page size.
            values.put("largeImage_start", "1");
            values.put("largeImage_count", "6");
            values.put("appClasses_start", "1");
            values.put("appClasses_count", "7");
            // The thread is given mHandler to post back to; parseHomeXml later reads the reply
            // text from this same loadThread field.
            loadThread = new AppNetComThread(mHandler);
            loadThread.setCmdIndex(0);
            loadThread.setContentValues(values);
            loadThread.start();
        } else {
            showErrorDialog(R.string.network_error);
        }
    }
    
    /**
     * Closes the loading dialog, then parses the reply into the four lists and counts. On success
     * each list goes to its adapter with a page size and the adapter is set on its grid; on
     * failure the error and the empty-banner prompt are shown.
     */
    private void parseHomeXml() {
        try {
            if (mLoadDialog != null && mLoadDialog.isShowing()) {
                mLoadDialog.dismiss();
            }

            LogUtil.e(TAG, "开始解析首页数据--------------");
            boolean rec = false;
            String returnString = loadThread.getRetnString();
            rec = AppXMLParse.parseAppHomeXML(returnString, homeBannerlList,
                    homeRecList, homeHotList, homeUpdataList, bannerCount,
                    homeRecCount, homeHotCount, homeUpdataCount);
            if (rec) {

                LogUtil.e(TAG,
                        "largeImageList list size is " + homeBannerlList.size());
                LogUtil.e(TAG,
                        "essenceClassList list size is " + homeRecList.size());
                LogUtil.e(TAG,
                        "rankClassList list size is " + homeHotList.size());
                LogUtil.e(TAG,
                        "newClassList list size is " + homeUpdataList.size());
                
                // With no banners the frame is swapped for the empty prompt, but the adapter is
                // still bound below with zero items.
                if(homeBannerlList.size()==0){
                	
                    homebannerFrameLayout.setVisibility(View.GONE);
                    banneremptyLayout.setVisibility(View.VISIBLE);
                    
                }
               
                bannerAdapter.setData(homeBannerlList);
                // Three banners per page, so six banners give two pages; the edge checks in
                // onKeyDown look at positions 0 and 2 of a page.
                bannerAdapter.setPageSize(3);
                homeBannerGridView.setAdapter(bannerAdapter);
                // The item count together with the page size decides how many pages the container
                // can move through with next and prev.
                homeBannerGridView.setItemCount(homeBannerlList.size());
                homeBannerGridView.setup(true);
                // Whenever the banner data changes, the selection jumps back to the first cell. An
                // observer is added each time this method succeeds.
                bannerAdapter.registerDataSetObserver(new DataSetObserver() {

                    @Override
                    public void onChanged() {
                        homeBannerGridView.setSelection(0);
                    }
                });
                
                recAdapter.setData(homeRecList);
                // Seven apps per page for each of the three tab grids.
                recAdapter.setPageSize(7);
                homeRecGridView.setAdapter(recAdapter);

                hotaAdapter.setData(homeHotList);
                hotaAdapter.setPageSize(7);
                homeHotGridView.setAdapter(hotaAdapter);

                updataAdapter.setData(homeUpdataList);
                updataAdapter.setPageSize(7);
                homeUpdataGridView.setAdapter(updataAdapter);
                
                LogUtil.e(TAG, "首页      请求数据结束加载完毕--------------");
            } else {
                // Parse failure: the banner area shows the empty prompt and an error dialog
                // appears.
                showErrorDialog(R.string.get_homedata_error);
                banneremptyLayout.setVisibility(View.VISIBLE);
            }
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
            
            
    /**
     * Refreshes first, so changes made while the receivers were unregistered in the paused state
     * show up, and then registers the receivers again.
     */
    @Override
    public void onResume() {  
        LogUtil.i(TAG,"homeActivity is run onResume--------");
        // 刷新页面，供处理安装、卸载、留用等广播消息后，用来更新界面数据
        refreshPageList();
        
        // 注册广播接收器
        registerBroadcastReceivers();
        super.onResume();

    }
    
    /**
     * Mirrors onResume: broadcasts are received only while this screen is in the foreground.
     */
    @Override
    public void onPause() {
        // 注销广播接收器
        unregisterBroadcastReceivers();
        super.onPause();
    }
    
    /**
     * Unregisters only if still registered, because isRegisterReceiver is checked, and then drops
     * the receivers and filters.
     */
    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy...");
        // 注销广播接收器
        unregisterBroadcastReceivers();
        myInstallFilter = null;
        myInstallReceiver = null;
        myUninstallFilter = null;
        myUninstallReceiver = null;
        myUpgradeReceiver = null;
        myUpgradeFilter = null;
        super.onDestroy();
    }
    

	
  /**
   * Moves D-pad focus explicitly between banner, tab row and grids. The source view is made
   * unfocusable and the target focusable before requestFocus, so the default focus search cannot
   * pick another view. Returns true when the key is consumed; every other key returns false
   * without calling the superclass.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP: {
          // Up from the banner goes to tabView, the tab bar this activity was given.
          GridView currBannerGridView =(GridView)homeBannerGridView.getCurrentContentView();
          if(currBannerGridView != null && currBannerGridView.hasFocus() && tabView != null){
              tabView.requestFocus();
              return true;
          }
          // Up from the tab row goes back to the banner's first cell when banners exist, otherwise
          // to tabView.
          if(tabLinearLayout.hasFocus()){
              tabLinearLayout.setFocusable(false);
              if(currBannerGridView != null && homeBannerlList.size()>0){
                  currBannerGridView.setFocusable(true);
                  currBannerGridView.requestFocus();
                  currBannerGridView.setSelection(0);
                  return true;
              }
              tabView.setFocusable(true);
              tabView.requestFocus();
              return true;
          }
          // Up from a grid lands on its own tab: child 0, 1 or 2, matching the order in onCreate.
          if(homeRecGridView.hasFocus()){
              homeRecGridView.setFocusable(false);
              tabLinearLayout.getChildAt(0).setFocusable(true);
              tabLinearLayout.getChildAt(0).requestFocus();
              return true;
          }
          if(homeHotGridView.hasFocus()){
              homeHotGridView.setFocusable(false);
              tabLinearLayout.getChildAt(1).setFocusable(true);
              tabLinearLayout.getChildAt(1).requestFocus();
              return true;
          }
          if(homeUpdataGridView.hasFocus()){
              homeUpdataGridView.setFocusable(false);
              tabLinearLayout.getChildAt(2).setFocusable(true);
              tabLinearLayout.getChildAt(2).requestFocus();
              return true;
          }
          break;
      }
      case KeyEvent.KEYCODE_DPAD_DOWN: {
          LogUtil.e(TAG,"home activity is run onkeydown -----------");
          GridView currBannerGridView =(GridView)homeBannerGridView.getCurrentContentView();
          // Down from the banner hands focus to the tab host.
          if(currBannerGridView != null && currBannerGridView.hasFocus()){
              currBannerGridView.setFocusable(false);
              homeTab.setFocusable(true);
            	homeTab.requestFocus();
              return true;
            }
          if(tabLinearLayout.hasFocus()){
              // Down from the tab row goes to the grid of the current tab with its first cell
              // selected: tab 0 recommended, 1 hot, 2 update.
              if(homeTab.getCurrentTab() ==0){
            	  LogUtil.e(TAG,"tabWidget has focus  ------------");
                  tabLinearLayout.setFocusable(false);
                  homeRecGridView.setFocusable(true);
                  homeRecGridView.requestFocus();
                  homeRecGridView.setSelection(0);
                  return true;
              }else if(homeTab.getCurrentTab() ==1){
                  tabLinearLayout.setFocusable(false);
                  homeHotGridView.setFocusable(true);
                  homeHotGridView.requestFocus();
                  homeHotGridView.setSelection(0);
                  return true;
              }else if(homeTab.getCurrentTab() ==2){
                  tabLinearLayout.setFocusable(false);
                  homeUpdataGridView.setFocusable(true);
                  homeUpdataGridView.requestFocus();
                  homeUpdataGridView.setSelection(0);
                  return true;
              }
          }
          break;
      }
      // Right on the last cell of a banner page (position 2) moves to the next page. When the
      // adapter's current page is not 2 and no page change is running, the selected cell's text
      // background is first set to trans_window. For example, with focus on cell 2 of the first
      // page, that text is reset and next() swaps in the second page.
      case KeyEvent.KEYCODE_DPAD_RIGHT: {
          LogUtil.e(TAG,"KeyEvent.KEYCODE_DPAD_RIGHT is right----------");
          GridView currBannerGridView =(GridView)homeBannerGridView.getCurrentContentView();
          if(currBannerGridView != null && currBannerGridView.hasFocus() &&(mposition==2)){
                if(bannerAdapter.getCurrentPage()!=2){
                  if (!(homeBannerGridView.isReplaceing())) {
                      View currentView =currBannerGridView.getSelectedView();
                      View bv = currentView.findViewById(R.id.homebannertext);
                      bv.setBackgroundResource(R.drawable.trans_window);
                  }
                }
                homeBannerGridView.next();
               return true;
            }
          break;
      }
      // Mirror of Right: Left on the first cell (position 0) moves to the previous page, resetting
      // the selected cell's text background first when the current page is not 1 and no page
      // change is running.
      case KeyEvent.KEYCODE_DPAD_LEFT: {
          GridView currBannerGridView =(GridView)homeBannerGridView.getCurrentContentView();
          if(currBannerGridView != null && currBannerGridView.hasFocus() &&(mposition==0)){
                if(bannerAdapter.getCurrentPage()!=1){
                  if (!(homeBannerGridView.isReplaceing())) {
                    View currentView =currBannerGridView.getSelectedView();
                    View bv = currentView.findViewById(R.id.homebannertext);
                    bv.setBackgroundResource(R.drawable.trans_window);
                  }
                }
                homeBannerGridView.prev();
               return true;
            }
          break;
      }
      // Consumed only while a banner-opened list is shown: the list slides out to the right, the
      // home content slides in from the left, and focus returns to the banner cell that was
      // selected. Otherwise Back falls through and returns false.
      case KeyEvent.KEYCODE_BACK: {
          GridView currBannerGridView =(GridView)homeBannerGridView.getCurrentContentView();
          LogUtil.e(TAG,"onKeyDown EYCODE_BACK-------- 4");
          if (bannerIsOnclick == true) { // 从列表返回首页时
          	  leftListOutAnimation();
              layoutParentcontent.setVisibility(View.VISIBLE);
              leftAnimation();
        	  bannerIsOnclick =false;
        	  
              if (currBannerGridView != null) {
                  currBannerGridView.setFocusable(true);
                  currBannerGridView.requestFocus();
                  LogUtil.i(TAG, "back is mposition ===" + mposition);
                  // Re-applying the current selection keeps the highlight on the same cell once
                  // focus returns.
                  currBannerGridView.setSelection(currBannerGridView.getSelectedItemPosition());
                }
            return true;
          } 
          break;
      }
      default:
          
          return false;
      }
      
      return false;
      
  }
 
  /**
   * Each grid item plays the click animation first and opens the detail screen only when it ends,
   * looking the app up by the clicked position at that moment. Results come back to
   * onActivityResult with request code 1, which refreshes the grids.
   */
  private void homeGridviewOnitemClick() {
      homeRecGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, final int position,
          long arg3) {
            if(recAdapter!=null){
              AnimationUtil.itemClickAnim(view, new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // position is final so the animation listener can read it after the click
                    // handler has returned.
                    App app = (App)recAdapter.getItem(position);
                  if(app !=null){
                      LogUtil.i(TAG,"app.getAppid()=="+app.getAppid());
                      Intent intent = new Intent(HomeActivity.this, AppDetailActivity.class);
                      intent.putExtra("appid",app.getAppid());
                      startActivityForResult(intent, 1);
                  }
                } 
              });
            }
        }
      });
      
        
        // Same flow as the recommended grid, using the hot list's adapter.
        homeHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> arg0, View view, final int position,
            long arg3) {
           
              if(hotaAdapter!=null){
                AnimationUtil.itemClickAnim(view, new Animation.AnimationListener() {
                  
                  @Override
                  public void onAnimationStart(Animation animation) {
                  }
                  
                  @Override
                  public void onAnimationRepeat(Animation animation) {
                  }
                  
                  @Override
                  public void onAnimationEnd(Animation animation) {
                       App app = (App)hotaAdapter.getItem(position);
                    if(app !=null){
                      LogUtil.i(TAG,"app.getAppid()=="+app.getAppid());
                        Intent intent = new Intent(HomeActivity.this, AppDetailActivity.class);
                        intent.putExtra("appid", app.getAppid());
                        startActivityForResult(intent, 1);
                    }
                  }
                  
                  
                });
                
                
              }
          }
        });
        
        // Same flow again, for the update grid and its adapter.
        homeUpdataGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> arg0, View view, final int position,
            long arg3) {
              if(updataAdapter!= null){
                AnimationUtil.itemClickAnim(view, new Animation.AnimationListener() {
                  
                  @Override
                  public void onAnimationStart(Animation animation) {
                  }
                  
                  @Override
                  public void onAnimationRepeat(Animation animation) {
                  }
                  
                  @Override
                  public void onAnimationEnd(Animation animation) {
                       App app = (App)updataAdapter.getItem(position);
                    if(app !=null){
                      LogUtil.i(TAG,"app.getAppid()=="+app.getAppid());
                        Intent intent = new Intent(HomeActivity.this, AppDetailActivity.class);
                        intent.putExtra("appid", app.getAppid());
                        startActivityForResult(intent, 1);
                    }
                  }
                 
                });
              }
          }
        });
    }
    
   
    /**
     * Receives clicks from the two arrow images; the switch has only a default branch.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch (id) {
            default:
            	break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**进入列表
     * @param classId 分类ID
     * @param className 分类名*/
    private void startActivityView(String classId,String className){
    	  // Starts the category list as an embedded child activity under the id AppListActivity
    	  // and shows its decor view in layoutParent in place of the home content. That id is what
    	  // leftListOutAnimation, onReload and showBanner later destroy.
    	  Intent essenceIntent = new Intent(this, AppCategoryListActivity.class);
          essenceIntent.putExtra("categoryTag",5);
          essenceIntent.putExtra("classid",classId);
          essenceIntent.putExtra("className",className);
          essenceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            view =getLocalActivityManager()
            		.startActivity("AppListActivity",essenceIntent).getDecorView();
            HuanTabActivity huanTabActivity=(HuanTabActivity) (getLocalActivityManager().getActivity("AppListActivity"));
            if(huanTabActivity!=null){
                // Passes this screen's tabView on to the child activity.
                huanTabActivity.setTabView(tabView);
            }
            
            layoutParent.removeAllViews();
            layoutParentcontent.setVisibility(View.GONE);
            layoutParent.addView(view);
            leftListinAnimation();
            // The list activity gets mHandler, so it can send message 50 to close itself and
            // return to the banner.
            AppCategoryListActivity.setFlagHandler(mHandler);
            layoutParent.setVisibility(View.VISIBLE);
    }
    
    /**首页内容从左侧移入的动画*/
    private void leftAnimation(){
    	// Slides the home content in from one content width to the left; for a 1280 px wide layout
    	// it starts at x = -1280 and reaches 0 in 1.2 s.
    	TranslateAnimation slideLeftIn = new TranslateAnimation(layoutParentcontent.getWidth()*-1, 0, 0, 0);
      	slideLeftIn.setDuration(1200);
      	 if(layoutParentcontent != null){
        	  layoutParentcontent.startAnimation(slideLeftIn);
          }
    }
    
    /**
     * 向左移走的动画
     */
    private void leftOutAnimation() {
          // Slides the home content from 0 to minus its width over 1.2 s; no fill-after is set, so
          // the final state comes from the visibility changes in startActivityView.
          TranslateAnimation slideleftOut = new TranslateAnimation(0, layoutParentcontent.getWidth()*-1, 0, 0);
          slideleftOut.setDuration(1200);
          if(layoutParentcontent != null){
        	  layoutParentcontent.startAnimation(slideleftOut);
          }
      }
  
    
    /**
     * 向左进的动画
     */
    private void leftListinAnimation() {
      LogUtil.e(TAG, "进入列表区的动画效果=============");
       LogUtil.e(TAG, "layoutParent.getWidth() ----------"+ layoutParentcontent.getWidth());
       // The list frame enters from one content width to the right and ends at x = 0.
       TranslateAnimation slideLeftIn = new TranslateAnimation(layoutParentcontent.getWidth(), 0, 0, 0);
          slideLeftIn.setDuration(1200);
          if(layoutParent != null){
        	  layoutParent.startAnimation(slideLeftIn);
          }
      }
    
    
    /**
     * 列表区向右退出的动画
     */
    private void leftListOutAnimation() {
      LogUtil.e(TAG, "退出列表区的动画效果=============");
           // Slides the list frame out to the right. Only when the slide ends is the frame hidden
           // and emptied and the child activity destroyed with finish set to true, so teardown
           // waits the full 1200 ms.
           TranslateAnimation slideLeftIn = new TranslateAnimation(0, layoutParentcontent.getWidth(), 0, 0);
              slideLeftIn.setAnimationListener(new Animation.AnimationListener(){

                  @Override
                  public void onAnimationStart(Animation animation) {
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation) {
                  }

                  @Override
                  public void onAnimationEnd(Animation animation) {
                    layoutParent.setVisibility(View.GONE);
                    layoutParent.removeAllViews();
                    getLocalActivityManager().destroyActivity("AppListActivity", true);
                    
                  }
                  
              });
              slideLeftIn.setDuration(1200);
              if(layoutParent != null){
                  layoutParent.startAnimation(slideLeftIn);
              }
          }
      
    
    
    /**返回执行的操作*/
    @Override
    public void  onReload(){
    	// Switches back to the home content at once, without animation, and destroys the embedded
    	// list, then lets the base class reload.
    	if(layoutParentcontent!=null&&layoutParent!=null){
    		 LogUtil.i(TAG, "onReload...");
    	    layoutParentcontent.setVisibility(View.VISIBLE);
    		layoutParent.setVisibility(View.GONE);
            layoutParent.removeAllViews();
            getLocalActivityManager().destroyActivity("AppListActivity", true);
    	}
    	super.onReload();
    }
    
    /**
     * Places the initial focus: on the banner's first cell when the home content is visible and
     * banners exist, otherwise on the tab host. When the embedded list is visible instead, the
     * call is passed on to that child.
     */
    @Override
    public void onInitFocus(){
    	if(layoutParentcontent.isShown()){
    	    LogUtil.i(TAG,"homeactivity is run founs is banner======");	
    		 GridView currBannerGridView =(GridView)homeBannerGridView.getCurrentContentView();
    		 if(currBannerGridView != null &&homeBannerlList.size()>0){
    		     LogUtil.i(TAG,"home banner currentGridView is not null");		 
    			 currBannerGridView.requestFocus();
                 currBannerGridView.setSelection(0);
    		 }else{
    		     homeTab.requestFocus();
    		 }
    	}else if(layoutParent.isShown()){
    		LogUtil.i(TAG,"homeactivity is run founs is applist======");
    		HuanTabActivity ListActivity = (HuanTabActivity) (getLocalActivityManager().getActivity("AppListActivity"));
            if(ListActivity!=null){
                ListActivity.onInitFocus();
            }
    	}
    }
    
    
    /*=============================  处理安装、卸载、留用等广播消息  ===================================*/
    private boolean isRegisterReceiver = false;
    private IntentFilter myInstallFilter;
    private IntentFilter myUninstallFilter;
    private IntentFilter myUpgradeFilter;
    private InstallReceiver myInstallReceiver;
    private UninstallReceiver myUninstallReceiver;
    private UpgradeReceiver myUpgradeReceiver;

    /**
     * Creates the three receivers and filters once, from onCreate; they are registered only in
     * onResume, which runs after onCreate.
     */
    private void creadBroadcastReceiverInfo() {
        LogUtil.i(TAG, "creadBroadcastReceiverInfo...");
        // 创建应用安装广播接收器，并设置接收广播
        myInstallReceiver = new InstallReceiver();
        myInstallFilter = new IntentFilter();
        myInstallFilter.addAction("com.lorvirel.install.Broadcast.INSTALL");
        
        // 创建应用卸载广播接收器，并设置接收广播
        myUninstallReceiver = new UninstallReceiver();
        myUninstallFilter = new IntentFilter();
        myUninstallFilter.addAction("com.lorvirel.install.Broadcast.UNINSTALL");
        
        // 创建应用升级广播接收器，并设置接收广播
        myUpgradeReceiver = new UpgradeReceiver();
        myUpgradeFilter = new IntentFilter();
        myUpgradeFilter.addAction("com.lorvirel.install.Broadcast.APPUPGRADE");
    }
    
    /** 注册广播接收器. */
    private void registerBroadcastReceivers() {
        LogUtil.i(TAG, "Register Broadcast Receivers...");
        // isRegisterReceiver keeps registering and unregistering paired, so onPause followed by
        // onDestroy does not unregister twice, and onResume does not register twice.
        if (isRegisterReceiver == false) {
            if (myUninstallReceiver != null && myUninstallFilter != null) {
                registerReceiver(myInstallReceiver, myInstallFilter);
            }
            if (myUninstallReceiver != null && myUninstallFilter != null) {
                registerReceiver(myUninstallReceiver, myUninstallFilter);
            }
            if (myUpgradeReceiver != null && myUpgradeFilter != null) {
                registerReceiver(myUpgradeReceiver, myUpgradeFilter);
            }

            isRegisterReceiver = true;
        }
    }
    
    /** 注销广播接收器. */
    private void unregisterBroadcastReceivers() {
        LogUtil.i(TAG, "Unregister Broadcast Receivers...");
        if (isRegisterReceiver == true) {
            if (myInstallReceiver != null) {
                unregisterReceiver(myInstallReceiver);
            }
            if (myUninstallReceiver != null) {
                unregisterReceiver(myUninstallReceiver);
            }
            if (myUpgradeReceiver != null) {
                unregisterReceiver(myUpgradeReceiver);
            }

            isRegisterReceiver = false;
        }
    }

    /**
     * 刷新页面，供处理安装、卸载、留用等广播消息后，用来更新界面数据
     */
    private void refreshPageList() {
    	// Rebinds each non-empty grid to its adapter and notifies it so the items are redrawn
    	// after install, uninstall or upgrade broadcasts and on return from a detail screen. Grids
    	// whose list is still empty, for example before the first parse, are skipped.
    	if (recAdapter != null && homeRecGridView != null && homeRecList.size()>0) {
    		LogUtil.i(TAG, "Refreshing Page List..." );
    		if(recAdapter != null){
    			homeRecGridView.setAdapter(recAdapter);
    			recAdapter.notifyDataSetChanged();
    		}
    	}
    	if (hotaAdapter != null && homeHotGridView != null && homeHotList.size()>0) {
    		LogUtil.i(TAG, "Refreshing Page List..." );
    		if(hotaAdapter != null){
    			homeHotGridView.setAdapter(hotaAdapter);
    			hotaAdapter.notifyDataSetChanged();
    		}
    	}
    	if (updataAdapter != null && homeUpdataGridView != null && homeUpdataList.size()>0) {
    		LogUtil.i(TAG, "Refreshing Page List..." );
    		if(updataAdapter != null){
    			homeUpdataGridView.setAdapter(updataAdapter);
    			updataAdapter.notifyDataSetChanged();
    		}
    	}
    }

    /** 用于接收安装结果的广播. */
    class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "InstallReceiver...onReceive..");
            // result defaults to 1, so a broadcast without that extra is ignored; only 0 refreshes
            // the grids.
            int result = intent.getIntExtra("result", 1);
            
            // 刷新页面
            if (result == 0) {
            	refreshPageList();
            }
        }
    }   
    
    /** 用于接收卸载和留用结果的广播. */
    class UninstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "UninstallReceiver...onReceive..");
            // Same rule as installs: only an explicit result of 0 refreshes.
            int result = intent.getIntExtra("result", 1);
            
            // 刷新页面
            if (result == 0) {
            	refreshPageList();
            }
        }
    }    
    
    /** 用于接收版本升级的广播. */
    class UpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "UpgradeReceiver...onReceive..");
            
            // 刷新页面
            if (intent.getAction().equalsIgnoreCase("com.lorvirel.install.Broadcast.APPUPGRADE")) {
            	refreshPageList();
            }
        }
    }
    
    /**
     * Any return from a started screen refreshes the grids, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	LogUtil.i(TAG, "onActivityResult...");
        // 刷新页面
        refreshPageList();
    }

	/**
	 * The listener is set only on homeBannerGridView, so the id check matches only it. When the
	 * banner gains focus it becomes focusable in touch mode and takes focus from touch; losing
	 * focus does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	    LogUtil.i(TAG,"onFocusChange is runing --------");
        int id=v.getId();
        if (id == homeBannerGridView.getId()) {
            //设置首页listview焦点不出现轮询set selector 
            if (homeBannerGridView.hasFocus()) {
                LogUtil.i(TAG,"scroller onFocusChange is ---------");
                homeBannerGridView.setFocusableInTouchMode(true);
                homeBannerGridView.requestFocusFromTouch();
            }
        }
		
	}
	/**
	 * Closes the embedded list immediately, without the slide used by Back, and returns focus to
	 * the selected banner cell; it runs for handler message 50.
	 */
	private void showBanner() {
	      GridView currBannerGridView =(GridView)homeBannerGridView.getCurrentContentView();
		  layoutParent.setVisibility(View.GONE);
		  layoutParent.removeAllViews();
          getLocalActivityManager().destroyActivity("AppListActivity", true);
		  layoutParentcontent.setVisibility(View.VISIBLE);
	      bannerIsOnclick = false;
	      if (currBannerGridView != null) {
	          currBannerGridView.setFocusable(true);
	          currBannerGridView.requestFocus();
	          LogUtil.i(TAG, "back is mposition ===" + mposition);
	          currBannerGridView.setSelection(currBannerGridView.getSelectedItemPosition());
	        }
	}
	
}
