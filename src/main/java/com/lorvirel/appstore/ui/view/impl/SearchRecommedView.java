/*
 * Asks the portal for a short list of recommended apps and shows them as cells in the inherited
 * grid; clicking a cell opens that app's detail screen. setAppId stores the ids and starts a
 * PortalNetThread tied to this view's handler. When message 33 arrives, the handler parses the
 * thread's returned string, adds one cell size to the grid per app and attaches the adapter.
 * hasData records whether the last result had any apps. Focus changes record the reported view,
 * and boundary 0 asks the parent TabContainer's tab manager to move left.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.GetRemdAppResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.adapter.SearchRecommedListAdapter;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommedView extends BaseListView {

  private PortalNetThread netComThread;
  private String appid;
  private String packagename;
  /**
   * Starts false and becomes true only after a parsed response with at least one app; a failure
   * message, a null parse result or an empty list sets it back to false.
   */
  private boolean hasData = false;

  private AppDetailActivity activity;

  public View hasFocusView = null;

  /**
   * The no-argument Handler binds to the looper of the thread that builds this view, so parsing
   * and grid changes run there rather than on the network thread.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // request succeeded
        case 33:
          parseRecommedData();
          break;
        // request failed
        case 0:
          hasData = false;
          break;
        default:
          break;
      }
    }
  };

  /**
   * Field initializers run after super(context, attrs) returns, so getContext() already has the
   * view's context here.
   */
  private SearchRecommedListAdapter appListAdapter =
      new SearchRecommedListAdapter(getContext());

  /**
   * Replaced wholesale by each successful parse rather than appended to.
   */
  private List<App> list = new ArrayList<App>();

  public SearchRecommedView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAppId(String appid, String packagename) {
    this.appid = appid;
    this.packagename = packagename;
    getRecommedData();
  }

  public boolean getHasData() {
    return hasData;
  }

  /**
   * Each call creates a new thread object and overwrites netComThread, and parseRecommedData reads
   * its result from this field. The request carries start 1 and count 6, put as strings.
   */
  private void getRecommedData() {
    netComThread = new PortalNetThread(handler);
    netComThread.setCmdIndex(20);
    ContentValues contentValues = new ContentValues();
    contentValues.put("start", 1 + "");
    contentValues.put("count", 6 + "");
    netComThread.setContentValues(contentValues);
    netComThread.start();
  }

  private void parseRecommedData() {
    String content = netComThread.getRetnString();
    GetRemdAppResponse response = JsonParse.parseGetRemdAppResponseJson(content);
    if (response != null) {
      // The adapter gets this same list below, so its positions match the order the portal
      // returned.
      list = response.getRemdclass().getApp();
      if (list == null || list.size() == 0) {
        hasData = false;
      } else {
        hasData = true;
        // Adds one 260x132 dip cell with a 4 dip gap on every side per app, so six apps add six
        // cell entries to the grid.
        for (int i = 0; i < list.size(); i++) {
          FloatLayout.LayoutParams layoutParams =
              new FloatLayout.LayoutParams(ResolutionUtil.dip2px(getContext(), 260),
                  ResolutionUtil.dip2px(getContext(), 132));
          layoutParams.leftGap = layoutParams.rightGap = layoutParams.topGap =
              layoutParams.bottomGap = ResolutionUtil.dip2px(getContext(), 4);
          grid.add(layoutParams);
        }
        // The cell sizes are queued before the adapter is attached, so a size exists for each app
        // when the grid is laid out.
        appListAdapter.setData(list);
        setAdapter(appListAdapter);
        requestFocusLayout();
      }
    } else {
      hasData = false;
    }


  }

  @Override
  public void attach() {
    Log.i(TAG, "attach");
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    // The area starts at 30 dip across and 240 dip down, and is 264 dip high; its width is 80% of
    // the display, so a 1920 px wide display gives 1536 px.
    setLayout(ResolutionUtil.dip2px(getContext(), 30),
        ResolutionUtil.dip2px(getContext(), 240), (int) (wm.getDefaultDisplay().getWidth() * 0.8),
        ResolutionUtil.dip2px(getContext(), 264));
    grid.setFreePlace(ResolutionUtil.dip2px(getContext(), 55));
  }

  public void setCursor() {
    grid.setCursor(0);
  }

  @Override
  protected void onItemClicked(View v, int position) {
    super.onItemClicked(v, position);
    // The network is checked at click time, so an offline click only shows a toast and opens
    // nothing.
    if (!AppUtil.isNetworkAvailable(getContext())) {
      MsgUtil.getInstance().showToast(getContext().getString(R.string.app_store_network_fail));
    } else {
      App app = appListAdapter.getItem(position);
      if (app != null) {
        Intent intent = new Intent();
        intent.setClass(getContext(), AppDetailActivity.class);
        intent.putExtra("appid", app.getAppid());
        intent.putExtra("packagename", app.getApkpkgname());
        getContext().startActivity(intent);
      }
    }
  }

  public void setActivity(AppDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onFocusBoundary(int boundary) {
    super.onFocusBoundary(boundary);
    // left boundary
    if (boundary == 0) {
      // Requires the parent to be a TabContainer; any other parent makes this cast throw.
      TabContainer tabContainer = (TabContainer) getParent();
      ReflexUtil.execute(tabContainer.getTabManager(), "toLeft");
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    super.onFocusChange(v, hasFocus);

    // Set whether the view is gaining or losing focus, so it holds the last view reported, not
    // necessarily the focused one.
    hasFocusView = v;

    Log.i("SearchRecommed", "view top is " + v.getTop());

  }

}
