/*
 * Drives one ad slot inside an Android activity: static init or the lazy onLoadConfig builds
 * process-wide configuration, screen size and a custom user-agent string, and the per-type entry
 * methods (setBackground, setOnCoverAdCompletionListener, setOnVideoCompletionListener, or
 * sendRequest directly) start an AdServerConnectionTask that is handed this manager. The outcome
 * comes back through notifyAdReceived, which lets createView build a type-specific view and start
 * a ShowAds worker thread, or through notifyAdFailedToReceiveAd. Worker threads download the image
 * into a weakly held Drawable, a cache file or a byte array, then post a message to mHandler,
 * whose thread runs showAdView to attach the result, start the cover timer and upload page-view
 * logs. Configuration, screen size, text size and the activity reference are static, so every
 * AdManager and every init call share and overwrite them. mAdsInformation has to be set before
 * notifyAdReceived runs, since createView and ShowAds read it.
 */
package tv.huan.sdk.ad.interior.dataprocessing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tcl.xian.StartandroidService.SqlCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.javabean.AdType;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.javabean.ClickUrlModel;
import tv.huan.sdk.ad.interior.javabean.ContentModel;
import tv.huan.sdk.ad.interior.javabean.SysConfig;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.log.AdsUploadPVLog;
import tv.huan.sdk.ad.interior.network.AdServerConnectionTask;
import tv.huan.sdk.ad.interior.network.FlushedInputStream;
import tv.huan.sdk.ad.interior.network.HttpConnection;
import tv.huan.sdk.ad.interior.network.HttpConstant;
import tv.huan.sdk.ad.interior.utils.AdsUtils;
import tv.huan.sdk.ad.interior.view.AdImageView;
import tv.huan.sdk.ad.interior.view.AdTextView;
import tv.huan.sdk.ad.interior.view.AdView;
import tv.huan.sdk.ad.interior.view.AdsShowTimer;
import tv.huan.sdk.ad.interior.view.VideoDialog;
import tv.huan.sdk.ad.interior.view.gif.GifMovieView;

/**
 * The Class AdManager is main class for advertising
 */
public class AdManager {

    /** initialization flag, the default value is false, set to true once the configuration has been loaded */
    private static boolean pattern = false;

    /** default font size */
    private static int textSize = 24;

    /** the type of advertising,such as top buffer xxxx*/
    private AdType mAdType;

    /** information of system configurer */
    private static SysConfig sc = null;

    /** WebView UserAgent */
    private static String WebViewUA = null;

    /** my UserAgent */
    private static String HuanUserAgentString = null;

    /** the screen width of the device */
    private static int screenWidth = 0;

    /** the screen height of the device */
    private static int screenHeight = 0;

    /** first view in the content view of the activity for acquire the background */
    private View parentView;

    /** information object of advertising */
    private AdsInformation mAdsInformation;

    /** AdRequest object */
    private AdRequest mAdRequest = null;

    /**current activity object. a WeakReference is a reference that does not protect the referenced object from collection by the garbage collector */
    private static WeakReference<Activity> mActivityRef;

    /** details of error status */
    private AdRequest.ErrorCode mErrorCode = null;

    /** image data array */
    private WeakReference<Drawable[]> imageData;

    /**
     * Set by setOnCoverAdCompletionListener. dismissAdView calls it with true and the
     * GET_ADS_ERROR branch of mHandler calls it with false for cover ads; both call it without a
     * null check, so a cover-ad manager must register it first.
     */
    private OnCoverAdCompletionListener onCoverAdCompletionListener;

    /**
     * Set by setOnVideoCompletionListener and also handed to the VideoDialog. The GET_ADS_ERROR
     * branch calls it for video ads after the dialog is cancelled.
     */
    private OnVideoCompletionListener onVideoCompletionListener;

    /** Advertising show time */
    private AdsShowTimer mTimer;

    /** is or not gif picture */
    private Boolean isOrNotGif = false;

