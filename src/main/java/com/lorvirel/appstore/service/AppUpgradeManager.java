/*
 * Keeps a database list of available app upgrades in step with a portal server and drives the two
 * download managers of the download service. The constructor binds HuanAppDownloadService, and its
 * connection callback fills the default and forced managers, so the download calls skip their work
 * until binding completes. getUpgradeApps sends installed package versions in a PortalNetThread
 * whose reply comes back to the main-looper handler. dealJsonData parses that reply, and on a
 * worker thread hasNewUpgradeApps reconciles the database and posts follow-up messages back for
 * cleanup, type changes and the store's self-upgrade prompt. Queries repeat every twelve hours or
 * at a caller-given interval.
 */
package com.lorvirel.appstore.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.download.impl.APKUpgradeLoaderCompel;
import com.lorvirel.appstore.download.impl.APKUpgradeLoaderDefault;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.UpgradeAppResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalCmdTransfer;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.view.AppStorePrompt;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description 更新管理类，添加双重保护即handler发送messeage的重载数据加上定时重复更新
 */
public class AppUpgradeManager implements Runnable{

	private static final String   TAG   =   "AppUpgradeManager";
	private Context context;
	private HuanAppDownloadService   localService;
	private DownloadManager   downloadManager;
	private DownloadManager   compelupgradedm;
	/**
	 * Set true only by onServiceConnected; unBindService checks it so that unbinding is attempted
	 * only after a connection was seen.
	 */
	private boolean isConnection     =  false;
	private Handler handler;           //处理程序
	/**
	 * Taken as seconds by run(), which multiplies it by 1000 for postDelayed; null or non-positive
	 * ends the cycle after one run.
	 */
	private Integer timelength;        //请求时间刷新时间
	private PortalNetThread   netComThread;   //网络请求
	private AppStoreDBManagerImpl appStoreDBManager;   //数据库操作

	public interface CallBack {
		public void callBack(int state);
	}
	
