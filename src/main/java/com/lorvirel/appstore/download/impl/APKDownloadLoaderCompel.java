package com.lorvirel.appstore.download.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.lorvirel.appstore.InstallDataCache;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.report.AppReport;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.List;

public class APKDownloadLoaderCompel extends DownloadManagerImpl {
	
	boolean RESUMEBYSELF;
	int type;
	private BroadcastReceiver receiver;
	public APKDownloadLoaderCompel(Context context) {
		super(context);
		TAG = APKDownloadLoaderCompel.class.getSimpleName();
		this.RESUMEBYSELF = true;
		type = 101;
		receiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.i(TAG,"onReceive:"+intent.getAction());
				final DownloadInfo app;
				String packageName = intent.getStringExtra("packageName");
				if("com.lorvirel.appstore.intent.action.PACKAGE_ADDED".equals(intent.getAction())){
					// 从数据库中删除已经安装的应用
					dbManager.removeAppDownloadByPackageName(packageName);
					Logger.i(TAG, "从数据库中删除");
					app = InstallDataCache.getInstance().get(packageName,type);
					Logger.i(TAG, "app is "+app);
					if(app != null){
						// 这里是正常安装成功
						app.model = MODEL_INSTALL_SUCCESS;
						app.setState(MODEL_INSTALL_SUCCESS);
						AppReport.appReportToServer(app.getAppid(), app.getApkpkgname(),"400","1");
						App installedAppItem = dbManager.getAppItemInfoByPackageName(packageName);
						if(installedAppItem != null && installedAppItem.getApkpkgname() != null){
							Logger.e(TAG, "安装表中已经存在包名为：" + installedAppItem.getApkpkgname() + " 的应用");
						}else{
							dbManager.saveInstalleAppInfo(app);
							Logger.i(TAG, "存储安装对象完成");
						}
						String filePath = getFilePath(app.getAppid());
						deleteFile(filePath);
					}else{
						Logger.e(TAG, "安装缓存对象是空，可能是第三方软件");
					}
					remove(packageName);
				}else if("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL".equals(intent.getAction())){
					app = InstallDataCache.getInstance().get(packageName,type);
					if(app != null){
						AppReport.appReportToServer(app.getAppid(), app.getApkpkgname(),"400","0");
						app.model = MODEL_INSTALL_ERROR;
						app.setState(MODEL_INSTALL_ERROR);
						if(queue.contains(app)){
							commitState(app,app.getProgress(),app.model);
							commitError(app,new Exception("install error!"));
							dbManager.updateAppDownload(app);
							Logger.i(TAG, "安装失败，更新安装对象状态完成");
							String filePath = getFilePath(app.getAppid());
							deleteFile(filePath);
						}
						getDownloadProgressManager().remove(app);
					}
					InstallDataCache.getInstance().clear(packageName, downloadType|compelType);
				}
			}
			
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL");
		filter.addDataScheme("package");
		context.registerReceiver(receiver,filter, Constants.IntentAction.BROADCAST_PERMISSION, null);
		Logger.i(TAG, "registerReceiver success");
	}
	@Override
	public void commitState(final DownloadInfo data, double progress, final int model) {
		super.commitState(data, progress, model);
	}

	@Override
	public void destroy() {
		super.destroy();
		getContext().unregisterReceiver(receiver);
	}
	@Override
	protected void saveDBState(DownloadInfo data) {
		Logger.i(TAG, "save download");
		//保存下载状态
		App app = dbManager.getAppDownload(data.getAppid());
		if(app == null){
			//下载类型
			data.setDownloadtype(90);
			dbManager.saveAppDownload(data);
		}
		
	}
	@Override
	protected void updateDBState(DownloadInfo data) {
		data.setDownloadtype(90);
		data.setState(data.model);
		dbManager.updateAppDownload(data);
	}
	@Override
	public void setup() {
		
		List<App> downloadInfoList = dbManager.listInVisibleDownloadAppInfo();
		Logger.i(TAG, "db list is "+downloadInfoList);
		if (downloadInfoList != null) {
			Logger.i(TAG, "数据库的下载大小为：" + downloadInfoList.size());
			for (App downloadInfo : downloadInfoList) {
				final DownloadInfo info = new DownloadInfo(downloadInfo);
				getDownloadProgressManager().sync(info);
				queue.add(info);
				if (info.model == MODEL_SUCCESS) {
					// 已下载完成的延时安装
					new Thread() {
						@Override
						public void run() {
							SystemClock.sleep(5000);
							PackageUtil.appInstall(
									getContext(),
									info,
									getFilePath(info.getAppid()), type);
						};
					}.start();
				} else {
					info.model = MODEL_PAUSE;
					// 切换到续传
					if (RESUMEBYSELF) {
						execute(MODEL_RESUME, info,false);
						Logger.i(TAG,info.getTitle()+" 被自动换新");
					}
				}

			}
		}
	}
}