    /**
     * View built by createView for text-link, GIF and plain image types; showAdView adds it to
     * adView. Background, cover and video types never create one, and dismissAdView drops it for
     * cover ads.
     */
    private View mAdInnerView = null;
    /**
     * Container captured in sendRequest that receives mAdInnerView in showAdView. The built-in
     * entry methods pass null, so their ads draw into parentView or the video dialog instead.
     */
    private AdView adView = null;
    /**
     * Video dialog created and first shown without a path in setOnVideoCompletionListener;
     * startVideoAds later shows it again with the ad URL, and failures dismiss or cancel it.
     */
    private VideoDialog vd = null;
    /**
     * Message codes for mHandler: REFRESH_VIEW_UI and REFRESH_LUNSHUA_VIEW_UI both run showAdView,
     * GET_ADS_ERROR runs the failure callbacks, and REFRESH_ADVIEW_NUM only re-posts itself.
     */
    private static final int REFRESH_ADVIEW_NUM = 1;
    private static final int REFRESH_VIEW_UI = 3;
    private static final int GET_ADS_ERROR = 4;
    private static final int REFRESH_LUNSHUA_VIEW_UI = 5;
    /**
     * Position in the rotation content list and in the image array from setImageData that
     * computeImage loads and shows; it starts at 0, and slot 0 is shown without waiting.
     */
    private int lunIndex = 0;
    /**
     * Reference time in milliseconds that computeImage subtracts from the current time to keep
     * rotation images timeLun apart; it starts at 0.
     */
    private long nowTime = 0;
    /** time between cycles*/
    final private int timeLun = 15000;
    /**
     * Bitmap decoded from fileOutputPath for plain image ads, held weakly so it can be collected
     * once the image view owns it.
     */
    private WeakReference<Bitmap> bm = null;
    /**
     * Whole GIF file read back from the cache file by ShowAds and handed to GifMovieView in
     * showAdView.
     */
    private byte[] array;
    /**
     * Background or cover image decoded by ShowAds. Because it is a weak reference the image may
     * be collected before showAdView runs, in which case showAdView reports INTERNAL_ERROR; the
     * posted runnables clear it once parentView holds the image.
     */
    private WeakReference<Drawable> drawable;
    /**
     * Cache file written by ShowAds for the default ad types. It stays empty until a download
     * reaches that point, and showAdView returns early while it is empty.
     */
    private String fileOutputPath = "";
    /** the width of the text size of advertising */
    private float wordsize = 18f;

    /** the 720p id of the ads */
    private String ads_TypeId720 = null;

    /** the 1080p id of the ads */
    private String ads_TypeId1080 = null;

    /**AdManager Constructor**/
    public AdManager(AdType adType,Context context){
        // The cast throws ClassCastException for a Context that is not an Activity. The activity
        // reference is static, so this replaces the one used by every other AdManager and by init.
        mActivityRef = new WeakReference<Activity>((Activity)context);
        mAdType = adType;

    }

    /**
     * Same as the two-argument constructor but also stores the 720p and 1080p type ids, which this
     * class only holds and returns through getters.
     */
    public AdManager(AdType adType,Context context,String ads_TypeId720,String ads_TypeId1080) {

        mActivityRef = new WeakReference<Activity>((Activity)context);
        mAdType = adType;
        this.ads_TypeId720 = ads_TypeId720;
        this.ads_TypeId1080 = ads_TypeId1080;
    }

    /**@see AdManager#mAdsInformation**/
    public AdsInformation getmAdsInformation() {
        return mAdsInformation;
    }

    /**@see AdManager#mAdsInformation**/
    public void setmAdsInformation(AdsInformation mAdsInformation) {
        this.mAdsInformation = mAdsInformation;
    }

    /**@see AdManager#mAdType**/
    public AdType getmAdType() {
        return mAdType;
    }

    /**@see AdManager#sc**/
    public SysConfig getSc() {
        return sc;
    }

    /**@see AdManager#pattern**/
    public static boolean isPattern() {
        return pattern;
    }

    /**@see AdManager#screenHeight**/
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Fills the static device fields once per process: WebViewUA is the guard, checked again
     * inside AdView.mylock so two threads cannot both build it. A WebView is created only to read
     * its default user agent.
     */
    private static void getdevicesinfo(Context activity) {
        if (WebViewUA == null) {
            synchronized (AdView.mylock) {
                if (WebViewUA == null) {
                    WebView webview = new WebView(activity);
                    WebViewUA = webview.getSettings().getUserAgentString();
                    Display dis = ((Activity) activity).getWindowManager().getDefaultDisplay();
                    // Returning here leaves WebViewUA set, so later calls skip the whole block and
                    // the screen size stays 0 and the custom user agent stays null.
                    if (dis == null) return;
                    screenWidth = dis.getWidth();
                    screenHeight = dis.getHeight();
                    // Reduces to height > 720 because 1080 already passes that test: a 1080-pixel
                    // screen gets text size 36, a 720-pixel screen keeps 24.
                    if (screenHeight == 1080 || screenHeight > 720) {
                        textSize = 36;
                    }
                    // Reads device identifiers from a content provider through SqlCommon; the
                    // results of getDeviceid and getActiveKey are not kept.
                    SqlCommon sqlcommon = new SqlCommon();
                    ContentResolver contentResolver = activity.getContentResolver();
                    sqlcommon.getDeviceid(contentResolver);
                    String dnum = sqlcommon.getDum(contentResolver);
                    sqlcommon.getActiveKey(contentResolver);
                    String didtoken = sqlcommon.getDidtoken(contentResolver);
                    String token = sqlcommon.getToken(contentResolver);
                    String huanid = sqlcommon.getHuanid(contentResolver);
                    String devModel = sqlcommon.getDeviceModel(contentResolver);
                    // The custom user agent is built only when dnum is non-empty; otherwise
                    // HuanUserAgentString stays null and the debug log below prints "null".
                    if (dnum != null && !dnum.equalsIgnoreCase("")) {
                        try {
                            // Example result with model M on a 1920x1080 screen:
                            // "#2.0#M/M/<Build.MODEL><release>/webkit1.0.2/1920*1080(dnum,didtoken;,huanid,token)".
                            // The device model appears twice, and any null value is appended as
                            // the text "null".
                            StringBuffer UserAgent = new StringBuffer();
                            UserAgent.append("#2.0#");
                            UserAgent.append(devModel + "/");
                            UserAgent.append(devModel + "/");
                            UserAgent.append(Build.MODEL + Build.VERSION.RELEASE + "/");
                            UserAgent.append("webkit1.0.2/");
                            UserAgent.append(screenWidth + "*" + screenHeight + "(");
                            UserAgent.append(dnum + "," + didtoken + ";");
                            UserAgent.append(",");
                            UserAgent.append(huanid + "," + token + ")");
                            HuanUserAgentString = UserAgent.toString();
                        } catch (Exception ex) {
                            AdsLog.errorLog(ex.toString());
                        }
                    }
                }
            }
            AdsLog.debugLog("" + HuanUserAgentString);
        }
    }

