/*
 * Holds one shared object that binds to three remote services exported by the package installer
 * app (install, uninstall and move) and forwards calls to them. Each bind method sends an explicit
 * intent with BIND_AUTO_CREATE, and the matching ServiceConnection stores the AIDL proxy in a
 * public field when connected and clears it on disconnect. The operation methods read that field
 * and only log or do nothing while it is null. Because binding completes asynchronously, callers
 * must bind first and wait for onServiceConnected before installing, uninstalling or moving. The
 * unbind methods use whichever Context the singleton holds at the moment they run.
 */
package com.lorvirel.appstore.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.packageinstaller.service.IPackageInstallerService;
import com.lorvirel.packageinstaller.service.IPackageMoveService;
import com.lorvirel.packageinstaller.service.IUninstallerService;

/**
 * Description : service管理
 */
public class HuanPackageService {

    private static final String TAG = HuanPackageService.class.getSimpleName();
    /**
     * Lazily created shared instance; getInstance() without arguments returns null until
     * getInstance(Context) has run once.
     */
    private static HuanPackageService mHuanPackageService;
    /**
     * Overwritten by every getInstance(Context) call, so a later bind or unbind may use a
     * different Context than the one that bound.
     */
    private Context context;

    /**
     * These three proxies stay null until their connection callback fires, and are reset to null
     * when the remote process is lost.
     */
    public IPackageInstallerService mInstallerService = null;
    public IUninstallerService mUninstallerService = null;
    public IPackageMoveService appMoveService = null;

    /**
     * The first call constructs the instance. Later calls keep that instance and its bound proxies
     * but swap in the new Context, so calling with context A and then B yields one object now
     * holding B.
     */
    public static HuanPackageService getInstance(Context context) {
        if (mHuanPackageService == null) {
            mHuanPackageService = new HuanPackageService(context);
        } else {
            mHuanPackageService.context = context;
        }
        return mHuanPackageService;
    }

    private HuanPackageService(Context context) {
        this.context = context;
    }

    public static HuanPackageService getInstance() {
        return mHuanPackageService;
    }

