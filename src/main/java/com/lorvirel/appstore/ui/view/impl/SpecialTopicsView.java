/*
 * Shows a given list of apps in the grid inherited from BaseGridView, after marking each app
 * installed or not and, for installed ones, whether the store database holds an upgrade of type
 * 100. setList builds a ClassListAdapter over the list and then either focuses the grid or tells
 * the TabContainer's first child it lost focus. attach sets the grid geometry and registers a
 * receiver for the store's package added and removed actions; detach unregisters it. Clicks open
 * AppDetailActivity, and focus changes and left or right boundaries go by method name to the
 * parent TabContainer's tab manager.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.adapter.ClassListAdapter;
import com.lorvirel.appstore.ui.view.MagnetLayout;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.List;

public class SpecialTopicsView extends BaseGridView {
  private static final String TAG = "SpecialTopicsView";

  private TabContainer container;
  private ClassListAdapter adapter;

  private InstallRecevice installRecevice;

  private List<App> list;

  private AppStoreDBManager dbManager;

  public SpecialTopicsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Fetched at construction so isInstallandUpdate can query upgrades during setList.
    dbManager = AppStoreDBManagerImpl.getInstance(getContext());
  }

  public void setTab(TabContainer container) {
    this.container = container;
  }

  public void setList(List<App> list, int type) {
    this.list = list;

    // A null or empty list returns here with the field replaced but the previous adapter and grid
    // unchanged.
    if (list == null || list.size() == 0) {
      return;
    }

    // Flags are set before the adapter gets the list, so cells are built with install and update
    // state already known.
    for (App app : list) {
      isInstallandUpdate(app);
    }

    adapter = new ClassListAdapter(getContext());
    adapter.setData(list);
    grid.setAdapter(getDefaultLayoutParams(), adapter);

    // Type 2 takes focus; any other type hands onUnFocus to the first child of the container set
    // by setTab, or does nothing if setTab was never called.
    if (type == 2) {
      grid.requestFocus();
    } else {
      if (container != null) {
        ReflexUtil.execute(container.getChildAt(0), "onUnFocus");
      }
    }
  }

  MagnetLayout.LayoutParams getDefaultLayoutParams() {
    // Each cell is 290x160 dip with a 4 dip gap.
    MagnetLayout.LayoutParams lp =
        new MagnetLayout.LayoutParams(ResolutionUtil.dip2px(getContext(), 290),
            ResolutionUtil.dip2px(getContext(), 160));
    lp.gap = ResolutionUtil.dip2px(getContext(), 4);
    return lp;
  }

  @Override
  protected void onItemClicked(View v, int position) {
    super.onItemClicked(v, position);
    // adapter exists only after setList got a non-empty list, so clicks depend on that having
    // happened.
    App app = adapter.getItem(position);
    if (app != null) {
      Intent intent = new Intent();
      intent.setClass(getContext(), AppDetailActivity.class);
      intent.putExtra("appid", app.getAppid());
      intent.putExtra("packagename", app.getApkpkgname());
      getContext().startActivity(intent);
    }
  }

  public void requestgridfocus() {
    // Resends a gain-focus change for the grid's current cursor view, without moving the cursor.
    grid.onFocusChange(grid.getCursor(), true);
  }

  @Override
  public void attach() {
    Log.i(TAG, "attach");
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    grid.setGap(ResolutionUtil.dip2px(getContext(), 4));
    grid.setDuration(200);
    // The grid starts at 60 dip across and 540 dip down, spans the full display width and is 160
    // dip high, with a 4 dip gap and a 200 duration.
    grid.setLayout(ResolutionUtil.dip2px(getContext(), 60),
        ResolutionUtil.dip2px(getContext(), 540), wm.getDefaultDisplay().getWidth(),
        ResolutionUtil.dip2px(getContext(), 160), ResolutionUtil.dip2px(getContext(), 55));

    // Every attach creates and registers a new receiver and overwrites the reference, so detach
    // can unregister only the latest one.
    registRecevice();
  }

  @Override
  public void detach() {
    super.detach();
    // Skipped when attach never ran; the field is not cleared afterwards.
    if (installRecevice != null) {
      getContext().unregisterReceiver(installRecevice);
    }
  }

  @Override
  public void show(int initDirection, boolean compel) {
    super.show(initDirection, compel);
  }

  @Override
  public void hidden() {
    super.hidden();
  }

  @Override
  public void onFocus() {
    super.onFocus();
  }

  @Override
  public void onUnFocus() {
    super.onUnFocus();
  }

  @Override
  public void setFocusable(boolean focusable) {
    super.setFocusable(focusable);
  }

  @Override
  protected void onFocusChange(int position, View view, boolean hasFocus) {
    // Nothing is forwarded while the view has no parent; a non-TabContainer parent makes the cast
    // throw.
    TabContainer tabContainer = (TabContainer) getParent();
    if (tabContainer != null) {
      ReflexUtil.execute(tabContainer.getTabManager(), "onFocusChange", View.class, view);
      Logger.i(TAG, "v getX is " + view.getX());
    }
  }

  @Override
  protected void onFocusBoundary(int boundary) {
    super.onFocusBoundary(boundary);
    // 1: left boundary, 2: right boundary
    if (boundary == 1) {
      TabContainer tabContainer = (TabContainer) getParent();
      ReflexUtil.execute(tabContainer.getTabManager(), "toLeft");
    } else if (boundary == 2) {
      TabContainer tabContainer = (TabContainer) getParent();
      ReflexUtil.execute(tabContainer.getTabManager(), "toRight");
    }
  }

  private void registRecevice() {
    installRecevice = new InstallRecevice();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
    intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED");
    // With a data scheme in the filter, only intents whose data URI uses the package scheme match
    // these actions.
    intentFilter.addDataScheme("package");
    getContext().registerReceiver(installRecevice, intentFilter);

  }

  class InstallRecevice extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      intent.getStringExtra("packageName");
      Logger.i(TAG, "list intent action is " + intent.getAction());
    }

  }

  private void checkInstalled() {
    if (adapter != null) {
      if (adapter.getData() != null) {
        // Refreshes the grid only when an adapter exists and holds data; otherwise nothing
        // happens.
        grid.notifyDataSetChanged(true);
      }
    } else {
      return;
    }
  }

  /**
   * Returns the first adapter index whose package name equals the app's, or -1 when there is no
   * adapter or no match; an app with a null package name never matches. With packages a, b, c, an
   * app with b returns 1.
   */
  int getPosition(App app) {
    if (adapter != null) {
      for (int i = 0; i < adapter.getCount(); i++) {
        App app0 = adapter.getItem(i);
        Logger.i(TAG, "app.getApkpkgname() is " + app.getApkpkgname());
        Logger.i(TAG, "app0.getApkpkgname() is " + app0.getApkpkgname());
        if (app.getApkpkgname() != null && app.getApkpkgname().equals(app0.getApkpkgname())) {
          Logger.i(TAG, "i is " + i);
          return i;
        }
      }
    } else {
      return -1;
    }
    return -1;
  }

  /**
   * Flags are stored as the strings "true" and "false". Apps that are not installed keep whatever
   * update flag they already had.
   */
  private void isInstallandUpdate(App app) {
    if (app != null) {
      if (PackageUtil.isInstalledApp(getContext(), app.getApkpkgname())) {
        app.setIsinstall("true");
        App upgradeApp = dbManager.getUpgradeAppsById(app.getAppid());
        // Only an upgrade record whose type is exactly 100 marks the app as updatable; no record
        // or another type gives "false".
        if (upgradeApp != null && upgradeApp.getUpgradetype() == 100) {
          app.setIsupdate("true");
        } else {
          app.setIsupdate("false");
        }
      } else {
        app.setIsinstall("false");
      }
    }
  }
}
