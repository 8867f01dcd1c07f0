/*
 * Shows one downloadable app as a list item with its icon, title, version, charge type, a status
 * line and a progress bar, all bound to a DownloadInfo. setDownloadInfo stores the item only when
 * it differs from the current one and posts this view as a Runnable. run fills in the text fields,
 * starts the icon load and then calls notifyDataChange. notifyDataChange turns the model code into
 * a status text, a colour and progress bar visibility, then pushes total and progress into the
 * bar.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.ui.view.MyProgressBar;
import com.lorvirel.appstore.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;

public class BaseAppItemVeiw extends FrameLayout implements Runnable {
	final String TAG = BaseAppItemVeiw.class.getSimpleName();
	// 下载进度条
	protected MyProgressBar mProgress;
	// 应用(资源)的名称
	protected TextView title;
	// 应用(资源)的图标
	protected ImageView icon;
	// 资源的版本号
	protected TextView msg;
	// 收费类别
	protected TextView charging_type;
	// 下载速度 / 安装状态 / 进度
	protected TextView state;
	/**
	 * This is the item currently shown, and it stays null until the first setDownloadInfo call.
	 * run and notifyDataChange both read it, so neither may run before it is set.
	 */
	protected DownloadInfo downloadInfo;
	protected ImageView flag;
	// 资源的缩略图
	protected DisplayImageOptions options;
	protected ViewGroup parent;
	{
		// Every icon load shares these options: icon_def is shown while loading, for an empty URI
		// or on failure, images are cached on disk and corners are rounded with radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_def)
				.showImageForEmptyUri(R.drawable.icon_def)
				.showImageOnFail(R.drawable.icon_def)
				.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	public BaseAppItemVeiw(Context context) {
		super(context);
		// init calls the overridable layout(), so a subclass can inflate another layout. That
		// layout must still contain every id looked up in init, since the results are cast and
		// used without checks.
		init();
	}

	protected void layout() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.base_app_item_layout, this, true);

	}

	protected void init() {
		layout();
		mProgress = (MyProgressBar) findViewById(R.id.download_progressbar);
		title = (TextView) findViewById(R.id.title);
		icon = (ImageView) findViewById(R.id.icon);
		msg = (TextView) findViewById(R.id.msg);
		charging_type = (TextView) findViewById(R.id.charging_type);
		state = (TextView) findViewById(R.id.state);
		// The version and charge type stay hidden by default, although run still sets their text.
		msg.setVisibility(View.GONE);
		charging_type.setVisibility(View.GONE);
	};

	public void setDownloadInfo(
			com.lorvirel.appstore.download.DownloadInfo downloadInfo) {
		// equals is called on the argument, so a null argument throws a NullPointerException. An
		// item equal to the current one triggers no refresh.
		if (!downloadInfo.equals(this.downloadInfo)) {
			this.downloadInfo = downloadInfo;
			// The refresh runs later on the UI thread through this view's message queue instead of
			// inside this call.
			post(this);
		}
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void notifyDataChange() {
		Logger.i(TAG, "notifyDataChange ---------------------------------" + downloadInfo.model);
		// The colour is reset first so the error colour of case 6 or 11 does not carry over to
		// later states.
		state.setTextColor(Color.WHITE);
		// A code with no case, such as 7, leaves the text and visibility as they were, but the bar
		// values below are still updated.
		switch (downloadInfo.model) {
		case 0:// 还没下载过。
			state.setText(R.string.MODEL_NEW);
			mProgress.setVisibility(View.INVISIBLE);
			break;
		case 1:// 可以下载 任务开始
			state.setText(R.string.MODEL_START);
			break;
		case 2:// 断点续传
			state.setText(R.string.MODEL_RESUME);
			mProgress.setVisibility(View.VISIBLE);
			break;
		case 3:// 暂停
			state.setText(R.string.MODEL_PAUSE);
			mProgress.setVisibility(View.VISIBLE);
			break;
		case 4:// 删除
			state.setText(R.string.MODEL_DESTROY);
			mProgress.setVisibility(View.INVISIBLE);
			break;
		case 5:// 下载成功
			state.setText(R.string.MODEL_SUCCESS);
			mProgress.setVisibility(View.VISIBLE);
			break;
		case 6:// 下载失败
			state.setText(R.string.MODEL_ERROR);
			state.setTextColor(Color.rgb(255, 0, 174));
			mProgress.setVisibility(View.VISIBLE);
			break;
		case 8:// 下载开始
			state.setText(R.string.MODEL_RD_BEGIN);
			mProgress.setVisibility(View.VISIBLE);
			break;
		case 9:// 下载中
			// The "#0.00" pattern always prints two decimals, so 25.0 is shown as "25.00%".
			state.setText(getContext().getString(R.string.MODEL_DOWNLOADING) + df.format(downloadInfo.getProgress() / downloadInfo.getTotal() * 100.0) + "%");
			mProgress.setVisibility(View.VISIBLE);
			break;
		case 10:// 安装中
			state.setText(R.string.MODEL_TASK_RUN);
			mProgress.setVisibility(View.VISIBLE);
			break;
		case 11:// 安装失败。
			state.setText(R.string.MODEL_INSTALL_ERROR);
			state.setTextColor(Color.rgb(255, 0, 174));
			mProgress.setVisibility(View.VISIBLE);
			break;
		}
		// The max is set before the progress so that a clamp inside setProgress uses the new
		// total. Both values are truncated to int.
		mProgress.setMax((int) (downloadInfo.getTotal()));
		mProgress.setProgress((int) (downloadInfo.getProgress()));
	}

	@Override
	public void run() {
		// This drops any copies of this runnable still queued, so several quick setDownloadInfo
		// calls end in one refresh that uses the latest item.
		removeCallbacks(this);
		title.setText(downloadInfo.getTitle());
		charging_type.setText(downloadInfo.getChargetype());

        ImageLoader.getInstance().displayImage(downloadInfo.getIcon(),icon,options);

        // A null version name is shown as an empty string.
        msg.setText(downloadInfo.getApkvername()==null?"":downloadInfo.getApkvername());
		notifyDataChange();
	}

    DecimalFormat df = new DecimalFormat("#0.00");

}