    /**
     * Receives the installer binder; asInterface turns the raw IBinder into an
     * IPackageInstallerService proxy that install() uses.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.e(TAG, "onServiceConnected is connect ===============================");
            mInstallerService = IPackageInstallerService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "释放Service");
            // Android calls this when the hosting process dies, so clearing the field makes
            // install() skip the remote call instead of using a dead binder.
            mInstallerService = null;
        }
    };

    /**
     * Same pattern for the uninstaller; unInstall() depends on mUninstallerService being set here.
     */
    private ServiceConnection uninstallServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUninstallerService = IUninstallerService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "释放Service");
            mUninstallerService = null;
        }
    };

    /**
     * Same pattern for the move service; every move and filter method reads appMoveService.
     */
    private ServiceConnection appMoveConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.e(TAG, "AppMoveService onServiceConnected is connect IPackageMoveService...");
            appMoveService = IPackageMoveService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.e(TAG, "AppMoveService onServiceDisconnected is connect IPackageMoveService...");
            appMoveService = null;
        }
    };

    public IPackageInstallerService getInstallerService() {
        return mInstallerService;
    }

    public IUninstallerService getUninstallerService() {
        return mUninstallerService;
    }

    public IPackageMoveService getAppMoveService() {
        return this.appMoveService;
    }

    /**
     * 安装APP
     */
    public void bindInstallService() {
        try {
            // Action plus setPackage makes the intent explicit, which bindService requires for
            // service intents.
            Intent intent = new Intent("com.lorvirel.packageinstaller.PackageInstallerService");
            intent.setPackage("com.lorvirel.packageinstaller");
            if (context != null) {
                // With a null Context nothing is bound, but the success log below still runs.
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            Logger.i(TAG, "bind InstallService success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unBindInstallService() {
        try {
            if (context != null) {
                // unbindService throws IllegalArgumentException if this connection was never
                // bound; the catch absorbs that case.
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 卸载APP
     */

    public void bindUninstallService() {
        try {
            // Binds the uninstaller service in the same package, using the uninstall connection so
            // only mUninstallerService is filled.
            Intent intent = new Intent("com.lorvirel.packageinstaller.UninstallerService");
            intent.setPackage("com.lorvirel.packageinstaller");
            if (context != null) {
                context.bindService(intent, uninstallServiceConnection, Context.BIND_AUTO_CREATE);
            }
            Logger.i(TAG, "bind UninstallService success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinding does not itself trigger onServiceDisconnected, so the proxy field keeps its last
     * value after this call.
     */
    public void unBindUninstallService() {
        try {
            if (context != null) {
                context.unbindService(uninstallServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动APP
     */
    public void bindAppMoveService() {
        try {
            // Binds the move service; appMoveConnection fills appMoveService once the connection
            // completes.
            Intent intent = new Intent("com.lorvirel.packageinstaller.PackageMoveService");
            intent.setPackage("com.lorvirel.packageinstaller");
            if (context != null) {
                context.bindService(intent, appMoveConnection, Context.BIND_AUTO_CREATE);
            }
            Logger.i(TAG, "bind AppMoveService success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds the move connection; any exception, including an unbound connection, is caught and
     * printed.
     */
    public void unAppMoveService() {
        Logger.e(TAG, "AppMoveService unBindInstallService...");
        try {
            if (context != null) {
                context.unbindService(appMoveConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装
     */
    public void install(String path, App app) {
        IPackageInstallerService installerService = getInstallerService();
        Logger.i(TAG, "installerService=" + installerService);
        // If the installer is not yet connected, the call is dropped without retry or error to the
        // caller.
        if (installerService != null) {
            try {
                // Mode 644 gives the owner read-write and everyone else read access, so the
                // installer running in another process can read the APK at this path.
                AppUtil.chmodPath("644", path);
                // Package name comes from app; a null app or any remote failure raises an
                // exception that the empty catch silently discards.
                installerService.install(app.getApkpkgname(), path, false, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * uninstall the package through the uninstaller service
     *
     * @param packageNmae
     */
    public void unInstall(String packageNmae) {
        // Only null is rejected; an empty string is still forwarded to the remote service.
        if(null == packageNmae) {
            Logger.e(TAG, "Invalid uninstall packageNmae=null");
            return ;
        }
        IUninstallerService uninstallerService = getUninstallerService();
        // When the uninstaller is not connected the request is dropped without any log.
        if(null != uninstallerService)
        {
            try {
                Logger.e(TAG, "安装服务执行卸载----------------");
                uninstallerService.appUninstall(packageNmae);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers a package name with the move service's filter; nothing is queued if the service is
     * not yet connected.
     */
    public void addMoveFliter(String packageName) {
        Logger.e(TAG, "AppMoveService addMoveFliter...");
        IPackageMoveService moveService = getAppMoveService();
        if (moveService != null) {
            try {
                Logger.e(TAG, "AppMoveService addMoveFliter=" + packageName);
                moveService.addFilter(packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "AppMoveService addMoveFliter moveService is null...");
        }
    }

    /**
     * Asks the move service to run its move-to-SD-card operation, with no package argument; it
     * logs and returns when unbound.
     */
    public void moveAppToSDCard() {
        Logger.e(TAG, "AppMoveService moveAppToSDCard...");
        IPackageMoveService moveService = getAppMoveService();
        if (moveService != null) {
            try {
                Logger.e(TAG, "AppMoveService moveAppToSDCard moveService...");
                moveService.moveApps2SDCard();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "AppMoveService moveAppToSDCard moveService is null...");
        }
    }

    /**
     * Counterpart of moveAppToSDCard that calls moveApps2Memory; the same null check and
     * RemoteException handling apply.
     */
    public void moveAppToMemory() {
        Logger.e(TAG, "AppMoveService moveAppToMemory...");
        IPackageMoveService moveService = getAppMoveService();
        if (moveService != null) {
            try {
                Logger.e(TAG, "AppMoveService moveAppToMemory moveService...");
                moveService.moveApps2Memory();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "AppMoveService moveAppToMemory moveService is null...");
        }
    }

    /**
     * Moves a single named package through the move service; packagename is passed on unchecked,
     * including null.
     */
    public void moveAppByPackage(String packagename) {
        Logger.e(TAG, "AppMoveService moveAppByPackage...");
        IPackageMoveService moveService = getAppMoveService();
        if (moveService != null) {
            try {
                Logger.e(TAG, "AppMoveService moveAppByPackage moveService...");
                moveService.moveApp(packagename);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "AppMoveService moveAppByPackage moveService is null...");
        }
    }

}
