package com.lorvirel.appstore.report;

import com.lorvirel.appstore.json.entity.Operate;
import com.lorvirel.appstore.json.portal.PortalCmdTransfer;
import com.lorvirel.appstore.json.portal.PortalNetThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and sends a single install or upgrade operation report to the portal. It uses command
 * index 6, the same one the test screen's download statistics request uses.
 */
public class AppReport {
	// operatetype 100 升级 200 强制升级 300 下载  400 装载  500 卸载
	public static final String APP_REP_UPGRADE="100";//升级
	public static final String APP_REP_FORCE_UPGRADE="200";//强制升级
	public static final String APP_REP_DOWNLOAD="300";//下载
	public static final String APP_REP_LOAD="400";//装载
	public static final String APP_REP_UNLOAD="500";//卸载
	
	public static final String APP_REP_RESULT_SUCCS="100";//成功
	public static final String APP_REP_RESULT_FAILED="200";//失败
	
	public static void appReportToServer(String appid,String packageName,String operatetype,String result){
		List<Operate> operates=new ArrayList<Operate>();
		Operate operate=new Operate();
		operate.setAppid(appid);
		operate.setApkpkgname(packageName);
		operate.setOperatetype(operatetype);
		operate.setResult(result);
		operates.add(operate);
		
		// No handler is passed, so nothing here receives the server's reply.
		PortalNetThread loadThread=new PortalNetThread(null);
		loadThread.setCmdIndex(6);
		// The operate goes through a static setter, not the thread, and is set before start().
		PortalCmdTransfer.setOperate(operate);
		
		loadThread.start();
	}
}
