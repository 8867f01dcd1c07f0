/*
 * Shows the apps that have upgrades waiting and lets the user start all of them with one button.
 * onCreate builds a TabManager that binds to HuanAppDownloadService. When the service connects,
 * its DownloadManager is passed to the first tab's view, and updateReceiver is called directly to
 * fill that manager from the database and bind the list. Three receivers are registered in
 * onCreate and unregistered in onDestroy: one drops an entry after its package is installed, one
 * reloads the list from the database, and one guides a signature-mismatch upgrade through an
 * uninstall and then an install. The resumed flag, set in onResume and cleared in onPause, decides
 * whether the signature dialogs are shown.
 */
package com.lorvirel.appstore.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.service.HuanAppDownloadService;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.impl.DownloadDisplay;
import com.lorvirel.appstore.ui.view.impl.TabContainer;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ReflexUtil;

import java.util.List;

public class UpgradeActivity extends ThemeListenerActivity {
    public static final String TAG = DownloadActivity.class.getSimpleName();

    private Button controlList; // 一键更新按钮
    private TabContainer container;
    TabManager tabManager;
    private DownloadManager dm;

    private HuanAppDownloadService localService;
    private View nothingView;

    private BroadcastReceiver receiver;
    private BroadcastReceiver updateReceiver; // 用于更新本界面列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_layout);
        init();
        nothingView = findViewById(R.id.nothing);
        container = (TabContainer) findViewById(R.id.container);
        controlList = (Button) findViewById(R.id.control_list);
        controlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dm stays null until the service connects, so taps before then do nothing.
                if (dm != null) {
                    // An empty manager list gets the failure toast instead of a loop that would do
                    // nothing.
                    if (dm.list().isEmpty()) {
                        MsgUtil.getInstance().showToast(getString(R.string.onkey_upgrade_fail));
                    } else {
                        for (DownloadInfo downloadInfo : dm.list()) {
                            // 跳过 model 为 5 的条目，其余都执行操作 2
                            if (downloadInfo.model != 5) {
                                dm.execute(2, downloadInfo, false);
                            }
                        }
                    }
                }
            }
        });
        tabManager = new TabManager(this) {

            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast works only for the binder of HuanAppDownloadService, which is the
                // service that onCreateServiceConnection names.
                HuanAppDownloadService.AppDownloadBinder binder = (HuanAppDownloadService.AppDownloadBinder) service;
                localService = binder.instance;
                // This is the only place dm is assigned, which is why the click handler,
                // updateReceiver and onDestroy all check it for null.
                dm = localService.getDownloadManager(0, 200);
                dm.setOnDataChangedListener(new DownloadManager.OnDataChangedListener() {

                    @Override
                    public void onDataChanged(List<DownloadInfo> list) {
                        // Whenever the list is empty, the empty view is shown and the upgrade
                        // button is hidden, so the button is visible only while there is something
                        // to upgrade.
                        if (list.size() == 0) {
                            nothingView.setVisibility(View.VISIBLE);
                            controlList.setVisibility(View.GONE);
                        } else {
                            nothingView.setVisibility(View.GONE);
                            controlList.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Passes dm to the current tab's view through ReflexUtil, using the method name
                // setDownloadManager.
                ReflexUtil.execute(container.getChildAt(getCurrentTab()), "setDownloadManager",
                        DownloadManager.class, dm);
                // Calls updateReceiver directly instead of sending a broadcast, so the first load
                // runs as soon as dm exists. This relies on updateReceiver having been assigned
                // near the end of onCreate before this callback runs.
                updateReceiver.onReceive(UpgradeActivity.this, new Intent(
                        "com.lorvirel.appstore.upgradeappschange"));
            }

            @Override
            protected Intent onCreateServiceConnection() {
                return new Intent(UpgradeActivity.this, HuanAppDownloadService.class);
            }
        };
        tabManager.setContainer(container);
        tabManager.setup(savedInstanceState);
        // Selects tab 0. Both receivers below always cast child 0 to DownloadDisplay, so they
        // assume this tab.
        tabManager.setCurrent(0, true);
        container.setMyFocusableFlag(true);
        // The button starts with focus; dispatchKeyEvent handles moving down from it into the
        // list.
        controlList.requestFocus();

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.i(TAG, "onReceive:action=" + intent.getAction());
                // For an installed package, a DownloadInfo that holds only the package name is
                // built and passed to remove on the first tab's view.
                if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                    String packageName = intent.getStringExtra("packageName");
                    try {
                        getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    DownloadInfo app = new DownloadInfo();
                    app.setApkpkgname(packageName);
                    ((DownloadDisplay) container.getChildAt(0)).remove(app, true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
        // Because a data scheme is set, only intents that carry a package URI match this filter.
        // Broadcasts with just the action are not delivered.
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);

        // 注册版本签名差异的广播
        IntentFilter signFilter = new IntentFilter("com.lorvirel.appstore.version.signature");
        signFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED");
        signFilter.addDataScheme("package");
        // Only senders holding BROADCAST_PERMISSION can reach VERSION_SIGNATURE_RECEIVER.
        registerReceiver(VERSION_SIGNATURE_RECEIVER, signFilter, Constants.IntentAction.BROADCAST_PERMISSION, null);

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null result clears the view completely. For a non-null result, only rows not
                // already in dm are added, and the view is then bound to the whole dm list. For
                // example, if the database returns A and B and dm already holds A, only B is added
                // and the view shows A and B. Entries are never removed on this path.
                List<App> list = AppStoreDBManagerImpl.getInstance(context).getVisibleListUpgradeApps();
                Log.i(TAG, "db list is ...."+list);
                if (null == list) {
                    ((DownloadDisplay) container.getChildAt(0)).removeAllApp();
                } else {
                    for (App app : list) {
                        DownloadInfo downloadInfo = new DownloadInfo(app);
                        // If dm is still null, nothing is added and nothing is bound.
                        if (dm != null && !dm.has(downloadInfo)) {
                            dm.add(downloadInfo);
                        }
                    }
                    DownloadDisplay display = (DownloadDisplay) container.getChildAt(0);
                    if (dm != null) {
                        display.bind(dm.list());
                    }
                }
            }
        };

        registerReceiver(updateReceiver, new IntentFilter("com.lorvirel.appstore.upgradeappschange"));

    }

    /**
     * True only between onResume and onPause. VERSION_SIGNATURE_RECEIVER reads it to ignore
     * broadcasts while the screen is not in front.
     */
    private boolean resumed;

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
        // Passes the lifecycle call on to the current tab's view by method name, and onPause does
        // the same.
        ReflexUtil.execute(container.getChildAt(tabManager.getCurrentTab()), "onResume");
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
        ReflexUtil.execute(container.getChildAt(tabManager.getCurrentTab()), "onPause");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The button is made unfocusable only while the container asks for focus, then
                    // made focusable again. The key is consumed with the result of that request,
                    // so when the container takes no focus, false is returned and super never sees
                    // the key.
                    if (controlList.hasFocus()) {
                        controlList.setFocusable(false);
                        boolean moved = container.requestFocus();
                        controlList.setFocusable(true);
                        return moved;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * These two fields carry state between the two steps of the signature flow. The signature
     * broadcast sets them, and a later PACKAGE_REMOVED for the same package uses them.
     */
    private App version_signature_app; // 将要更新的app
    private String apkFile;

    /**
     * 接收版本签名不一致的广播接收者
     */
    final BroadcastReceiver VERSION_SIGNATURE_RECEIVER = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts that arrive while paused are dropped, including the state they would have
            // recorded.
            if (resumed) {
                Logger.i(TAG, "接收到广播：" + intent.getAction());
                // Second step: the old package was removed. The new apk is offered for install
                // only when the removed package matches the app saved in step one.
                if ("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                    if (version_signature_app != null
                            && version_signature_app.getApkpkgname().equals(
                            intent.getStringExtra("packageName"))) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(UpgradeActivity.this)
                                .setTitle(R.string.version_signature)
                                .setMessage(R.string.install_new_version)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        PackageUtil.appInstall(context, version_signature_app,
                                                apkFile,
                                                dm.getDownloadType() | dm.getCompelType());
                                        // Clearing the fields stops later removals of this package
                                        // from prompting again. Cancel leaves them set, so a later
                                        // removal still prompts.
                                        version_signature_app = null;
                                        apkFile = null;
                                    }
                                })
                                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }

                } else {
                    // First step: the only other registered action is the signature broadcast. It
                    // saves the apk path and app, then asks the user to uninstall the old version.
                    apkFile = intent.getStringExtra("apkFile");
                    version_signature_app = (App) intent.getSerializableExtra("entity");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(UpgradeActivity.this)
                            .setTitle(R.string.version_signature)
                            .setMessage(R.string.uninstall_old_version)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PackageUtil.appUninstall(context, version_signature_app);
                                }
                            })
                            .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Each of the three receivers must be unregistered here, or the activity would leak them.
        unregisterReceiver(receiver);
        unregisterReceiver(updateReceiver);
        unregisterReceiver(VERSION_SIGNATURE_RECEIVER);

        tabManager.onDestroy();
        if (dm != null) {
            // Removing the listener stops dm, which lives in the service, from calling back into
            // this activity's views after it is destroyed.
            dm.setOnDataChangedListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected View getBG_View() {
        return findViewById(R.id.theme_bg);
    }

    @Override
    protected View onCreateMsgBar() {
        return findViewById(R.id.msgBar);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tabManager.dispatchTouchEvent(ev);
        // On every touch, focus moves to the focusHidden view after the event has been passed to
        // tabManager.
        findViewById(R.id.focusHidden).requestFocusFromTouch();
        return super.dispatchTouchEvent(ev);
    }
}