	public AppUpgradeManager(Context context){
		this.context=context;
		appStoreDBManager = AppStoreDBManagerImpl.getInstance(context);
		// Built on the main looper, so every case below runs on the UI thread, including the
		// database deletes in synUpdateApp and the prompt shown in case 39.
		handler = new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Case 10 carries the finished PortalNetThread in msg.obj; 18 starts a new query;
				// 37, 38 and 39 are posted through sendMessage.
				case 10:
					dealJsonData((PortalNetThread) msg.obj);
					break;
				case 18:
					getUpgradeApps();
					break;	
				case 37:
					List<String> obj = (List<String>)  msg.obj;
					synUpdateApp(obj);
					break;
				case 38:
					App app = (App)  msg.obj;
					updataDbApp(app);
					break;
				case 39:
					App apptest = (App)  msg.obj;
					APPStoreUpgradeToast(AppStoreApplication.getInstance().getApplicationContext(),apptest);
					break;
				default:
					break;
				}
			}
		};
		
		// Binding is asynchronous; both managers stay null until onServiceConnected, which is why
		// every use checks them for null.
		bindService();
	}
	
	
	/**
	 * 服务连接
	 */
	ServiceConnection   serviceConnection       =     new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.i(TAG, "服务连接");
			isConnection      =     true;
			HuanAppDownloadService.AppDownloadBinder appDownloadBinder  =  (HuanAppDownloadService.AppDownloadBinder)service;
			localService                                                =  appDownloadBinder.instance;
			// The manager fetched with first argument 1 is kept as the forced one and later cast
			// to APKUpgradeLoaderCompel; the one fetched with 0 is cast to
			// APKUpgradeLoaderDefault.
			compelupgradedm = localService.getDownloadManager(1, 200);
			downloadManager = localService.getDownloadManager(0, 200);
		}

		public void onServiceDisconnected(ComponentName name) {
			Logger.e(TAG, name.getClassName() + " 被意外断开");
			isConnection = false;		
		}
	};	
	
	/**
	 * 绑定服务
	 */
	private void bindService(){
		Intent   intent   =  new   Intent(context, HuanAppDownloadService.class);
		if(context != null){
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	
	/**
	 * Queries now and then re-posts the same Runnable every 43200000 ms (12 hours); each call
	 * makes a new Runnable, so two calls give two independent loops.
	 */
	public void heartRequestControlData() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
			    Logger.d(TAG,"upgrade list heartRequestControlData");
				getUpgradeApps();
				handler.postDelayed(this, 43200000L);
			}
		};
		handler.post(runnable);
	}
	
	/**
	 * 心跳更新
	 * @param time
	 */
  	public void heartRequestUpdateData(Integer time) { 
  		// Posting this object runs run(), which drops earlier posts of itself, so repeated calls
  		// restart one cycle at the new interval.
  		timelength=time;
		handler.post(this);
	}
	
	/**
	 * Does nothing offline. Every package from PackageUtil.getAllApps is sent with its versionCode
	 * as text, e.g. 42 becomes "42", and the list is placed in PortalCmdTransfer before start().
	 */
	private void getUpgradeApps() {
		if (AppUtil.isNetworkAvailable(context)) {
			List<PackageInfo> listPackages = PackageUtil.getAllApps(context, false, false);
			List<App> apps = new ArrayList<App>();
			for (int i = 0; i < listPackages.size(); i++) {
				App app = new App();
				app.setApkpkgname(listPackages.get(i).packageName);
				app.setApkvercode(""+ listPackages.get(i).versionCode);
				apps.add(app);
			}
			netComThread = new PortalNetThread(handler);
			netComThread.setCmdIndex(9);
			PortalCmdTransfer.setAppInstalledList(apps);
			netComThread.start();
		}
	}
	
	/**
	 * 只更新自己
	 */
	public void   getUpgradeAppStoreSelf() {
		if (AppUtil.isNetworkAvailable(context)) {
			// Asks only about the store's own package, and only when the database has no upgrade
			// row for it yet; the reply takes the same case 10 path as a full query.
			App app = appStoreDBManager.getUpgradeAppsInfoByPackageName("com.lorvirel.appstore");
			if (app == null) {
				List<App> apps = new ArrayList<App>();
				App appstore = new App();
				appstore.setApkpkgname("com.lorvirel.appstore");
				String versioncode = String.valueOf(PackageUtil.getVersionCode(context,"com.lorvirel.appstore"));
				appstore.setApkvercode(versioncode);
				apps.add(appstore);
				netComThread = new PortalNetThread(handler);
				netComThread.setCmdIndex(9);
				PortalCmdTransfer.setAppInstalledList(apps);
				netComThread.start();
			}
		}
	}
	
   /**
    * 处理返回结果数据
    */
	private void dealJsonData(PortalNetThread netComThread){
		String jsonString = netComThread.getRetnString();
		// Parsing runs on the main looper, while the reconciliation moves to a new Thread and
		// reports back only through handler messages.
		final UpgradeAppResponse res10=JsonParse.parseUpGradeAppResponseJson(jsonString);
		
		new Thread(){
			public void run() {
				if (res10 != null) {
				if(hasNewUpgradeApps(res10.getApp())){
					Log.i(TAG, "send Broadcast.....");
					sendUpgradeAppsChangeBroadcast(context); //发送广播，通知更新
				}
				}
			};
		}.start();
	}
	
	
	
	
	/**
	 * 检测是否有新的应用更新
	 */
	public void  getPostUpgradeApps(){
		if(handler!=null){
			handler.sendEmptyMessage(18);
			}
	}
	
	/**
	 * 查询出APP是否有更新
	 * @param list
	 * @return
	 */
	private boolean   hasNewUpgradeApps(List<App>   list) {
		boolean      hasnew        =     false;
		try {
			
		if(appStoreDBManager ==null){
			appStoreDBManager = AppStoreDBManagerImpl.getInstance(context);
		}
		
		List<App> localDbList = appStoreDBManager.getListUpgradeApps();
		Logger.i(TAG, "localDbList is "+localDbList);
		List<String>   loaclPakageNmae  =  new  ArrayList<String>();
		if(localDbList != null){
			for(App dbApp:localDbList){
				loaclPakageNmae.add(dbApp.getApkpkgname());
			}
			// A null or empty reply clears every stored upgrade and queues cleanup of all their
			// downloads; this branch is reached only when the stored list is not null.
			if(list ==null || list.size()<=0){
				Logger.i(TAG, "list is null....");
				appStoreDBManager.removeallUpgradeApps();
				sendMessage(loaclPakageNmae, 37);
				hasnew = true;
			}
		}
		
		if(list!=null && list.size()>0){
			Logger.i(TAG, "loaclPakageNmae is "+loaclPakageNmae);
			int  size = list.size();
		for(int i=0; i<size; i++){
			App apptest = list.get(i);
			if(loaclPakageNmae.size()>0){
			boolean   flag  =  	loaclPakageNmae.remove(apptest.getApkpkgname());
			Logger.i(TAG, "flag is "+flag);
			}
			Logger.d(TAG, "see apptest=="+apptest.getUpgradetype());
			// The store's own entry with type 100 also posts the prompt via case 39, whether or
			// not it is new.
			if(apptest.getApkpkgname().equals("com.lorvirel.appstore") && apptest.getUpgradetype().intValue()==100){
				Logger.d(TAG, "see apptest=1.1="+apptest.getUpgradetype());
				sendMessage(apptest, 39);
		    }
				App app = appStoreDBManager.getUpgradeAppsInfoByPackageName(apptest.getApkpkgname());
				if(app==null){
					appStoreDBManager.saveUpgradeAppsInfo(apptest);
					hasnew=true;
				}else{
					appStoreDBManager.updateUpgradeApps(apptest);
					// Null-safe comparison of the old and new upgrade type; only a change posts
					// case 38 and counts as news.
					if(!(app.getUpgradetype() == null ? apptest.getUpgradetype() == null : app.getUpgradetype().equals(apptest.getUpgradetype()))){
						sendMessage(apptest, 38);
						hasnew=true;
					}
				}
			}
		// Posted even when empty, in which case synUpdateApp loops over nothing.
		sendMessage(loaclPakageNmae, 37);
		if(loaclPakageNmae.size()>0){
			hasnew = true;
		}
		// Runs after the database matches the server, so the forced downloads use the updated
		// rows.
		compelUpdataApp();
		} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasnew;
	}
	
	
	/**
	 * 发送升级数据变化广播
	 */
	private void sendUpgradeAppsChangeBroadcast(Context mContext) {
		Intent mIntent = new Intent("com.lorvirel.appstore.upgradeappschange");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.sendBroadcast(mIntent);
	}
	
	/**
	 * 升级界面更改，强制升级实现
	 * @param upgradeList
	 */
	public void   compelUpgrade(List<App> upgradeList){
		if(upgradeList!=null && upgradeList.size()!=0){
			Logger.d(TAG, "compel upgrade");
			for(App app:upgradeList){
				DownloadInfo downloadInfo  = new DownloadInfo(app);
				if(compelupgradedm != null){
					compelupgradedm.sync(downloadInfo);
					compelupgradedm.execute(1, downloadInfo, false);
				}
			}
		}
	}
	
	/**
	 * Acts only for the store's own package: posts the prompt through case 39, then runs it on the
	 * forced manager with true, where compelUpgrade passes false.
	 */
	public void  compelUpgradeAppStore(App app){
		if(app== null || !("com.lorvirel.appstore".equals(app.getApkpkgname()))){
			return;
		}
		sendMessage(app, 39);
		DownloadInfo appstoreInfo  = new DownloadInfo(app);
		if(compelupgradedm != null){
			compelupgradedm.sync(appstoreInfo);
			compelupgradedm.execute(1, appstoreInfo, true);
		}
	}
	
	
	/**
	 * 获取数据库升级应用列表
	 * @return
	 */
	public List<App>   getUpgradeListAPPs(){
		// Returns the stored list as it is; when it is null, a server query is queued through case
		// 18, so the caller gets null now.
		if(appStoreDBManager==null){
			appStoreDBManager = AppStoreDBManagerImpl.getInstance(context);
		}
		List<App> upgradeList = appStoreDBManager.getListUpgradeApps();
		if(upgradeList==null){
			if(handler!=null){
			 handler.sendEmptyMessage(18);
			}
		}
		
		return upgradeList;
	} 
	
	/**
	 * 商店自更新提示
	 * @param mContext
	 * @param app
	 */
	public void  APPStoreUpgradeToast(Context mContext,App app) {
		// equals(100) compares the Integer with a boxed 100, so type 100 selects the normal text
		// and any other value the forced text.
		if(app!=null){
			Logger.d(TAG, "see the equal ==="+(app.getUpgradetype().intValue()==100)+"="+app.getUpgradetype().equals(100)+"="+app.getUpgradetype()+"=="+100);
		String   appStoreCompelMess   =   "";
		  if(app.getUpgradetype().equals(100)){
		   appStoreCompelMess   =   mContext.getString(R.string.app_store_upgrade_norml_toast).toString();
	  }else{
	    appStoreCompelMess   =   mContext.getString(R.string.app_store_upgrade_compel_toast).toString();
	  }
		AppStorePrompt appStorePrompt   =   new  AppStorePrompt(mContext,appStoreCompelMess);
		appStorePrompt.show();
		}
	}

	/**
	 * 
	 *@Description 
	 * 服务类销毁时，绑定连接解除
	 */
	public void   unBindService(){
		// Exceptions from unbinding are swallowed, and isConnection is cleared only when
		// unbindService returns.
		try{
		if(isConnection){
			Logger.d(TAG, "unBindService ....");
			context.unbindService(serviceConnection);
			isConnection          =         false;
		 } 
		}catch(Exception  e){
			
		}
	}


	@Override
	public void run() {
		handler.removeCallbacks(this);  //解决了同一任务多次执行的问题。
		
		Logger.d(TAG, "upgrade list heartRequestControlData");
		getUpgradeApps();
		// Example: timelength 300 re-posts after 300000 ms; null or 0 lets the cycle end here.
		if(timelength!=null&&timelength>0){
		handler.postDelayed(this, timelength*1000);
		}
	}
	
	/**
	 * 检测到被卸载的应用
	 * @param loaclPakageNmae
	 */
	private void   synUpdateApp(List<String>  loaclPakageNmae){
		// For each package no longer offered, deletes its row, then cancels it with code 4 in both
		// managers and removes it from each queue, using a DownloadInfo that carries only the
		// package name.
		if(loaclPakageNmae!=null){
		for(String   pkgName:loaclPakageNmae){
			Logger.i(TAG, "sysn  loaclPakageNmae is "+loaclPakageNmae);
			appStoreDBManager.removeUpgradeAppsByPackageName(pkgName);
			DownloadInfo mDownloadInfo = new DownloadInfo();
			mDownloadInfo.setApkpkgname(pkgName);
			if(downloadManager != null){
				downloadManager.execute(4, mDownloadInfo, true);
				((APKUpgradeLoaderDefault)downloadManager).queue.remove(mDownloadInfo);
			}
			if(compelupgradedm != null){
				compelupgradedm.execute(4, mDownloadInfo, true);
				((APKUpgradeLoaderCompel)compelupgradedm).queue.remove(mDownloadInfo);
			}
		}
		}	
	}
	
	/**
	 * apk升级状态的修改
	 * @param apptest
	 */
	private void   updataDbApp(App apptest) {
		// Runs when the stored type changed: a new type 200 removes the package from the default
		// manager's queue, and 100 removes it from the forced one; other values change nothing.
		DownloadInfo downloadInfo  = new  DownloadInfo();
		downloadInfo.setApkpkgname(apptest.getApkpkgname());
		Logger.i(TAG, "apptest.getUpgradetype() is "+apptest.getUpgradetype());
		if(apptest.getUpgradetype().intValue() == 200){
			if(downloadManager != null && downloadManager.has(apptest.getApkpkgname())){
				Logger.i(TAG, "downloadManager has ..... ");
				((APKUpgradeLoaderDefault)downloadManager).queue.remove(downloadInfo);
			}
		}else if(apptest.getUpgradetype().intValue() == 100){
			if(compelupgradedm != null && compelupgradedm.has(apptest.getApkpkgname())){
				((APKUpgradeLoaderCompel)compelupgradedm).queue.remove(downloadInfo);
			}
		}
	}
	
	/**
	 * Takes the store's own entry out of the invisible list so compelUpgrade starts only the rest,
	 * then hands it to compelUpgradeAppStore, which returns early when it stays null. A null list
	 * stops here.
	 */
	private   void  compelUpdataApp() {
		List<App>  mList  = appStoreDBManager.getInVisibleListUpgradeApps();
		App        appstore = null;
		if(mList!=null){
			int  msize  = mList.size();
			for(int i  =0 ;i<msize;i++){
				if(mList.get(i).getApkpkgname().equals("com.lorvirel.appstore")){
				appstore = mList.get(i);
				mList.remove(i);
				break;
				}
			}
		}else{
			return;
		}
		compelUpgrade(mList);
		compelUpgradeAppStore(appstore);
	}
	
   /**
    * Null objects are dropped, so handler cases never get a null obj from here; messages reach the
    * main looper even when sent from the worker thread.
    */
   private void  sendMessage(Object  object,int  what){
	   if(object!=null){
		//改变数据库后进行更新
		Message message = new Message();
		message.obj  = object;
		message.what = what;
		handler.sendMessage(message);
	   }
   }
}
