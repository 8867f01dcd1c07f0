/*
 * Runs as a started, unbound service whose creation registers receivers for package installs and
 * removals, connectivity changes, upgrade notices and requests from other apps, then starts
 * HuanAppDownloadService. On each connectivity change with network available, requestParam checks
 * a stored date and a flag on the application object and may post message 36 with a 500 ms delay,
 * whose handler asks GetParamsManger for parameters. Intents from other apps go to
 * ThirdPartyAppManager, and onDestroy unregisters the receivers and calls the parameter manager's
 * onDestroy.
 */
package com.lorvirel.appstore.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.receiver.PackageInstallReceiver;
import com.lorvirel.appstore.receiver.PackageUnInstallReceiver;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;

public class BootService extends Service {
	private       final     String                                      TAG    =    "BootService";
	private       PackageInstallReceiver  receiverSys;               //系统安装监听
	private       PackageInstallReceiver  receiver;                  //系统安装监听无data的广播
	private       PackageUnInstallReceiver receiverUninstallSys;          // 卸载监听
	private NetStateListener mNetStateListener;       //网络监听
	private SharedPreferences sharedPreferences;
	private ThirdPartyAppManager   thirdAppManager;      //第三方应用的数据管理
	private GetParamsManger getParamsManger;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
  
    @Override
    public void onCreate() {
    	//添加广播
        receiverSys = new PackageInstallReceiver(this);
        receiver = new PackageInstallReceiver(this);
        receiverUninstallSys = new PackageUnInstallReceiver();
        // Each of the two instances needs its own registration, and onDestroy unregisters both.
        registerReceiver(receiverSys, receiverSys.getIntentFilter("package"));
        registerReceiver(receiver, receiver.getIntentFilter(null));
        IntentFilter filter = new IntentFilter("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED");
        filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED.FAIL");
        filter.addDataScheme("package");
        // Only senders holding Constants.IntentAction.BROADCAST_PERMISSION can deliver the removed
        // and removal-failed actions to this receiver.
        registerReceiver(receiverUninstallSys, filter, Constants.IntentAction.BROADCAST_PERMISSION, null);
        
        registerNetStateListener();  //注册网络监听
        thirdAppManager = new ThirdPartyAppManager(this);
        
        getParamsManger = GetParamsManger.getInstance(AppStoreApplication.getInstance().getApplicationContext());
        
        registerPostUpgradeReceiver(this);
    
        registerThirdAppReceiver();
        
        // Started rather than bound, so AppUpgradeManager can later bind to a service that is
        // already running.
        startService(new Intent(BootService.this, HuanAppDownloadService.class));
    }
    
    private void    registerNetStateListener(){
    	Logger.i(TAG, "BootService registerNetStateListener...");
		mNetStateListener = new NetStateListener();
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetStateListener, netFilter);
    }
    
    private class   NetStateListener   extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
	  	Logger.i(TAG, "BootService NetStateListener...");
        // With no network, the failure text is shown through MsgUtil instead of requesting.
        if (AppUtil.isNetworkAvailable(context)) {
        	Logger.i(TAG, "BootService NetStateListener...isNetworkAvailable...");
        	requestParam();
        } else {
           MsgUtil.getInstance().showToast(getString(R.string.app_store_network_fail),
					5000L, 1);
       }
		}	
    }
    
    private void  requestParam(){
    	try {
			sharedPreferences = getSharedPreferences("channel", MODE_PRIVATE);
			String loaclTime = sharedPreferences.getString("key_boot_time", "0");
			String cutTime = AppUtil.getCurDate();
			// Skips the request when the date saved under key_boot_time equals
			// AppUtil.getCurDate(); this method reads that key but never writes it.
			if(cutTime.equals(loaclTime)){
				Logger.i(TAG, "BootService time is same...");
				return ;
			}
			int  isrequestParam  = AppStoreApplication.getInstance().isrequestParam;
			Logger.i(TAG, "isrequestParam is "+isrequestParam);
			// The fetch is queued only when isrequestParam on the application object is 1; any
			// exception is printed and the request skipped.
			if(isrequestParam==1){
				sendMsg(36);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void  sendMsg(int requestcode){
    	Logger.i(TAG, "BootService sendMsg..."+requestcode);
    	// Because of the 500 ms delay, a burst of connectivity broadcasts queues several messages,
    	// and each one calls requestParams.
    	handler.sendEmptyMessageDelayed(requestcode, 500);
    }
    
    /**
     * Created with the looper of the thread building the service, so requestParams runs on that
     * thread.
     */
    Handler      handler     =   new  Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case  36:
				Log.i(TAG, "开机或进商店执行配置接口....");
				getParamsManger.requestParams();
				break;
			default:
				break;
			}
    	}
    };
    

    @Override
    public void onDestroy() {
    	// Undoes onCreate's registrations; only thirdAppReceive is null-checked, since
    	// registerThirdAppReceiver assigns it.
    	unregisterReceiver(receiverSys);
        unregisterReceiver(receiver);
        unregisterReceiver(receiverUninstallSys);
        unregisterReceiver(mNetStateListener);
        unregisterReceiver(PostUpgradeReceiver);
        if(getParamsManger!=null){
        getParamsManger.onDestroy();
        }
        if(thirdAppReceive!=null){
        unregisterReceiver(thirdAppReceive);
        }
    }
    
    /**
     * Registered for the upgradeapps action, but onReceive does nothing with what arrives.
     */
    private       BroadcastReceiver     PostUpgradeReceiver  =   new  BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	private   void  registerPostUpgradeReceiver(Context mContext){
		IntentFilter    intentFilter   =  new  IntentFilter();
		intentFilter.addAction("com.lorvirel.appstore.upgradeapps");
		mContext.registerReceiver(PostUpgradeReceiver, intentFilter);
	}
	
	private   ThirdAppReceive    thirdAppReceive;
	/**
	 * Every one of the three actions is passed unchanged to ThirdPartyAppManager.AcceptAction.
	 */
	private void  registerThirdAppReceiver(){
		thirdAppReceive = new ThirdAppReceive();
		IntentFilter  intentFilter = new  IntentFilter();
		intentFilter.addAction("com.tcl.appmarket.GET_CAN_UPDATE_APP");
		intentFilter.addAction("android.intent.action.APPSTORE_INSTALL_APK");
		intentFilter.addAction("com.lorvirel.packageinstaller.UninstallerService");
		registerReceiver(thirdAppReceive, intentFilter);
	}
	
 	class   ThirdAppReceive   extends         BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			thirdAppManager.AcceptAction(intent);
		}
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Passes START_REDELIVER_INTENT to the base class in place of the incoming flags.
		return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
						  //当服务被意外杀死的时候，要拉起来，并且需要把Intent传入
	}
    
}
