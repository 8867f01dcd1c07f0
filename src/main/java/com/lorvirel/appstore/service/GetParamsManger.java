/*
 * A process-wide singleton that requests the portal parameter command and applies the reply. On
 * success it records today's date so BootService skips further requests that day. It also starts
 * upgrade polling at the returned interval and refreshes control data when the server's ac_uptime
 * differs from the stored value. The request runs on a PortalNetThread that reports back to this
 * object's handler, and the isRuesting flag blocks a second request while one is pending. On
 * failure both managers still run once with defaults.
 */
package com.lorvirel.appstore.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvirel.appstore.json.entity.ParamResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.AppControlManager;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.UpdateTimeUtil;

public class GetParamsManger {
	
	private  static  final  String    TAG   =   GetParamsManger.class.getSimpleName();
	public   static  GetParamsManger  getParamsManger;
	private  PortalNetThread   netComThread;
	private  boolean             isRuesting   =   false;
	private  Context            context;
	private  Handler             handler;
	private  AppControlManager   controlManager;
	private  AppUpgradeManager   upgradeManager;
	private SharedPreferences   sharedPreferences;
	
	
	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public   static  GetParamsManger   getInstance(Context context){
		synchronized (GetParamsManger.class) {
			
			if(getParamsManger==null){
				getParamsManger  =  new  GetParamsManger(context);
			}
		}
		return   getParamsManger;
	}
	
	public GetParamsManger(Context context) {
		this.context = context;
		controlManager = new AppControlManager(context);
		// Constructing the upgrade manager immediately binds the download service.
		upgradeManager = new AppUpgradeManager(context);
		// Bound to the looper of the constructing thread; case 0 handles a failed request and case
		// 35 a reply ready to parse.
		handler  = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case  0:
					isRuesting = false;
					Logger.i(TAG, "requestParams fail...");
					requestParamsFail();
					break;
				case  35:
					parseParamsResponse();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 请求配置接口
	 */
	public void  requestParams() {
		if(AppUtil.isNetworkAvailable(context)){
			// With no network nothing happens and the in-progress flag stays as it was.
			if(isRuesting){
			Logger.i(TAG, "requestParams isRuesting ---");
			return ;
		}else{
			Logger.i(TAG, "requestParams is run ...");
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(22);
		netComThread.start();
			isRuesting = true;
		}
		}
	}
	
	private  void   parseParamsResponse(){
		try {
			// Cleared first so that a later exception in parsing cannot block future requests.
			isRuesting = false;
			Log.i(TAG, "parseParamsResponse ....");
			String returnstr = netComThread.getRetnString();
			ParamResponse response = JsonParse.parseParamResponse(returnstr);
			Log.i(TAG, "param response is " + response);
			if (response != null) {
				sharedPreferences = context .getSharedPreferences( "channel", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// commit writes synchronously, so the date is stored before any upgrade polling
				// starts.
				editor.putString("key_boot_time", AppUtil.getCurDate());
				editor.commit();
				
				Log.i(TAG, "update time length is " + response.getUpgradelength());
				Log.i(TAG, "control time length is " + response.getControllength());
				String  ac_uptime  =  response.getAc_uptime();
				Log.i(TAG, " ac_uptime="+ac_uptime);
				
				 UpdateTimeUtil upUtil= UpdateTimeUtil.getIntance(context);
				// A missing upgradelength stays 0, which makes AppUpgradeManager fetch once
				// without repeating.
				int upTime = 0;
				if(response.getUpgradelength() != null){
					upTime = response.getUpgradelength();
				}
				
				if(upgradeManager != null){
					Logger.i(TAG, "request updata!");
					upgradeManager.heartRequestUpdateData(upTime);  //请求升级接口
				}
				
				String   loacl_acuptime  =   upUtil.getAcuptime();
				Log.i(TAG, "loacl_acuptime "+loacl_acuptime);
				// Control data is fetched only when the server's ac_uptime differs from the stored
				// one, and the new value is saved right after.
				if(!loacl_acuptime.equals(ac_uptime)){
					if(controlManager != null){
						Log.i(TAG, " request controldata!");
					    controlManager.getControlData();
					    upUtil.saveAcuptime(ac_uptime);
					}
				}
			}else{
				requestParamsFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used both for a failed request and for an unparseable reply: one upgrade check with no
	 * repeat, plus a control-data fetch.
	 */
	private void   requestParamsFail() {
		if(upgradeManager != null){
			upgradeManager.heartRequestUpdateData(0);
		}
		if(controlManager != null){
			controlManager.getControlData();
		}
	}
	
	
	public void  onDestroy(){
		Log.i(TAG, TAG+" onDestroy");
		if(upgradeManager!=null){
			upgradeManager.unBindService();
		}
		if(controlManager!=null){
		 controlManager.unBindService();
		}
	}

}
