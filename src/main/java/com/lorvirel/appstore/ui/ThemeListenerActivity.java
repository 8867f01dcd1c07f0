/*
 * Base activity that keeps a themed background in step with wallpaper broadcasts and shows a
 * sliding message bar for messages pushed through MsgUtil. A subclass must call init() after
 * setContentView, because getBG_View and onCreateMsgBar look up views in its layout. init applies
 * the current wallpaper, registers the wallpaper receiver and replays MsgUtil's current message.
 * onMsg and onDisMsg post their work to msgHandler, so showMsgBar and hideMsgBar run on the main
 * thread. PROMPT_MESSAGE holds the messages on show, keyed by action, and the bar slides away only
 * once that map is empty.
 */
package com.lorvirel.appstore.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ThemeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 监听主题包变化和消息广播
 */
public abstract class ThemeListenerActivity extends BaseActivity implements MsgUtil.MsgReceiver {

    final String TAG = ThemeListenerActivity.class.getSimpleName();
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper.
     */
    private Handler msgHandler = new Handler();

    protected View msgBar; // 消息条

    /**
     * 监听墙纸改变
     */
    private BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra carries a wallpaper name, which ThemeUtil maps to a drawable resource.
            String currentName = intent.getStringExtra("backgroundchange");
            getBG_View().setBackgroundResource(ThemeUtil.getWallpaperResID(currentName));
        }
    };

    /**
     * Must run once per instance, because onDestroy unregisters wallpaperReceiver unconditionally
     * and unregistering a receiver that was never registered throws.
     */
    protected void init() {
        String currentName = ThemeUtil.queryMainSceneInfo(this);
        getBG_View().setBackgroundResource(ThemeUtil.getWallpaperResID(currentName));
        // 注册墙纸改变的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorvirel.appstore.wallpaper");
        registerReceiver(wallpaperReceiver, intentFilter);

        msgBar = onCreateMsgBar();
        // The post defers the replay until after the caller's onCreate has finished. The replay
        // reaches this activity's onMsg through the registration made in onCreate.
        msgHandler.post(new Runnable() {

            @Override
            public void run() {
                msgHandler.removeCallbacks(this);
                MsgUtil.getInstance().send(MsgUtil.getInstance().currentMsg);

            }
        });

        // 返回按钮模拟按下返回键
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sending a down event and then an up event reproduces a full hardware back
                    // press, so any back handling in subclasses applies as usual.
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before init, so a message can arrive while msgBar is still null;
        // onMsg drops it in that case.
        MsgUtil.getInstance().registerReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);

        MsgUtil.getInstance().unRegisterReceiver(this);
        // The shared ImageLoader's memory cache is cleared whenever any themed activity is
        // destroyed.
        ImageLoader.getInstance().clearMemoryCache();
    }

    protected abstract View getBG_View();

    /**
     * Messages currently on show, keyed by action; a second message with the same action replaces
     * the first.
     */
    private final HashMap<String, MsgUtil.Msg> PROMPT_MESSAGE = new HashMap<String, MsgUtil.Msg>();

    /**
     * The default returns null, which turns the bar off: onMsg and onDisMsg then ignore every
     * message.
     */
    protected View onCreateMsgBar() {
        return null;
    };

    /**
     * The bar's layout top is captured on the first show; 0 means it has not been captured yet.
     */
    int top = 0;

    /**
     * 显示消息条
     *
     * @param msg
     */
    void showMsgBar(MsgUtil.Msg msg) {
        PROMPT_MESSAGE.put(msg.action, msg);
        msgBar.setVisibility(View.VISIBLE);

        ObjectAnimator anim;
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // On the first show the bar slides up from just below the screen. For example, with a
        // display height of 720, a bar height of 60 and a top of 660, y goes from 780 to 660.
        // Later shows animate from wherever the bar sits back to the stored top.
        if (top == 0) {
            top = msgBar.getTop();
            anim = ObjectAnimator.ofFloat(msgBar, "y", new float[] {
                    msgBar.getHeight() + height, top
            });
        } else {
            anim = ObjectAnimator.ofFloat(msgBar, "y", new float[] {
                top
            });
        }
        anim.setDuration(600);
        anim.start();
    }

    /**
     * 隐藏消息条
     */
    void hideMsgBar(String action) {
        MsgUtil.Msg msg = PROMPT_MESSAGE.get(action);

        // A message is removed only once its timeout has elapsed. For example, with createTime
        // 10000 and timeout 3000, a dismissal at 13000 or later removes it, while an earlier one
        // leaves both the message and the bar in place.
        if (msg != null && msg.createTime <= (System.currentTimeMillis() - msg.timeout)) {
            PROMPT_MESSAGE.remove(action);
            if (PROMPT_MESSAGE.size() == 0) {
                if (msgBar == null) {
                    return;
                }
                ((TextView)msgBar.findViewById(R.id.content)).setText(null);

                int height = getWindowManager().getDefaultDisplay().getHeight();
                // The bar keeps its visibility and is only moved fully below the screen, so the
                // next showMsgBar can animate it straight back to top.
                ObjectAnimator anim = ObjectAnimator.ofFloat(msgBar, "y", new float[] {
                    msgBar.getHeight() + height
                });
                anim.setDuration(600);
                anim.start();
            }
        }
        Logger.i(TAG, "消息队列中有：" + PROMPT_MESSAGE);
    }

    @Override
    public void onMsg(final MsgUtil.Msg msg) {
        if (msgBar != null) {
            // Posting to msgHandler runs the view updates on the main thread, whatever thread
            // MsgUtil calls from.
            msgHandler.post(new Runnable() {

                @Override
                public void run() {
                    msgHandler.removeCallbacks(this);
                    Logger.i(TAG, msg + "");
                    ((TextView)msgBar.findViewById(R.id.content)).setText(msg.msg);
                    showMsgBar(msg);
                }
            });
        }
    }

    @Override
    public void onDisMsg(final String action) {
        if (msgBar != null) {
            msgHandler.post(new Runnable() {

                @Override
                public void run() {
                    msgHandler.removeCallbacks(this);
                    hideMsgBar(action);
                }
            });
        }
    }
}