    /**
     * <p>Initialize method with a application activity is a element for framework work,</p>
     * <p>obtain pertinent information of system configurer and device information</p>
     * @see  AdManager#sc
     * @see  AdManager#mActivityRef
     * @see  AdManager#init(Context, String, String, String)
     * @see  AdManager#onLoadConfig()
     */
    public static void init(Context context, String publisher_id, String ads_size) {
        // Raising pattern first makes later onLoadConfig calls skip the manifest lookup. The
        // activity reference and sc are static, so this reconfigures every manager in the process.
        pattern = true;
        mActivityRef = new WeakReference<Activity>((Activity) context);
        sc = new SysConfig(context, publisher_id, ads_size);
        getdevicesinfo(context);
        AdsUtils.setPackegeInstallFlag(context);
    }

    /**
     * <p>Initialize method with developer advertising network address</p>
     * @see  AdManager#init(Context, String, String)
     * @see  AdManager#onLoadConfig()
     */
    public static void init(Context context, String publisher_id, String ads_size, String ad_api_url) {
        // Same as the three-argument init but also replaces the static request address
        // HttpConstant.mAdsUrl used for ad requests.
        pattern = true;
        mActivityRef = new WeakReference<Activity>((Activity) context);
        sc = new SysConfig(context, publisher_id, ads_size);
        getdevicesinfo(context);
        AdsUtils.setPackegeInstallFlag(context);
        HttpConstant.mAdsUrl = ad_api_url;
    }

    //call the method if you have not call AdManager.init() function
    public final synchronized boolean onLoadConfig() {
        synchronized (AdView.mylock) {
            if (!pattern) {
                pattern = true;
                Activity activity = getActivity();
                if (activity == null) return false;
                ApplicationInfo appInfo;
                try {
                    appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException nfe) {
                    AdsLog.errorLog("NameNotFoundException:没有找到该包名的系统配置文件！");
                    return false;
                }
                if (appInfo == null) {
                    AdsLog.errorLog("广告初始化失败！");
                    return false;
                }
                Bundle bundle = appInfo.metaData;
                if (bundle == null) {
                    AdsLog.errorLog("广告初始化失败！");
                    return false;
                }
                Object o = bundle.get("HUAN_AD_MY_APP_KEY");
                if (o == null) {
                    AdsLog.errorLog("广告初始化失败！");
                    return false;
                }
                String developerid = o.toString();
                // Uses the same static activity that was null-checked above, with an empty
                // ads_size because the manifest supplies only the key.
                sc = new SysConfig(mActivityRef.get(), developerid, "");
                getdevicesinfo(activity);
                AdsUtils.setPackegeInstallFlag(activity);
            }
        }
        return pattern;
    }

    /**
     * <p>send a request for advertising information</p>
     * @param adRequest AdRequest object
     * @param replaceadview replaceadview
     * @see  AdManager#isOrNotGif
     * @see  AdManager#getHuanUserAgentString()
     * @see  AdManager#onCoverAdCompletionListener
     * @see  AdManager#onVideoCompletionListener
     * @see  AdManager#onLoadConfig()
     */
    public final void sendRequest(AdRequest adRequest, AdView replaceadview) {
        // A dialog still showing from an earlier video request is dismissed before a new request
        // starts.
        if (mAdType == AdType.VIDEO_ADS && vd != null && vd.isShowing()) {
            vd.dismiss();
        }
        // Without an ad type no task is started and no callback fires.
        if (mAdType == null) {
            if (mAdType == AdType.VIDEO_ADS && vd != null && vd.isShowing()) {
                vd.dismiss();
            }
            AdsLog.errorLog("Advertising id cannot be the null");
            return;
        }
        AdsLog.errorLog("The height of the equipment is " + screenHeight);
        // Screens taller than 720 pixels switch five ad types to their 1080 type ids.
        // setADS_TYPE_ID changes the enum constant itself, so the switch holds for every manager
        // using that type; text-link and video types keep their ids.
        if (screenHeight == 1080 || screenHeight > 720) {
            String size = null;
            if (mAdType == AdType.BOTTOM_BANNER_ADS) {
                size = "HUAN-SDK-DBTLGGX-1080";
            } else if (mAdType == AdType.BACKGROUND_ADS) {
                size = "HUAN-SDK-BJGG-1080";
            } else if (mAdType == AdType.BUTTON_ADS) {
                size = "HUAN-SDK-ANGG-1080";
            } else if (mAdType == AdType.IMGAE_BUFFER_ADS) {
                size = "HUAN-SDK-FMGG-1080";
            } else if (mAdType == AdType.TOP_ADS) {
                size = "HUAN-SDK-DBTLGGS-1080";
            }
            if (size != null) mAdType.setADS_TYPE_ID(size);
        }
        // The task is kept so stopAdServerConnectionTask can cancel it; it receives this manager
        // to report back through notifyAdReceived or notifyAdFailedToReceiveAd.
        mAdTask = new AdServerConnectionTask(this);
        mAdTask.execute(adRequest);
        adView = replaceadview;

    }

