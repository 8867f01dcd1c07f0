/*
 * An ImageView that fills its parent and opens the ad manager's click view when an ad has loaded
 * and its click type is not NO_ACTION. It opens on a touch-down, or on an Enter or D-pad-center
 * key press. The same AdManager is read by both input handlers. When the view's window stops being
 * visible, a posted task clears that manager's values.
 */
package tv.huan.sdk.ad.interior.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdType;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

public class AdImageView extends ImageView {

    /**
     * Supplied by the constructor; the touch and key handlers check it for null before use and
     * otherwise just defer to ImageView.
     */
    private AdManager mAdManager = null;

    public AdImageView(Context context, AdType aAdType, AdManager aAdManager) {
        super(context);
        mAdManager = aAdManager;
        // Focusability is needed, including in touch mode, for onKeyDown to receive Enter and
        // D-pad-center presses.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Colour 0 is fully transparent ARGB; scrollbar style 0 is the inside-overlay style.
        this.setBackgroundColor(0);
        this.setScrollBarStyle(0);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mAdManager != null) {
            AdsInformation aAdsInformation = mAdManager.getmAdsInformation();
            if (aAdsInformation != null) {
                boolean hasload = aAdsInformation.getHasLoaded();
                int clickType = aAdsInformation.getAdsClickType();
                // The stored click type is an int, so it is compared with the ordinal of
                // NO_ACTION; the stored value must use that ordinal encoding.
                int NO_ACTIONType = AdManager.AdClickType.NO_ACTION
                        .ordinal();
                boolean bDown = (event.getAction() == MotionEvent.ACTION_DOWN);

                // Only ACTION_DOWN triggers, so one tap opens the click view once rather than
                // again on move or up events.
                if (hasload && clickType != NO_ACTIONType && bDown) {
                    AdsUtils.showClickView(mAdManager);
                }
            }
        }

        // The event is always passed on, so the return value is ImageView's own handling, not
        // whether the click view was shown.
        return super.onTouchEvent(event);
    }

    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AdsLog.errorLog("onKeyDown");

        if (mAdManager != null) {

            AdsInformation aAdsInformation = mAdManager.getmAdsInformation();
            if (aAdsInformation != null) {
                boolean hasload = aAdsInformation.getHasLoaded();
                int clickType = aAdsInformation.getAdsClickType();
                int NO_ACTIONType = AdManager.AdClickType.NO_ACTION
                        .ordinal();
                if (hasload && clickType != NO_ACTIONType) {

                    boolean bKEYCENTER = (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER);
                    boolean bDown = (event.getAction() == KeyEvent.ACTION_DOWN);

                    if (bKEYCENTER && bDown) {

                        AdsUtils.showClickView(mAdManager);
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {

        // Any visibility other than VISIBLE clears the values, which covers both INVISIBLE and
        // GONE; posting defers the clearing until the current callback has finished.
        if (visibility != View.VISIBLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    mAdManager.removeAllValue();
                }
            });
        }

        super.onWindowVisibilityChanged(visibility);
    }

}
