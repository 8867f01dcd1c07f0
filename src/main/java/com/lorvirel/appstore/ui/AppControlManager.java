package com.lorvirel.appstore.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lorvirel.appstore.control.HuanDownloadManagerControl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.ControlApp;
import com.lorvirel.appstore.json.entity.ControlAppResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalCmdTransfer;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.service.HuanAppDownloadService;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.Collections;
import java.util.List;

/**
 * App control: sends the installed packages with command 14, then installs the server's
 * mustinstall apps that are missing, through the download service's compelled download manager (for
 * the older version's AppControlService, through its control downloads),
 * and uninstalls its mustuninstall apps that are present.
 */
public class AppControlManager {
	private static final String TAG = AppControlManager.class.getSimpleName();
	/** The message PortalNetThread sends when command 14 has answered. */
	private static final int MSG_CONTROL_APP = 15;

	private Context context;
	private DownloadManager downloadManager;
	private PortalNetThread netComThread;

	private Handler handler;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			downloadManager = ((HuanAppDownloadService.AppDownloadBinder) service).instance.getDownloadManager(1, 100);
		}

		public void onServiceDisconnected(ComponentName name) {
			downloadManager = null;
		}
	};

	/** Set for the older version's caller, whose must-install apps go through the control downloads. */
	private AppInfoManage appInfoManage;

	/** The older version's app control (AppControlService) keeps its rows through appInfoManage. */
	public AppControlManager(Context context, AppInfoManage appInfoManage) {
		this(context);
		this.appInfoManage = appInfoManage;
		HuanDownloadManagerControl.init(context);
	}

	public void appControlInterfaceRequest() {
		getControlData();
	}

	public AppControlManager(Context context) {
		this.context = context;
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_CONTROL_APP) {
					dealControlData();
				}
			}
		};
		context.bindService(new Intent(context, HuanAppDownloadService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void getControlData() {
		if (!AppUtil.isNetworkAvailable(context)) {
			return;
		}
		List<PackageInfo> packages = PackageUtil.getAllApps(context, false, false);
		String[] names = new String[packages.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = packages.get(i).packageName;
		}
		PortalCmdTransfer.setmPackageNames(names);
		netComThread = new PortalNetThread(handler);
		netComThread.setCmdIndex(PortalCmdTransfer.APP_JSON_CMD_CONTROL_APP);
		netComThread.start();
	}

	private void dealControlData() {
		ControlAppResponse response = JsonParse.parseControlAppResponseJson(netComThread.getRetnString());
		if (response == null) {
			return;
		}
		for (App app : apps(response.getMustinstall())) {
			if (!PackageUtil.isInstalledApp(context, app.getApkpkgname()) && appInfoManage != null) {
				Logger.i(TAG, "must install " + app.getApkpkgname());
				HuanDownloadManagerControl.getIns().download(olderApp(app), false);
			} else if (!PackageUtil.isInstalledApp(context, app.getApkpkgname()) && downloadManager != null) {
				Logger.i(TAG, "must install " + app.getApkpkgname());
				DownloadInfo downloadInfo = new DownloadInfo(app);
				downloadManager.sync(downloadInfo);
				downloadManager.execute(1, downloadInfo, false);
			}
		}
		for (App app : apps(response.getMustuninstall())) {
			if (PackageUtil.isInstalledApp(context, app.getApkpkgname())) {
				Logger.i(TAG, "must uninstall " + app.getApkpkgname());
				PackageUtil.appUninstall(context, app);
			}
		}
	}

	/** The app as the older version's control downloads take it. */
	private static com.lorvirel.appstore.entity.App olderApp(App app) {
		com.lorvirel.appstore.entity.App older = new com.lorvirel.appstore.entity.App();
		older.setAppid(app.getAppid());
		older.setTitle(app.getTitle());
		older.setApkpkgname(app.getApkpkgname());
		older.setApkvercode(app.getApkvercode());
		older.setApkvername(app.getApkvername());
		older.setFileurl(app.getFileurl());
		older.setIcon(app.getIcon());
		older.setSize(app.getSize() == null ? 0 : app.getSize());
		return older;
	}

	private static List<App> apps(ControlApp controlApp) {
		return controlApp == null || controlApp.getApp() == null ? Collections.<App>emptyList()
				: controlApp.getApp();
	}

	public void unBindService() {
		context.unbindService(serviceConnection);
	}
}
