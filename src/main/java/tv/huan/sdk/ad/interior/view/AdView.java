/*
 * A RelativeLayout that hosts an ad and builds an AdManager for it from the given ad type and
 * optional resolution IDs. On its first layout it posts a single ad request that passes the view
 * itself to the manager. Enter or D-pad-center key presses open the manager's click view once the
 * ad has loaded and has a click action. The context must be an Activity, because both constructors
 * cast it.
 */
package tv.huan.sdk.ad.interior.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.javabean.AdType;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

public class AdView extends RelativeLayout {

    /**
     * The value is 0 until the first layout, then 1, so each instance sends at most one ad
     * request.
     */
    private int requested = 0;
    public static Object mylock = new Object();

    private WeakReference<Activity> mActivityRef = null;

    private AdManager adManager = null;

    public AdView(Context context, AdType aAdType) {
        super(context);
        // The cast throws ClassCastException for a non-Activity context; the weak reference is
        // read immediately in initView.
        mActivityRef = new WeakReference<Activity>((Activity) context);
        initView(aAdType, null, null);
    }

    public AdView(Context context, AdType aAdType, String aAdsTypeId720,
            String aAdsTypeId1080) {
        super(context);
        mActivityRef = new WeakReference<Activity>((Activity) context);
        initView(aAdType, aAdsTypeId720, aAdsTypeId1080);
    }

    /**
     * 各个参数初始化.
     *
     */
    private final void initView(AdType aAdType, String aAdsTypeId720,
            String aAdsTypeId1080) {

        // A null ad type leaves adManager null and the view non-focusable, so requests, text size
        // and key handling all do nothing.
        if (aAdType != null) {
            // Both IDs are needed for the four-argument manager; if only one is given, it is
            // dropped and the two-argument form is used.
            if (aAdsTypeId720 != null && aAdsTypeId1080 != null) {
                adManager = new AdManager(aAdType, mActivityRef.get(),
                        aAdsTypeId720, aAdsTypeId1080);
            } else {
                adManager = new AdManager(aAdType, mActivityRef.get());
            }
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onLayout runs on every layout pass, so the flag limits the request to the first pass.
        if (0 == requested) {
            requested = 1;
            // Posting runs the request after the current layout pass completes rather than inside
            // it.
            post(new Runnable() {
                @Override
                public void run() {
                    sendRequestAds();
                    Log.e("onLayout", "onLayout function is running");
                }
            });
        }

    }

    private void sendRequestAds() {
        if (adManager != null) {
            // In the default mode, the manager's config must load before a request is sent. In
            // pattern mode, a request goes out only if getSc() is non-null.
            if (!AdManager.isPattern()) {
                if (adManager.onLoadConfig()) {
                    adManager.sendRequest(new AdRequest(), this);
                }
            } else if (adManager.getSc() != null) {
                adManager.sendRequest(new AdRequest(), this);
            }

        }
    }

    /**
     * 改变广告中文字体大小.
     *
     * @param aFloatValue
     */
    public void setAdsTextSize(float aFloatValue) {
        // Only forwards the size to the manager; it does nothing when initView created no manager.
        if (adManager != null) {
            adManager.setAdsTextSize(aFloatValue);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AdsLog.errorLog("onKeyDown");
        if (adManager != null) {

            AdsInformation aAdsInformation = adManager.getmAdsInformation();
            if (aAdsInformation != null) {
                boolean hasload = aAdsInformation.getHasLoaded();
                int clickType = aAdsInformation.getAdsClickType();
                int NO_ACTIONType = AdManager.AdClickType.NO_ACTION
                        .ordinal();
                // Same gating as AdImageView: the ad must be loaded, its click type must not be
                // the NO_ACTION ordinal, and the key must be a select key pressed down.
                if (hasload && clickType != NO_ACTIONType) {
                    boolean bKEYCENTER = (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER);
                    boolean bDown = (event.getAction() == KeyEvent.ACTION_DOWN);
                    if (bKEYCENTER && bDown) {

                        AdsUtils.showClickView(adManager);
                    }
                }
            }
        }
        // Always delegates, so RelativeLayout decides the return value.
        return super.onKeyDown(keyCode, event);
    }
}