    private AdServerConnectionTask mAdTask = null;

    /**
     * Cancels the running request with interruption and drops it; once the field is null, further
     * calls do nothing.
     */
    public synchronized void stopAdServerConnectionTask() {
        if (mAdTask != null &&  ! mAdTask.isCancelled() ) {
            AdsLog.debugLog("thread is stop !");
            mAdTask.cancel(true);
            mAdTask = null;
        }
    }

    /**
     * <p>remove all advertising resources,such as test,bitmap and other.</p>
     * @see  AdManager#stopAdServerConnectionTask()
     */
    public synchronized void removeAllValue() {
        // Besides cancelling the request, deletes the application's image cache directory, which
        // holds the files written by ShowAds for the default ad types.
        System.gc();
        stopAdServerConnectionTask();
        AdsUtils.removeImageCacheDirectory(AdsUtils.getApplicationCacheDirectory(getActivity()));
    }

    /**
     * <p>get current activity</p>
     * @return current activity
     */
    public final synchronized Activity getActivity() {
        // Returns null once the activity has been collected; createView and onLoadConfig check for
        // that before using it.
        return mActivityRef.get();
    }

    /**
     * A null errorCode is ignored. Otherwise the ad data is cleared and GET_ADS_ERROR is posted,
     * so the listener callbacks run on mHandler's thread even when ShowAds reports from its worker
     * thread.
     */
    public synchronized void notifyAdFailedToReceiveAd(AdRequest.ErrorCode errorCode){
        if (mAdType == AdType.VIDEO_ADS && vd != null && vd.isShowing()) {
            vd.dismiss();
        }
        if(errorCode != null){
            AdsLog.errorLog("Advertising for failure!"+errorCode);
            setmAdsInformation(null);
            mHandler.sendEmptyMessage(GET_ADS_ERROR);
        }

    }

    /**
     * Entry point after ad data arrives; passes the container captured by sendRequest.
     */
    public synchronized void notifyAdReceived() {
        createView(adView);
    }

    /**
     * Prepares the per-type view: background and cover ads take the first child of the content
     * root as parentView, text links get an AdTextView at the current wordsize, video needs
     * nothing, and the other types pick GifMovieView for a path ending in ".gif" and AdImageView
     * otherwise. The default branch reads mAdsInformation directly, so it must be non-null there.
     */
    private final synchronized void createView( AdView adView) {

        Activity activity = getActivity();
        if (activity != null) {
            switch (mAdType) {
                case BACKGROUND_ADS:
                    ViewGroup viewg = (ViewGroup)activity.findViewById(android.R.id.content);
                    if(viewg != null){
                        parentView = viewg.getChildAt(0);
                    }
                    else{
                        mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                        AdsLog.errorLog("Exception: BACKGROUND_ADS load is null");
                        notifyAdFailedToReceiveAd(mErrorCode);
                    }
                    break;
                case VIDEO_ADS:

                    break;
                case TEXT_LINK_ADS:
                    mAdInnerView = new AdTextView(activity, this,wordsize);
                    break;
                case IMGAE_BUFFER_ADS:
                    ViewGroup vg = (ViewGroup)activity.findViewById(android.R.id.content);
                    if(vg != null){
                        parentView = vg.getChildAt(0);
                    }else{
                        mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                        AdsLog.errorLog("Exception: IMGAE_BUFFER_ADS load is null");
                        notifyAdFailedToReceiveAd(mErrorCode);
                    }
                    break;
                default:
                    String adsPath =  mAdsInformation.getAdsPath();
                    if(adsPath != null && adsPath.endsWith(".gif")){
                        isOrNotGif = true;
                        mAdInnerView = new GifMovieView(activity, this);
                    }else{
                        isOrNotGif = false;
                        mAdInnerView = new AdImageView(activity,  mAdType,this);
                    }
                    break;
            }
            // The download runs on a new thread, still started after a failed parentView lookup;
            // ShowAds returns its result through mHandler.
            new Thread(new ShowAds()).start();
        }
    }

    /**
     * @return HuanUserAgentString
     * @see AdManager#HuanUserAgentString
     */
    public static String getHuanUserAgentString() {
        return HuanUserAgentString;
    }

    /**
     * @return WebViewUA
     * @see AdManager#WebViewUA
     */
    public static String getWebViewUA() {
        return WebViewUA;
    }

