/*
 * A full-screen blurred dialog of actions for an installed app: run, uninstall and details. show()
 * fills in the app's fields, then decides where the app came from. A match in the store database
 * enables both uninstall and details. A system package disables both. Any other package allows
 * uninstall only. Disabled buttons also lose focus and clicks and are dimmed. The three click
 * paths hand off to PackageUtil, ListUninstallUtil or the detail activity by package name.
 */
package com.lorvirel.appstore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.BlurUtil;
import com.lorvirel.appstore.utils.ListUninstallUtil;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;

public class InstalledItemDialog extends Dialog implements android.view.View.OnClickListener {
    static final String TAG = InstalledItemDialog.class.getSimpleName();

    private TextView title, code, date, appSize, from;

    private Button button1, button2, button3;

    private ImageView icon;

    private View convertView;

    private Bitmap bg;

    private Object target; // 点击的浮动窗口的对象

    private View floatItem; // 点击的浮动窗口对象

    private DownloadInfo downloadInfo; // 点击的浮动窗口对象的数据

    public InstalledItemDialog(Context context) {
        super(context, R.style.BlurDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
         * 去掉Dialog的标题栏
         */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the same layout as the download dialog, but the button labels are set once here
        // instead of changing with download state.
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
        from = (TextView) convertView.findViewById(R.id.dialog_item_from);

        button1.setText(R.string.run);
        button2.setText(R.string.uninstall);
        button3.setText(R.string.detail_info);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = display.getWidth();
        params.height = display.getHeight();
        win.setAttributes(params);

    }

    /**
     * super.show() runs first so that onCreate has inflated the views before they are filled; dm
     * is accepted but not used.
     */
    public void show(Object target, View floatItem, DownloadInfo downloadInfo, DownloadManager dm) {
        super.show();

        this.target = target;
        this.floatItem = floatItem;
        this.downloadInfo = downloadInfo;

        title.setText(downloadInfo.getTitle());
        // The icon comes from the drawable already held in downloadInfo, not from a URL load.
        icon.setImageDrawable(downloadInfo.getDrawable());
        code.setText(downloadInfo.getApkvername() == null ? "" : downloadInfo.getApkvername());
        date.setText(downloadInfo.getInstalltime() == null ? "" : (downloadInfo.getInstalltime() + " / "));
        appSize.setText(AppUtil.getSizeText(downloadInfo.getSize() == null ? 0.0 : downloadInfo.getSize().intValue()));

        BlurUtil.getBlurBitmap(convertView);
        button1.requestFocus();

        // The store database lookup by package name decides the source. A record with a non-null
        // package name counts as a store app, with both buttons enabled and appfrom set to 0.
        App aInfo = AppStoreDBManagerImpl.getInstance(getContext()).getAppItemInfoByPackageName(downloadInfo.getApkpkgname());

        if (aInfo != null && aInfo.getApkpkgname() != null) {
            from.setText(R.string.app_from_huan);
            detailBtnClickEnabled = true;
            unInstallBtnClickEnabled = true;
            appfrom = 0;
        } else {
            // check if it is system
            PackageInfo pi = null;
            boolean isSystem = false;
            try {
                pi = getContext().getPackageManager().getPackageInfo(downloadInfo.getApkpkgname(), 0);
                isSystem = PackageUtil.isSystemApp(pi);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (isSystem) {
                from.setText(R.string.app_from_system);
                detailBtnClickEnabled = false;
                unInstallBtnClickEnabled = false;
                appfrom = R.string.app_is_system;
            } else {
                from.setText(R.string.app_from_other);
                detailBtnClickEnabled = false;
                unInstallBtnClickEnabled = true;
                appfrom = R.string.app_is_other;
            }
        }
        // Setting enabled, focusable and clickable together keeps remote-control focus from
        // landing on a disabled button.
        button3.setEnabled(detailBtnClickEnabled);
        button3.setFocusable(detailBtnClickEnabled);
        button3.setClickable(detailBtnClickEnabled);

        // Enabled buttons are opaque with black text; disabled ones drop to 0.3 alpha with white
        // text.
        if (detailBtnClickEnabled) {
            button3.setAlpha(1.0f);
            button3.setTextColor(Color.BLACK);
        } else {
            button3.setAlpha(0.3f);
            button3.setTextColor(Color.WHITE);
        }


        button2.setEnabled(unInstallBtnClickEnabled);
        button2.setFocusable(unInstallBtnClickEnabled);
        button2.setClickable(unInstallBtnClickEnabled);


        if (unInstallBtnClickEnabled) {
            button2.setAlpha(1.0f);
            button2.setTextColor(Color.BLACK);
        } else {
            button2.setAlpha(0.3f);
            button2.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.button1: // 运行APK
            PackageUtil.runApp(getContext(), downloadInfo.getApkpkgname());
            dismiss();
            break;

        case R.id.button2: // 卸载应用
            // The uninstall helper is reset before each single-package uninstall.
            ListUninstallUtil.getInstance().reset().uninstall(downloadInfo.getApkpkgname());
            dismiss();
            break;

        case R.id.button3: // 详细信息
            // Without network the toast appears and the dialog stays open, unlike the run and
            // uninstall paths.
            if (!AppUtil.isNetworkAvailable(getContext())) { // 无网络连接
                MsgUtil.getInstance().showToast(
                        getContext().getResources().getString(R.string.app_store_network_fail));
                break;
            }

            // Only the package name is passed, because an installed app may have no store appid.
            Intent intent = new Intent(getContext(), AppDetailActivity.class);
            intent.putExtra("packagename", downloadInfo.getApkpkgname());
            getContext().startActivity(intent);
            dismiss();

            break;
        }
    }

    boolean detailBtnClickEnabled;

    boolean unInstallBtnClickEnabled;

    /**
     * Set to 0 for store apps, otherwise to the string resource id of the system-app or other-app
     * message.
     */
    int appfrom;

    public void setBG(Bitmap bg) {
        this.bg = bg;
    }

}
