/*
 * Abstract base widget for launcher life tiles, which fetches data and leaves its display to
 * subclasses. request() starts a PortalNetThread that reports back through mHandler on the main
 * looper. On a message whose what is 27, the handler parses the returned JSON and hands the
 * Partnerdata to the subclass's response(). After any handled message, if heartcron is set, a
 * background thread sleeps for the delay CronUtil derives from it and then calls request() again,
 * which forms a repeating sync loop.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.json.entity.Partnerdata;
import com.lorvirel.appstore.json.entity.Partnerinforesponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.utils.CronUtil;
import com.lorvirel.appstore.utils.Logger;

/**
 * File Description:
 * 生活-基类
 * Algorithm Description:
 * 1、通过数据同步获取数据，交给子类实现对外表现形式。
 * 2、根据数据同步周期，定时请求更新数据。
 */
public abstract class LauncherLifeImplantChild_N extends FrameLayout implements ImplantChild_N {
    String TAG = LauncherLifeImplantChild_N.class.getSimpleName();
    /**
     * Replaced on every request(), and the handler reads the reply from whichever thread was
     * started last.
     */
    private PortalNetThread netComThread;//对外获取数据线程
    /**
     * Null means no rescheduling after a reply. It is set by setHeartcron and cleared by detach.
     */
    private String heartcron;//数据同步周期
    /**
     * Kept so that a rescheduled request can repeat the last id.
     */
    private String classId;//数据请求ID
    public LauncherLifeImplantChild_N(Context context) {
        super(context);
    }

    /**
     * 更新数据
     * @param classId 数据请求ID
     */
    protected final void request(String classId) {
        Logger.d(TAG, classId+" 执行了数据同步...");
        this.classId=classId;
        // A new thread is made on every call, because a Java Thread can only be started once.
        netComThread = new PortalNetThread(mHandler);
        netComThread.setCmdIndex(17);
        ContentValues cv = new ContentValues();
        cv.put("classid", classId);
        netComThread.setContentValues(cv);
        netComThread.start();
    }

    @Override
    public void onFocusChange(boolean hasFocus) {

    }

    @Override
    public View getView(MenuData data, View convertView) {
        return null;
    }

    @Override
    public Intent getIntent() {
        return null;
    }

    /**
     * This is a field initializer, so it runs after super(context) and getContext() is already
     * usable. It is bound to the main looper, so response() runs on the UI thread, where
     * subclasses may change views.
     */
    private Handler mHandler = new Handler(this.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 27:
                    String jsonString = netComThread.getRetnString();
                    // An empty or unparsable reply skips response() but still reaches the
                    // rescheduling block, so the next sync is made.
                    if (null == jsonString) {
                        break;
                    } else {
                        final Partnerinforesponse responseEntity = JsonParse
                                .parseGetPartnerResponseJson(jsonString);
                        if (null == responseEntity) {
                            break;
                        }else {
                            final Partnerdata data=responseEntity.getPartnerdata();
                            response(data);
                        }
                    }
                    break;
                case 0:
                    Logger.e(TAG, "生活，接口请求失败");
                    break;
                default:
                    break;
            }
            // 按同步周期延迟后再次请求
            if (heartcron != null) {
                // Computed here only for the log line below. The worker thread computes it again.
                final long lazyTime = CronUtil.lazy(heartcron);
                // The delay is slept off on a separate thread, so the main looper is not blocked
                // while waiting.
                new Thread() {
                    @Override
                    public void run() {
                        long lazyTime = CronUtil.lazy(heartcron);
                        SystemClock.sleep(lazyTime);
                        request(classId);
                    }
                }.start();

                Logger.d(TAG, classId+" 将延迟" + lazyTime + "毫秒执行下一次数据同步。");
            }
        }
    };

    /**
     * 接收服务器响应数据
     * @param data 响应数据
     */
    protected abstract void response(Partnerdata data);

    public void setHeartcron(String heartcron) {
        this.heartcron = heartcron;
    }

    public void attach() {

    }

    public void detach() {
        // Clearing heartcron makes the next handled reply skip rescheduling.
        mHandler.removeMessages(8888);
        this.heartcron = null;
    }
}