    /**
     * For cover ads, reports successful completion to the listener and drops the inner view; for
     * bottom banners, empties the container.
     */
    public final synchronized void dismissAdView() {
        if (mAdType == AdType.IMGAE_BUFFER_ADS) {
            onCoverAdCompletionListener.onAdCompletion(true);
            mAdInnerView = null;
        }
        if (adView != null && mAdType == AdType.BOTTOM_BANNER_ADS) {
            adView.removeAllViews();//AdView removeAllViews
        }
    }

    /**
     * Sends the page-view log for the spot and, when the second address is not the empty string, a
     * second log; a null second address also passes that test. Runs under AdView.mylock on the
     * thread started in showAdView.
     */
    private final void uploadPVLog() {
        synchronized (AdView.mylock) {
            new AdsUploadPVLog.Builder(mAdsInformation.getSpotPvm(), this).build();
            if (!"".equals( mAdsInformation.getSpotPvtpm() )) {
                new AdsUploadPVLog.Builder(mAdsInformation.getSpotPvtpm(), this).build();
            }
        }
    }

    public Boolean getIsOrNotGif() {
        return isOrNotGif;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the AdManager, so
     * construction must happen on a thread with a Looper, normally the main thread, and showAdView
     * runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ADVIEW_NUM:
                    // Re-posts the same code 10010 ms later, so once this message is sent it
                    // repeats about every ten seconds without doing anything else.
                    sendMessageDelayed(mHandler.obtainMessage(1), 10010);
                    break;
                case REFRESH_VIEW_UI:
                    showAdView();
                    break;
                case REFRESH_LUNSHUA_VIEW_UI:
                    showAdView();
                    break;
                // Failure path: cover ads report false; video ads cancel and drop the dialog
                // before calling onCompletion.
                case GET_ADS_ERROR:
                    if (mAdType == AdType.IMGAE_BUFFER_ADS) {
                        onCoverAdCompletionListener.onAdCompletion(false);
                    }
                    if (mAdType == AdType.VIDEO_ADS) {
                        if (vd != null) {
                            vd.cancel();
                            vd = null;
                            System.gc();
                        }
                        onVideoCompletionListener.onCompletion();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Loads the rotation image at lunIndex into the array from setImageData if that slot is still
     * empty, then schedules a refresh. Example: nowTime 1000 and a download finishing at 9000 give
     * 8000 ms elapsed, under 15000, so the refresh is delayed 7000 ms. It reads over the network,
     * so it cannot run on the main thread.
     */
    private void computeImage(){
        ArrayList<ContentModel> listContent = mAdsInformation.getAdLunModel().getContent();
        if(listContent != null && listContent.size() > 0){
            // The array is held weakly, so the caller of setImageData must keep it reachable or
            // this reports INTERNAL_ERROR.
            if(imageData == null){
                mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                notifyAdFailedToReceiveAd(mErrorCode);
                return;
            }else{
                Drawable[] dr_array = imageData.get();
                if(dr_array == null){
                    mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                    notifyAdFailedToReceiveAd(mErrorCode);
                    return;
                }else{
                    // A null slot means the image has not been downloaded yet; a filled slot goes
                    // straight to the refresh.
                    if(dr_array[lunIndex] == null){
                        String imageUrl = listContent.get(lunIndex).getSrc();
                        InputStream isImir =null;
                        try {
                            isImir = HttpConnection.getInputStream(imageUrl);
                            if (isImir == null) throw new Exception();
                            Drawable dr = Drawable.createFromStream(isImir, "lunbo");
                            dr_array[lunIndex] = dr;
                            if(lunIndex == 0){
                                mHandler.sendEmptyMessage(REFRESH_LUNSHUA_VIEW_UI);
                            }else{
                                long endTime = System.currentTimeMillis();
                                long middleTime = endTime-nowTime;
                                if(middleTime > timeLun){
                                    mHandler.sendEmptyMessage(REFRESH_LUNSHUA_VIEW_UI);
                                }else{
                                    long sleepTime = timeLun-middleTime;
                                    mHandler.sendEmptyMessageDelayed(REFRESH_LUNSHUA_VIEW_UI,sleepTime);
                                }
                            }
                        } catch (SocketTimeoutException ste) {
                            mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                            notifyAdFailedToReceiveAd(mErrorCode);
                            AdsLog.errorLog("Exception"+ste.getMessage());
                        } catch(Exception e){
                            if(lunIndex == 0){
                                mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                                notifyAdFailedToReceiveAd(mErrorCode);
                                AdsLog.errorLog("Exception"+e.getMessage());
                            }
                        }
                    }else{
                        mHandler.sendEmptyMessage(REFRESH_LUNSHUA_VIEW_UI);
                    }
                }
            }
        }
    }

    /**
     * Runs on mHandler's thread after a download or immediately for video and text types. It
     * applies the result per type, adds the inner view to the container, starts the cover display
     * timer, and marks the ad loaded and uploads page-view logs if no error has been recorded.
     */
    private final synchronized void showAdView() {
        Activity activity = getActivity();

        switch (mAdType) {
            case BACKGROUND_ADS:
                if(drawable == null){
                    mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                    AdsLog.errorLog("Exception: BACKGROUND_ADS drawable is null");
                    notifyAdFailedToReceiveAd(mErrorCode);
                    return;
                }else if(drawable.get() == null){
                    mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                    AdsLog.errorLog("Exception: BACKGROUND_ADS drawable.get() is null");
                    notifyAdFailedToReceiveAd(mErrorCode);
                    return;
                }
                if (parentView != null) {
                    // The view now holds the image strongly, so clearing the weak reference in the
                    // posted runnable does not drop it from the screen.
                    parentView.setBackgroundDrawable(drawable.get());
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(drawable != null){
                                drawable.clear();
                                drawable = null;
                            }
                            System.gc();
                        }
                    });
                }
                break;
            // The video dialog was created in setOnVideoCompletionListener; here it receives the
            // ad path.
            case VIDEO_ADS:
                this.startVideoAds(activity);
                break;
            // The AdTextView built in createView is centered and given the ad text.
            case TEXT_LINK_ADS:
                ((AdTextView) mAdInnerView).setGravity(Gravity.CENTER);
                ((AdTextView) mAdInnerView).showLinkedText( mAdsInformation.getAdsText());
                break;
            case IMGAE_BUFFER_ADS:
                if(drawable == null ){
                    mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                    notifyAdFailedToReceiveAd(mErrorCode);
                    AdsLog.errorLog("Cover advertising for failure !");
                    return;
                }else if(drawable.get() == null){
                    AdsLog.errorLog("Cover advertising for failure !");
                    mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                    notifyAdFailedToReceiveAd(mErrorCode);
                    return;
                }
                if (parentView != null) {
                    parentView.setBackgroundDrawable(drawable.get());
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            System.gc();
                            if(drawable != null){
                                drawable.clear();
                                drawable = null;
                            }
                        }
                    });

                }
                break;
            default:
                // Returns before the container is touched when ShowAds never recorded a cache
                // file.
                if("".equals(fileOutputPath))return;
                if(isOrNotGif){
                    ((GifMovieView) mAdInnerView).setGifImage(array);
                }else{
                    // Decoded from the cache file; if the weak bitmap is already gone it is
                    // decoded once more, provided the file still exists.
                    bm = new WeakReference<Bitmap>(BitmapFactory.decodeFile(fileOutputPath));
                    if(bm.get() != null){
                        ((AdImageView) mAdInnerView).setImageBitmap(bm.get());
                    }else{
                        //bm为null时，从新创建bitmap
                        if(new File(fileOutputPath).exists()){
                            bm = new WeakReference<Bitmap>(BitmapFactory.decodeFile(fileOutputPath));
                            ((AdImageView) mAdInnerView).setImageBitmap(bm.get());
                        }
                    }
                }
                break;
        }
        if(adView != null && mAdInnerView != null){
            adView.addView(mAdInnerView);
        }
        // Display time is in seconds and multiplied by 1000L so the delay is computed as a long: 5
        // gives 5000 ms before AdsShowTimer runs. Only cover ads with a positive time get the
        // timer.
        int showTime = mAdsInformation.getAdsShowTime();
        if(this.getmAdType() == AdType.IMGAE_BUFFER_ADS && showTime > 0){
            mTimer = new AdsShowTimer(this);
            mHandler.postDelayed(mTimer, showTime * 1000L);
        }
        // mErrorCode is set on failures and never reset in this class, so after one failure this
        // manager no longer marks ads loaded or uploads page-view logs.
        if(mErrorCode == null){
            mAdsInformation.setHasLoaded(true);//有广告显示
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadPVLog();
                }
            }).start();
        }
    }

    /**
     * Supplies the rotation image slots used by computeImage; the array must be at least lunIndex
     * + 1 long, and it is held only weakly.
     */
    public void setImageData(Drawable[] dr_images) {
        imageData = new WeakReference<Drawable[]>(dr_images);
    }

    /**
     * Entry point for cover ads: ensures configuration, creates the shared AdRequest once, puts a
     * bold loading label into the content root's first child and sends the request without a
     * container. The runnable is then started on a new thread whenever configuration succeeded,
     * whatever the ad type.
     */
    public void setOnCoverAdCompletionListener(final OnCoverAdCompletionListener onAdCompletionListener, final Runnable runnable) {
        onCoverAdCompletionListener = onAdCompletionListener;
        boolean flag = true;
        if (!pattern) flag = onLoadConfig();
        if (flag) {
            if (mAdRequest == null) {
                mAdRequest = new AdRequest();
            }
            if (mAdType == AdType.IMGAE_BUFFER_ADS) {
                ViewGroup vg = (ViewGroup)getActivity().findViewById(android.R.id.content);
                if(vg != null){
                    parentView = vg.getChildAt(0);
                    // The label is placed to the right according to the root's layout class; roots
                    // of any other class get no label.
                    if(parentView instanceof LinearLayout){
                        ((LinearLayout) parentView).setOrientation(LinearLayout.HORIZONTAL);
                        ((LinearLayout) parentView).setGravity(Gravity.RIGHT);
                        TextView tv1 = new TextView(getActivity());
                        tv1.setPadding(0,20,45,0);
                        tv1.setGravity(Gravity.CENTER);
                        // Label colour is white at alpha 150 of 255, so it is partly transparent
                        // over the content.
                        tv1.setTextColor(Color.argb(150, 255, 255, 255));
                        tv1.setTextSize(textSize);
                        tv1.setText(Html.fromHtml("<B>加载中......</B>"));
                        ((LinearLayout) parentView).addView(tv1);
                    }else if(parentView instanceof FrameLayout){
                        FrameLayout.LayoutParams f1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        f1.gravity = Gravity.RIGHT;
                        TextView tv1 = new TextView(getActivity());
                        tv1.setGravity(Gravity.CENTER);
                        tv1.setTextColor(Color.argb(150, 255, 255, 255));
                        tv1.setPadding(0,20,45,0);
                        tv1.setTextSize(textSize);
                        tv1.setText(Html.fromHtml("<B>加载中......</B>"));
                        ((FrameLayout) parentView).addView(tv1, f1);
                    }else if(parentView instanceof AbsoluteLayout){
                        // AbsoluteLayout needs explicit coordinates: on a 1920-pixel-wide screen
                        // the label sits at x 1700, y 20.
                        AbsoluteLayout.LayoutParams f2 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, screenWidth-220, 20);
                        TextView tv1 = new TextView(getActivity());
                        tv1.setGravity(Gravity.CENTER);
                        tv1.setTextColor(Color.argb(150, 255, 255, 255));
                        tv1.setTextSize(textSize);
                        tv1.setText(Html.fromHtml("<B>加载中......</B>"));
                        ((AbsoluteLayout) parentView).addView(tv1, f2);
                    }else if(parentView instanceof RelativeLayout){
                        ((RelativeLayout) parentView).setGravity(Gravity.RIGHT);
                        TextView tv1 = new TextView(getActivity());
                        tv1.setGravity(Gravity.CENTER);
                        tv1.setPadding(0,20,45,0);
                        tv1.setTextColor(Color.argb(150, 255, 255, 255));
                        tv1.setTextSize(textSize);
                        tv1.setText(Html.fromHtml("<B>加载中......</B>"));
                        ((RelativeLayout) parentView).addView(tv1);
                    }
                }
                sendRequest(mAdRequest, null);
            }
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Entry point for video ads: runs only while AdsUtils.isPlayerVideoAds is true and lowers that
     * flag, so one raise of the flag allows one video request. The dialog is shown without a path
     * before the request is sent.
     */
    public void setOnVideoCompletionListener(OnVideoCompletionListener videoListener) {
        onVideoCompletionListener = videoListener;
        boolean flag = true;
        if (!pattern) flag = onLoadConfig();
        if (flag) {
            if (mAdRequest == null) {
                mAdRequest = new AdRequest();
            }
            if (mAdType == AdType.VIDEO_ADS) {
                if (AdsUtils.isPlayerVideoAds) {
                    AdsUtils.isPlayerVideoAds = false;
                    vd = new VideoDialog(mActivityRef.get(), AdsUtils.getResourcesId(mActivityRef.get()), onVideoCompletionListener, textSize);
                    vd.show(null);
                    sendRequest(mAdRequest, null);
                }
            }
        }
    }

    private void startVideoAds(Activity activity) {

        String path = "";
        if (mAdType == AdType.VIDEO_ADS) {
            path = mAdsInformation.getAdsPath();
        } else {
            ClickUrlModel link = mAdsInformation.getAdsLink();
            if(link == null) {
                return;
            }
            path = link.getClickUrl();
        }
        if (path != null && path.startsWith("http://")) {
            // vd was created by setOnVideoCompletionListener; the dialog is made non-cancelable
            // while the ad plays.
            vd.setCancelable(false);
            vd.show(path);
        } else {
            if (mAdType == AdType.VIDEO_ADS && vd != null && vd.isShowing()) vd.dismiss();
        }

    }

    /**
     * Entry point for background ads: ensures configuration and the shared AdRequest, then sends
     * the request only when this manager's type is BACKGROUND_ADS.
     */
    public final synchronized void setBackground() {
        boolean flag = true;
        if (!pattern) flag = onLoadConfig();
        if (flag) {
            if (mAdRequest == null) {
                mAdRequest = new AdRequest();
            }
            if (mAdType == AdType.BACKGROUND_ADS) {
                sendRequest(mAdRequest, null);
            }
        }
    }

    /**
     * Only text-link ads react. Examples: 30 is stored and applied; 50 is clamped to 48 and
     * applied; 10 is ignored entirely. The size is pushed to the view only if createView has
     * already built it, otherwise createView uses wordsize later.
     */
    public void setAdsTextSize(float size) {
        if (mAdType == AdType.TEXT_LINK_ADS) {
            final float MINSIZE = 18f;
            final float MAXSIZE = 48f;
            if (MINSIZE <= size && size <= MAXSIZE) {
                wordsize = size;
            }
            // sizes below the minimum are ignored
            if (!(size < MINSIZE)) {
                if (size > MAXSIZE)
                    wordsize = MAXSIZE;
                if(mAdInnerView != null){
                    ((AdTextView) mAdInnerView).setTextSize(wordsize);
                }
            }
        }
    }

    /**@see AdManager#ads_TypeId720**/
    public String getAds_TypeId720() {
        return ads_TypeId720;
    }

    /**@see AdManager#ads_TypeId720**/
    public void setAds_TypeId720(String ads_TypeId720) {
        this.ads_TypeId720 = ads_TypeId720;
    }

    /**@see AdManager#ads_TypeId1080**/
    public String getAds_TypeId1080() {
        return ads_TypeId1080;
    }

    /**@see AdManager#ads_TypeId1080**/
    public void setAds_TypeId1080(String ads_TypeId1080) {
        this.ads_TypeId1080 = ads_TypeId1080;
    }

    /**@see AdManager#screenWidth**/
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**@see AdManager#textSize**/
    public static int getTextSize() {
        return textSize;
    }

    /**
     * Download step started by createView on a new thread; it holds AdView.mylock, so downloads of
     * all managers run one at a time. Each branch ends by posting REFRESH_VIEW_UI or by reporting
     * INTERNAL_ERROR through notifyAdFailedToReceiveAd.
     */
    private final class ShowAds implements Runnable {

        @Override
        public void run() {
            synchronized (AdView.mylock) {
                AdType adType = getmAdType();
                // notifyAdFailedToReceiveAd also clears mAdsInformation, so a failure reported
                // before this thread runs ends here too.
                if (mAdsInformation == null) {
                    mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                    notifyAdFailedToReceiveAd(mErrorCode);
                    return;
                }
                switch (adType) {
                    case BACKGROUND_ADS:
                        InputStream isBg = null;
                        try {
                            isBg = HttpConnection.getInputStream( mAdsInformation.getAdsPath());
                            if (isBg == null) throw new Exception();
                            /**取得InputStream转为Drawable对象*/
                            InputStream isBg1 = new FlushedInputStream(isBg);
                            drawable = new WeakReference<Drawable>(Drawable.createFromStream(isBg1, "background.jpg"));
                            mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
                        } catch (Exception e) {
                            mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                            notifyAdFailedToReceiveAd(mErrorCode);
                            AdsLog.errorLog("Exception:BACKGROUND_ADS "+e.getMessage());
                        }finally {
                            if (isBg != null) {
                                try {
                                    isBg.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    // Video and text ads need no download here, so the view refresh is posted at
                    // once.
                    case VIDEO_ADS:

                        mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
                        break;
                    case TEXT_LINK_ADS:
                        mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
                        break;
                    case IMGAE_BUFFER_ADS:
                        InputStream isImg = null;
                        try {
                            isImg = HttpConnection.getInputStream( mAdsInformation.getAdsPath());
                            if (isImg == null) throw new Exception();
                            /**取得InputStream转为Drawable对象*/
                            InputStream isImg1 = new FlushedInputStream(isImg);
                            drawable = new WeakReference<Drawable>(Drawable.createFromStream(isImg1, "background.jpg"));
                            mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
                        } catch (Exception e) {
                            mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                            notifyAdFailedToReceiveAd(mErrorCode);
                            AdsLog.errorLog("Exception:BACKGROUND_ADS "+e.getMessage());
                        }finally {
                            if (isImg != null) {
                                try {
                                    isImg.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    default:
                        InputStream is = null;
                        try {
                            is = HttpConnection.getInputStream( mAdsInformation.getAdsPath());
                            if (is == null) throw new Exception();
                            // The cache file is named by AdsUtils.lastPathComponent of the ad
                            // path, so two ads whose paths end in the same name share one file.
                            fileOutputPath = AdsUtils.getApplicationCacheDirectory(getActivity()) + "/" + AdsUtils.lastPathComponent( mAdsInformation.getAdsPath());
                            byte[] buffer = new byte[1024];
                            FileOutputStream fos = new FileOutputStream(fileOutputPath);
                            int len = -1;
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            fos.close();
                            // For GIFs the saved file is read back whole into memory, since
                            // GifMovieView takes the bytes rather than a path.
                            if(isOrNotGif){
                                InputStream fis = new FileInputStream(fileOutputPath);
                                try {
                                    array = AdsUtils.streamToBytes(fis);
                                } finally {
                                    fis.close();
                                }
                            }
                            // Posting moves the view update from this worker thread to mHandler's
                            // thread.
                            mHandler.sendEmptyMessage(REFRESH_VIEW_UI);
                        } catch (Exception e) {
                            mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
                            notifyAdFailedToReceiveAd(mErrorCode);
                            AdsLog.errorLog("Exception"+e.getMessage());
                        }finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }
        }

    };

    public enum AdClickType {
        NO_ACTION,
        ENLARGE_IMGAE,
        LAUNCH_APPLICATION,
        LAUNCH_BROWSER,
        INSTALL_APPLICATION,
        PLAY_VIDEO,
    }

    /**
     * Reports the end of a cover ad: true when dismissed after display, false when loading failed.
     */
    public interface OnCoverAdCompletionListener {
        void onAdCompletion(boolean flag);
    }

    /**
     * Called for video ads when loading fails, after the dialog has been cancelled.
     */
    public interface OnVideoCompletionListener {
        void onCompletion();
    }
}
