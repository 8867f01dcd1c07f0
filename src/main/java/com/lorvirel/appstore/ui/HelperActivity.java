/*
 * Fetches help entries from the portal and shows them one at a time as pages flipped with the
 * D-pad. onCreate finds the views, then starts a PortalNetThread if the network is up. The
 * thread's result comes back through the handler, which parses the JSON into the list and shows
 * page 1. Left and right keys move through the pages with wrap-around, writing the new page into
 * one of two ViewFlipper children and updating the page indicator. A connectivity receiver retries
 * the fetch when the network returns and no entries have been loaded yet.
 */
package com.lorvirel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.helper.PageIndex;
import com.lorvirel.appstore.json.entity.GetHelpResponse;
import com.lorvirel.appstore.json.entity.HelpInfo;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class HelperActivity extends ThemeListenerActivity {
    private TextView title;
    private PortalNetThread netComThread;
    private List<HelpInfo> list = null;
    private PageIndex pageIndex = null;
    private LinearLayout framebg;
    /**
     * Number of help entries, taken from the list size in initView; stays 0 until data arrives.
     */
    private int Totalpage = 0;
    /**
     * 1-based index of the shown entry, set to 1 by initView; 0 means nothing has been shown yet.
     */
    private int Currentpage = 0;
    private LinearLayout dec_area;
    private RelativeLayout dec_hint;
    /**
     * Direction codes passed to ChangePage: LEFTCHANE for the left key, RINGHTCHANGE for the right
     * key.
     */
    private final int LEFTCHANE = 0;
    private final int RINGHTCHANGE = 1;
    /**
     * System broadcast action sent on connectivity changes, listened for by
     * ConnectionChangeReceiver.
     */
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private ViewFlipper viewFlipper = null;
    /**
     * Two title/content pairs, one per flipper child. The first pair shows odd pages and the
     * second even pages, so the outgoing page keeps its text while the incoming one animates in.
     */
    private TextView questionName = null, questionDEC = null, questionName_2 = null,
            questionDEC_2 = null;
    /**
     * All four are loaded in initdata; ChangePage reloads any that are still null.
     */
    private Animation animationLeftIn = null, animationLeftOut = null,
            animationRightIn = null, animationRightOut = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helper_layout);
        // initdata must run first, because PostHelpInfo touches dec_area and dec_hint, which stay
        // null until found here.
        initdata();
        PostHelpInfo();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        RegisterConnectionChangeReceiver(HelperActivity.this);
        init();
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.setting_help));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(ConnectionChangeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page change happens here, but the key is still passed to super, so default handling
        // runs as well.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            ChangePage(RINGHTCHANGE);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            ChangePage(LEFTCHANE);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initList(final List<HelpInfo> mlist) {
        // After this call list is never null. A null mlist keeps the previous entries, while a
        // non-null one replaces them after the old list object has been cleared.
        if (list == null) {
            list = new ArrayList<HelpInfo>();
        }
        if (mlist != null) {
            list.clear();
            list = mlist;
        }
    }

    private void initView() {
        // Only a non-empty list resets to page 1; with no entries, the previous page state and
        // text stay as they were. Page 1 is odd, so it goes into the first pair, matching child
        // (1-1)%2 = 0.
        if (list != null && list.size() != 0) {
            Totalpage = list.size();
            Currentpage = 1;
            questionName.setText(list.get(Currentpage - 1).getTitle());
            questionDEC.setText(list.get(Currentpage - 1).getContent());
            pageIndex.bindScrollViewGroup(Totalpage, Currentpage);
        }
    }

    // odd pages are shown in the first flipper child, even pages in the second
    private void ChangePage(final int drection) {
        // With one entry or none there is nothing to flip to. Example with 3 entries: from page 1,
        // LEFT wraps to page 3, which is odd, so the first pair is filled and child (3-1)%2 = 0 is
        // shown. From page 1, RIGHT goes to page 2, filling the second pair and showing child 1.
        if (list != null && list.size() > 1) {
            switch (drection) {
                case LEFTCHANE:
                    if (Currentpage > 0) {
                        // LEFT from the first page wraps to the last page; any other page just
                        // steps back by one.
                        if (Currentpage == 1) {
                            Currentpage = Totalpage;
                            if (Currentpage % 2 == 0) {
                                questionName_2.setText(list.get(Currentpage - 1)
                                        .getTitle());
                                questionDEC_2
                                        .setText(list.get(Currentpage - 1)
                                                .getContent());
                            } else {
                                questionName.setText(list
                                        .get(Currentpage - 1).getTitle());
                                questionDEC.setText(list.get(Currentpage - 1)
                                        .getContent());
                            }
                            pageIndex.bindScrollViewGroup(Totalpage,
                                    Currentpage);
                        } else {
                            Currentpage--;
                            if (Currentpage % 2 == 0) {
                                questionName_2.setText(list.get(Currentpage - 1)
                                        .getTitle());
                                questionDEC_2
                                        .setText(list.get(Currentpage - 1)
                                                .getContent());
                            } else {
                                questionName.setText(list
                                        .get(Currentpage - 1).getTitle());
                                questionDEC.setText(list.get(Currentpage - 1)
                                        .getContent());
                            }
                            pageIndex.bindScrollViewGroup(Totalpage,
                                    Currentpage);
                        }
                    }

                    // LEFT pairs with the push_right animations and RIGHT with push_left; the
                    // animations must be set before setDisplayedChild so the switch uses them.
                    if (animationRightIn == null) {
                        animationRightIn = AnimationUtils.loadAnimation(this,
                                R.anim.push_right_in);
                    }
                    if (animationRightOut == null) {
                        animationRightOut = AnimationUtils.loadAnimation(this,
                                R.anim.push_right_out);
                    }
                    viewFlipper.setInAnimation(animationRightIn);
                    viewFlipper.setOutAnimation(animationRightOut);
                    // (Currentpage - 1) % 2 maps odd pages to child 0 and even pages to child 1,
                    // the same split used when the text was filled in above.
                    viewFlipper.setDisplayedChild((Currentpage - 1) % 2);
                    break;
                case RINGHTCHANGE:

                    if (Currentpage > 0) {
                        // RIGHT from the last page wraps to page 1; any other page steps forward
                        // by one.
                        if (Currentpage == Totalpage) {
                            Currentpage = 1;
                            if (Currentpage % 2 == 0) {
                                questionName_2.setText(list.get(Currentpage - 1)
                                        .getTitle());
                                questionDEC_2
                                        .setText(list.get(Currentpage - 1)
                                                .getContent());
                            } else {
                                questionName.setText(list
                                        .get(Currentpage - 1).getTitle());
                                questionDEC.setText(list.get(Currentpage - 1)
                                        .getContent());
                            }
                            pageIndex.bindScrollViewGroup(Totalpage,
                                    Currentpage);
                        } else {
                            Currentpage++;
                            if (Currentpage % 2 == 0) {
                                questionName_2.setText(list.get(Currentpage - 1)
                                        .getTitle());
                                questionDEC_2
                                        .setText(list.get(Currentpage - 1)
                                                .getContent());
                            } else {
                                questionName.setText(list
                                        .get(Currentpage - 1).getTitle());
                                questionDEC.setText(list.get(Currentpage - 1)
                                        .getContent());
                            }
                            pageIndex.bindScrollViewGroup(Totalpage,
                                    Currentpage);
                        }
                    }

                    if (animationLeftIn == null) {
                        animationLeftIn = AnimationUtils.loadAnimation(this,
                                R.anim.push_left_in);
                    }
                    if (animationLeftOut == null) {
                        animationLeftOut = AnimationUtils.loadAnimation(this,
                                R.anim.push_left_out);
                    }
                    viewFlipper.setInAnimation(animationLeftIn);
                    viewFlipper.setOutAnimation(animationLeftOut);
                    viewFlipper.setDisplayedChild((Currentpage - 1) % 2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Without a network only the toast is shown. Otherwise a new thread is created for each call
     * and kept in netComThread, because dealjsondata later reads the response from that same
     * object.
     */
    private void PostHelpInfo() {
        if (!AppUtil.isNetworkAvailable(HelperActivity.this)) {
            Neterror();
        } else {

            dec_area.setVisibility(View.VISIBLE);
            dec_hint.setVisibility(View.GONE);
            netComThread = new PortalNetThread(handler);
            netComThread.setCmdIndex(16);
            netComThread.start();
        }
    }

    /**
     * Uses a priority of 10000 on the filter. The receiver is removed in onDestroy through this
     * activity, so the context passed should be the activity itself.
     */
    public void RegisterConnectionChangeReceiver(final Context context) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
        myIntentFilter.setPriority(10000);
        context.registerReceiver(ConnectionChangeReceiver, myIntentFilter);

    }

    /**
     * Created with the looper of the thread that constructs the activity, so messages sent by
     * PortalNetThread are handled there and may touch views. A what of 17 starts parsing, 0 shows
     * the content area with a failure toast, and any other value is ignored.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    dealjsondata();
                    break;
                case 0:
                    dec_area.setVisibility(View.VISIBLE);
                    dec_hint.setVisibility(View.GONE);
                    MsgUtil.getInstance().showToast(
                            getString(R.string.getDataResourceFail), 5000L,
                            1);
                    break;
                default:
                    break;
            }
        }
    };

    public BroadcastReceiver ConnectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!AppUtil.isNetworkAvailable(HelperActivity.this)) {
                return;
            } else {
                // A refetch happens only while nothing has been loaded, so a reconnect after a
                // successful load leaves the current pages alone.
                if (list==null || list.size()==0) {
                    PostHelpInfo();
                }
            }
        }
    };

    /**
     * Reads the response held by the most recently started thread. A failed parse leaves res and
     * mlist null, so initList keeps the old entries and initView does nothing if those are empty.
     */
    private void dealjsondata() {
        String jsonString = netComThread.getRetnString();
        GetHelpResponse res = JsonParse.parseGetHelpResponseJson(jsonString);
        List<HelpInfo> mlist = null;
        if (res != null) {
            mlist = res.getApp();
        }
        initList(mlist);
        initView();
    }

    /**
     * The background comes from the wallpaper resource of the current theme scene. The view
     * lookups here are needed before any network or page code runs.
     */
    private void initdata() {
        framebg = (LinearLayout) findViewById(R.id.helper_bg);
        dec_area = (LinearLayout) findViewById(R.id.dec_area);
        dec_hint = (RelativeLayout) findViewById(R.id.dec_hint);
        String currentName = ThemeUtil.queryMainSceneInfo(this);
        framebg.setBackgroundResource(ThemeUtil
                .getWallpaperResID(currentName));
        viewFlipper = (ViewFlipper) findViewById(R.id.details);
        pageIndex = (PageIndex) findViewById(R.id.question_page);
        questionName = (TextView) findViewById(R.id.question_name);
        questionDEC = (TextView) findViewById(R.id.question_dec);
        questionName_2 = (TextView) findViewById(R.id.question_name_2);
        questionDEC_2 = (TextView) findViewById(R.id.question_dec_2);
        animationLeftIn = AnimationUtils.loadAnimation(this,
                R.anim.push_left_in);
        animationLeftOut = AnimationUtils.loadAnimation(this,
                R.anim.push_left_out);
        animationRightIn = AnimationUtils.loadAnimation(this,
                R.anim.push_right_in);
        animationRightOut = AnimationUtils.loadAnimation(this,
                R.anim.push_right_out);
    }

    /**
     * Hides both the content area and the hint, leaving only the toast as feedback.
     */
    private void Neterror() {
        dec_area.setVisibility(View.GONE);
        dec_hint.setVisibility(View.GONE);

        MsgUtil.getInstance().showToast(
                this.getString(R.string.app_store_network_fail), 5000L,
                1);
    }

    @Override
    protected View getBG_View() {
        return framebg;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch moves focus to the title before the event is dispatched normally.
        title.requestFocusFromTouch();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected View onCreateMsgBar() {
        return findViewById(R.id.msgBar);
    }

}
