/*
 * Unbound background service that registers four broadcast receivers when it is created:
 * connectivity changes, system package add, remove and change events, custom install and uninstall
 * actions, and requests for the favorites list. When the network comes up, a delayed handler
 * message makes AppControlManager issue its control request. A favorites request starts an
 * AppNetComThread that reports back through the same handler: code 31 parses the reply and code 0
 * fails it. Success and failure are both answered with a JSON string on one response broadcast.
 * onDestroy unregisters the receivers and tears down the install services and download managers.
 */
package com.lorvirel.appstore.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lorvirel.appstore.control.HuanDownloadManagerControl;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.entity.AppCount;
import com.lorvirel.appstore.entity.Productinfos;
import com.lorvirel.appstore.entity.RequestFavorite;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.portal.AppNetComThread;
import com.lorvirel.appstore.portal.AppXMLParse;
import com.lorvirel.appstore.receiver.APKPackageReceiver;
import com.lorvirel.appstore.ui.AppControlManager;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppControlService extends Service{

	private final static String TAG = "AppControlService";
	
	/**
	 * Handler code for the control request; the handler also treats codes 31 and 0 as the
	 * favorites thread's outcome.
	 */
	private final static int CONTROL_REQUEST = 100;
	
	/**
	 * Holds only the most recent favorites thread. parseAppListFavourite reads its result, so a
	 * newer request replaces the thread whose reply gets parsed.
	 */
	private AppNetComThread loadThreadList;

	private AppControlManager controlManager;

	private AppInfoManage appInfoManage = null;

	private NetStateListener mNetStateListener;

	private APKPackageReceiver systemPackageReceiver;

	/**
	 * A second, separate instance, so the custom install actions have their own registration to
	 * undo.
	 */
	private APKPackageReceiver huanInstallerReceiver;

	private RequestFavoriteListener favoriteListener;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can start this service but never bind to it.
		return null;
	}
	
	/**
	 * Created without a Looper, so it uses the creating thread's looper, and every case runs on
	 * that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
			case CONTROL_REQUEST :	
				controlManager.appControlInterfaceRequest();
				break;
            case 31:
                parseAppListFavourite();
                break;
            case 0:
                LogUtil.i(TAG,"请求收藏接口失败!");
                requestFavoriteFail();
                break;
			default:
				break;
			}
		}
		
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e(TAG,"AppControlService is oncreate");

		// appInfoManage must exist first because AppControlManager receives it.
		appInfoManage = AppInfoManageImpl.getInstance(this);
		controlManager = new AppControlManager(this,appInfoManage);
		
		registerNetStateListener();
		registerSystemPackageReceiver();
		registerHuanPackageReceiver();
		registerHuanFavoriteReceiver();
	}

	private void registerNetStateListener() {
		LogUtil.i(TAG,"AppControlService registerNetStateListener...");
		mNetStateListener = new NetStateListener();
		IntentFilter netFilter = new IntentFilter();
		// CONNECTIVITY_ACTION fires on both connect and disconnect, so NetStateListener checks
		// availability itself.
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetStateListener, netFilter);
	}

	private void registerHuanPackageReceiver()
	{
		LogUtil.w("myPackageInstallerReceiver", "register Receiver");
		huanInstallerReceiver = new APKPackageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorvirel.install.Broadcast.INSTALL");
        filter.addAction("com.lorvirel.install.Broadcast.UNINSTALL");
        registerReceiver(huanInstallerReceiver, filter);
	}
	
	private void registerSystemPackageReceiver(){
		LogUtil.w("APKPackageReceiver", "register APKPackageReceiver");
		systemPackageReceiver = new APKPackageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addAction("android.intent.action.PACKAGE_CHANGED");
		// Package broadcasts carry a "package:" data URI, and without this scheme the filter would
		// not match them.
		filter.addDataScheme("package");
		registerReceiver(systemPackageReceiver, filter);
	}
	
	private void registerHuanFavoriteReceiver(){
		LogUtil.w("myPackageInstallerReceiver", "register Receiver");
		favoriteListener = new RequestFavoriteListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorvirel.appstore.request.FAVORITE");
        registerReceiver(favoriteListener,filter);
	}
	
	private class RequestFavoriteListener extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "AppControlService RequestFavoriteListener...");
            listFavourite();
		}
		
	}

	private class NetStateListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG,"AppControlService NetStateListener...");
			// Only a change that leaves the network available triggers a request; losing the
			// network is ignored.
			if (AppUtil.isNetworkAvailable(context)) {
				LogUtil.i(TAG,"AppControlService NetStateListener...isNetworkAvailable...");
				sendMsg(CONTROL_REQUEST);
			}

		}
	}

	private void sendMsg(int requestcode) {
		LogUtil.i(TAG,"AppControlService sendMsg..." + requestcode);
		// Each call queues its own message 500 ms later. Several quick connectivity broadcasts
		// therefore produce several control requests, with no merging.
		mHandler.sendEmptyMessageDelayed(requestcode, 500);
	}

    public void listFavourite(){
        LogUtil.e(TAG, "listFavourite is start");
        if (AppUtil.isNetworkAvailable(this)) {
            ContentValues values = new ContentValues();
            int offset=1;
            // Sent as the request's "start" and "count" parameters, 1 and 0.
            values.put("start",offset);
            int count=0;
            values.put("count", count);
            loadThreadList = new AppNetComThread(mHandler);
            // Command index 8 and the values go to a thread built with mHandler, so the result
            // arrives as message 31 or 0.
            loadThreadList.setCmdIndex(8);
            loadThreadList.setContentValues(values);
            loadThreadList.start();
        } else {
            LogUtil.i(TAG, "请求收藏失败!");
            // Without a network the requester still gets a reply, the failure broadcast, at once.
            requestFavoriteFail();
        }
    }

    private void parseAppListFavourite(){
        String returnString = loadThreadList.getRetnString();
        List<App> appList = new ArrayList<App>();
        AppCount appCount = new AppCount();
        // The parser fills appList and appCount in place and returns whether the reply could be
        // read.
        boolean ret = AppXMLParse.parseGetFavoriteInfosXML(returnString, appList,appCount);
        if (ret) {
            LogUtil.i(TAG, "同步服务器成功，appList.size=" + appList.size());

            requestFavoriteScuess(appList);
        }else{
            //同步清单List信息失败
            LogUtil.i(TAG, "解析收藏失败!");
            requestFavoriteFail();
        }
    }

    private void requestFavoriteScuess(List<App> list){
        // A null list is answered like any other failure.
        if(list==null){
            requestFavoriteFail();
            return;
        }
        List<Productinfos> productList = new ArrayList<Productinfos>();
        // Each App becomes one Productinfos with product id "0" and its icon used as both icon and
        // midicon. Params are pipe-separated key:value pairs; for example, appid 42 ends the
        // string with "|appid:42".
        for(App app:list){
            Productinfos productinfos = new Productinfos();
            productinfos.setProductname(app.getTitle());
            productinfos.setProductid("0");
            productinfos.setIcon(app.getIcon());
            productinfos.setMidicon(app.getIcon());
            productinfos.setParams("clientpkgname:com.lorvirel.appstore|action:huan.appstore.action.DETAILS" + "|appid:" + app.getAppid());
            productList.add(productinfos);
        }
        RequestFavorite requestFavorite = new RequestFavorite();
        // Note "0" with state "成功" marks success, while the failure reply uses "1" and "失败"; both
        // use template "1".
        requestFavorite.setNote("0");
        requestFavorite.setState("成功");
        requestFavorite.setTemplate("1");
        requestFavorite.setProductinfos(productList);
        String sendString = JSON.toJSONString(requestFavorite);
        LogUtil.i(TAG, "sendString is " + sendString);
        Intent intent = new Intent("com.lorvirel.appstore.response.FAVORITE");
        intent.putExtra("favorite",sendString);
        // Sent through the application context, so every receiver registered for this action gets
        // the JSON in the "favorite" extra.
        getApplicationContext().sendBroadcast(intent);
        LogUtil.i(TAG, "send success response favorite broadcast!");
    }

    private void requestFavoriteFail(){
        // No product list is set, so the failure JSON carries no productinfos entries.
        RequestFavorite requestFavorite = new RequestFavorite();
        requestFavorite.setNote("1");
        requestFavorite.setState("失败");
        requestFavorite.setTemplate("1");
        String sendString = JSON.toJSONString(requestFavorite);
        LogUtil.i(TAG, "sendString is " + sendString);
        Intent intent = new Intent("com.lorvirel.appstore.response.FAVORITE");
        intent.putExtra("favorite",sendString);
        getApplicationContext().sendBroadcast(intent);
        LogUtil.i(TAG, "send fail response favorite broadcast!");
    }
    
    /**
     * No-argument helper; the one-argument calls inside it resolve to Context.unregisterReceiver.
     * The null checks cover fields that are only assigned in onCreate.
     */
    private void unregisterReceiver(){
		LogUtil.w("APKPackageReceiver", "unregister APKPackageReceiver");
	    if(systemPackageReceiver!=null){
	    	unregisterReceiver(systemPackageReceiver);
	    }
	    if(huanInstallerReceiver!=null){
	    	unregisterReceiver(huanInstallerReceiver);
	    }
	    if(favoriteListener!=null){
            unregisterReceiver(favoriteListener);
        }
	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG,"AppControlService onDestroy...");
		// The connectivity listener is unregistered here, outside the helper, which handles the
		// other three receivers.
		unregisterReceiver(mNetStateListener);
		//调用卸载的UnbindService
		AppInstallService.unBindInstallService();
		AppInstallService.unBindUninstallService();
		HuanDownloadManager.getIns().destory();
		HuanDownloadManagerControl.getIns().destory();
		// Receivers are removed only after the install services and download managers are torn
		// down, and super.onDestroy runs last.
		unregisterReceiver();
		super.onDestroy();
	}

}
