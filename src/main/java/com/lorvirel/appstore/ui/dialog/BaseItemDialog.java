/*
 * A full-screen blurred dialog of actions for one item in the download or update list. show()
 * stores the item, its DownloadInfo and the DownloadManager, fills in the app details and
 * registers a selector. Each state callback from the manager posts run(), which relabels the
 * buttons from downloadInfo.model and the manager's download type. onClick maps the current model
 * to a DownloadManager.execute code, a cancel and cleanup, or opening the detail page. Every path
 * ends in dismiss(), which reports back through reflection on target, unregisters the selector and
 * drops pending refreshes. show must come before any click or dismiss, because those read dm and
 * downloadInfo.
 */
package com.lorvirel.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.BlurUtil;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseItemDialog extends Dialog implements android.view.View.OnClickListener, Runnable {

    static final String TAG = BaseItemDialog.class.getSimpleName();

    private Button button1, button2, button3;

    private ImageView icon;

    private TextView title, code, date, appSize;

    private View convertView;

    private Bitmap bg;

    /**
     * Object whose getContext() result receives onDialogResult on dismiss and, for download lists,
     * remove(int) on cancel; both calls go through ReflexUtil by method name.
     */
    private Object target;
    
    private View floatItem; // 点击的浮动窗口对象

    private DownloadInfo downloadInfo; // 点击的浮动窗口对象的数据

    private DownloadManager dm; // 下载引擎控制对象

    private boolean dmCompel;
    
    /**
     * Refreshes go through this handler so run() touches the buttons on the handler's looper
     * thread rather than on the thread that delivers download callbacks.
     */
    private final Handler mHandler = new Handler();

    /**
     * The same default icon covers the loading, empty-URI and failed cases, so a missing icon URL
     * never leaves the image blank.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_def) // 正在载入图标
            .showImageForEmptyUri(R.drawable.icon_def).showImageOnFail(R.drawable.icon_def).cacheOnDisk(true).considerExifParams(true).build();

    public BaseItemDialog(Context context) {
        super(context, R.style.BlurDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
         * 去掉Dialog的标题栏
         */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.base_item_dialog_layout, null);
        setContentView(convertView);
        button1 = (Button) convertView.findViewById(R.id.button1);
        button1.setOnClickListener(this);
        button2 = (Button) convertView.findViewById(R.id.button2);
        button2.setOnClickListener(this);
        button3 = (Button) convertView.findViewById(R.id.button3);
        button3.setOnClickListener(this);

        icon = (ImageView) convertView.findViewById(R.id.dialog_item_icon);
        title = (TextView) convertView.findViewById(R.id.dialog_item_title);
        code = (TextView) convertView.findViewById(R.id.dialog_item_code);
        date = (TextView) convertView.findViewById(R.id.dialog_item_date);
        appSize = (TextView) convertView.findViewById(R.id.dialog_item_size);

        // Sizes the window to the full default display so the blur layer covers the whole screen.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = display.getWidth();
        params.height = display.getHeight();
        win.setAttributes(params);
    }

    /**
     * Fields are set before super.show(), but the views are touched only afterwards, because the
     * first show() triggers onCreate, which inflates the layout; calling setText earlier would
     * fail on null views.
     */
    public void show(Object target, View floatItem, DownloadInfo downloadInfo, DownloadManager dm) {
        this.target = target;
        this.floatItem = floatItem;
        this.downloadInfo = downloadInfo;
        this.dm = dm;
        // Compel type 1 is the only value that sets dmCompel.
        this.dmCompel = dm.getCompelType() == 1;
        super.show();

        dm.registerSelector(selector);

        // An initial post labels the buttons at once, without waiting for the first state
        // callback.
        mHandler.post(this);
        title.setText(downloadInfo.getTitle());
        ImageLoader.getInstance().displayImage(downloadInfo.getIcon(), icon, options);
        code.setText(downloadInfo.getApkvername() == null ? "" : downloadInfo.getApkvername());
        date.setText(downloadInfo.getInstalltime() == null ? "" : (downloadInfo.getInstalltime() + " / "));
        // A null size shows as 0.0; otherwise the size is truncated to an int before formatting.
        appSize.setText(AppUtil.getSizeText(downloadInfo.getSize() == null ? 0.0 : downloadInfo.getSize().intValue()));

        BlurUtil.getBlurBitmap(convertView);
        button1.requestFocus();
    }

    @Override
    public void dismiss() {

        // Tells the owner's context which item closed, passing floatItem as a
        // FloatLayout.ItemLayout parameter, before the selector is dropped.
        ReflexUtil.execute(ReflexUtil.execute(target, "getContext"), "onDialogResult", FloatLayout.ItemLayout.class, floatItem);

        // dm is null if dismiss runs before show was ever called; skipping unregister avoids a
        // NullPointerException there.
        if (dm != null) {
            dm.unRegisterSelector(selector);
        }

        // Drops any run() still queued by show() or state(), so buttons are not relabelled after
        // the dialog closes.
        mHandler.removeCallbacks(this);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

        Logger.i(TAG, "model=" + downloadInfo.model);

        switch (v.getId()) {
        case R.id.button1:
            // Action chosen by model, matching the labels in run(): 8/9 (pause) send code 3, 2
            // (begin) and 3 (resume) send code 2, 0/11/6 send code 1 after a progress reset, 12
            // sends code 2 without a reset, and 5 installs.
            if (downloadInfo.model == 9 || downloadInfo.model == 8) { // 暂停下载
                dm.execute(3, downloadInfo, true);
            }

            else if (downloadInfo.model == 2) { // 下载
                // With no network the dialog closes, and break leaves the switch, so the shared
                // dismiss() below is not called a second time.
                if (!AppUtil.isNetworkAvailable(getContext())) { // 无网络连接
                    MsgUtil.getInstance().showToast(
                            getContext().getResources().getString(R.string.app_store_network_fail));
                    dismiss();
                    break;
                }
                dm.execute(2, downloadInfo, true);

            }     else if (downloadInfo.model == 3) { // 继续下载
                if (!AppUtil.isNetworkAvailable(getContext())) { // 无网络连接
                    MsgUtil.getInstance().showToast(
                            getContext().getResources().getString(R.string.app_store_network_fail));
                    dismiss();
                    break;
                }
                dm.execute(2, downloadInfo, true);}
            else if (downloadInfo.model == 0
                    || downloadInfo.model == 11 
                    || downloadInfo.model == 6) {
                if (!AppUtil.isNetworkAvailable(getContext())) { // 无网络连接
                    MsgUtil.getInstance().showToast(
                            getContext().getResources().getString(R.string.app_store_network_fail));
                    dismiss();
                    break;
                }
                // The item leaves the progress monitor and its progress goes back to 0.0 before
                // code 1 runs, so the progress shown starts again from zero.
                dm.getDownloadProgressManager().remove(downloadInfo); // 下载进度监视器中移除
                downloadInfo.setProgress(0.0); // 设置默认进度
                dm.execute(1, downloadInfo, true);
            } else if (downloadInfo.model == 12) {
               dm.execute(2, downloadInfo, true);

            } else if (downloadInfo.model == 5) { // 安装

                // The install flags are the download type and compel type combined with bitwise
                // OR.
                PackageUtil.appInstall(getContext(), downloadInfo, dm.getFilePath(downloadInfo.getAppid()),dm.getDownloadType() | dm.getCompelType());
            }

            // Models with no branch here (1, 10 and 13, which run() labels start, connecting and
            // run) only close the dialog.
            dismiss();

            break;

        case R.id.button2:

            // Only for download type 100 is the item taken out of the owner's list by its view
            // tag; the tag must be an Integer to match the int.class parameter.
            if (dm.getDownloadType() == 100) { // 从下载列表中移除
                ReflexUtil.execute(target, "remove", int.class, floatItem.getTag());
            }

            dm.execute(4, downloadInfo, true);
            downloadInfo.setProgress(0.0);

            /*
             * 若是正在安装，安装队列中移除当前应用的安装任务，使其不再执行安装操作
             */
            final String id = "install_" + downloadInfo.getApkpkgname();
            Logger.i(TAG, "remove blocking " + id);
            DownloadPriorityManager.removeBlocking(id);

            dm.getDownloadProgressManager().remove(downloadInfo); // 下载进度监视器中移除

            dismiss();
            break;

        case R.id.button3:
            // Unlike the cancel path, the detail page needs the network, so with no connection the
            // dialog only shows a toast and closes.
            if (!AppUtil.isNetworkAvailable(getContext())) { // 无网络连接
                MsgUtil.getInstance().showToast(
                        getContext().getResources().getString(R.string.app_store_network_fail));
                dismiss();
                break;
            }

            Intent intent = new Intent(getContext(), AppDetailActivity.class);
            intent.putExtra("appid", downloadInfo.getAppid());
            intent.putExtra("packagename", downloadInfo.getApkpkgname());
            getContext().startActivity(intent);
            dismiss();
            break;

        default:
            break;
        }
    }

    /**
     * Only state() does anything: each progress or model change posts a full relabel, whatever the
     * values passed. Success and error callbacks are ignored.
     */
    DownloadManager.Selector selector = new DownloadManager.Selector() {

        @Override
        public void success(DownloadInfo data) {

        }

        @Override
        public void state(DownloadInfo data, double progress, int model) {
            mHandler.post(BaseItemDialog.this);
        }

        @Override
        public void error(DownloadInfo data, Exception e) {

        }
    };

    @Override
    public void run() {
        int model = downloadInfo.model;
        int dmType = dm.getDownloadType();
        String typeTxt = null;
        // Only types 100 and 200 set typeTxt, which is the download or update suffix appended to
        // most labels.
        switch (dmType) {
        case 100:
            typeTxt = getContext().getString(R.string.download);
            break;
        case 200:
            typeTxt = getContext().getString(R.string.update);
            break;
        }

        // Button 2 is made visible again on every refresh.
        button2.setVisibility(View.VISIBLE);
        switch (model) {
        case 0:

            button1.setText(getContext().getString(R.string.begin) + typeTxt);
            button2.setText(getContext().getString(R.string.cancel) + typeTxt);
            break;
        case 1:
            button1.setText(getContext().getString(R.string.start));
            button2.setText(getContext().getString(R.string.cancel) + typeTxt);
            break;
        case 2: // 下载
            button1.setText(getContext().getString(R.string.begin) + typeTxt);
            button2.setText(getContext().getString(R.string.cancel) + typeTxt);
            break;

        case 8:
        case 9:
            button1.setText(getContext().getString(R.string.pause) + typeTxt);
            button2.setText(getContext().getString(R.string.cancel) + typeTxt);
            break;

        case 3:
            button1.setText(getContext().getString(R.string.resume) + typeTxt);
            button2.setText(getContext().getString(R.string.cancel) + typeTxt);
            break;

        case 10:
            button1.setText(getContext().getString(R.string.connecting));
            button2.setText(getContext().getString(R.string.cancel) + typeTxt);
            break;

        case 6:
        case 11:
        case 12:
            button1.setText(getContext().getString(R.string.restart) + typeTxt);
            button2.setText(getContext().getString(R.string.cancel) + typeTxt);

            break;

        // Install and run labels carry no type suffix, and their cancel text is plain.
        case 5:
            button1.setText(getContext().getString(R.string.install));
            button2.setText(getContext().getString(R.string.cancel));
            break;

        case 13:
            button1.setText(getContext().getString(R.string.run));
            button2.setText(getContext().getString(R.string.cancel));
            break;

        // Any other model, for example 4 or 7, keeps whatever labels the previous refresh set.
        default:
            break;
        }
    }

    public void setBG(Bitmap bg) {
        this.bg = bg;
    }

    /**
     * 包名匹配（或无数据）时关闭对话框
     */
    public void dismissDialog(String packageName) {
        if (downloadInfo == null || downloadInfo.getApkpkgname().equals(packageName)) {
            dismiss();
        }
    }

}
