/*
 * Shows one download entry as an inflated row with icon, title, size and version, and a status
 * line with a progress bar. The first call to setDownloadInfo inflates the layout and finds the
 * child views, then fills the static fields. It then calls notifyDataChange, which turns the
 * entry's model code into status text, a colour and progress-bar visibility. Callers may call
 * notifyDataChange again later to redraw only the status, but only after setDownloadInfo, because
 * it reads downloadInfo and the child views.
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
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;

public class DownloadAppItemVeiw extends FrameLayout {
	/**
	 * The tag is built from BaseAppItemVeiw's simple name, so log lines from this class appear
	 * under that name.
	 */
	final String TAG = BaseAppItemVeiw.class.getSimpleName();
	protected ViewGroup parent;
	protected TextView title;
	protected TextView content;
	protected TextView state;
	protected ImageView icon;
	protected MyProgressBar mProgress;
	protected DownloadInfo downloadInfo;
	/**
	 * Set only by layout(); setDownloadInfo checks it so that the layout is inflated and the views
	 * are looked up once per view instance.
	 */
	boolean isLayouted = false;
	/**
	 * One options object per view, used by displayImage in setDownloadInfo.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.icon_def) //设置图片在下载期间显示的图片
	.showImageForEmptyUri(R.drawable.icon_def)//设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.icon_def)  //设置图片加载/解码过程中错误时候显示的图片
	.cacheInMemory(true)//设置下载的图片是否缓存在内存中
	.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
	.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
	.displayer(new RoundedBitmapDisplayer(20))//设置成圆角图片
	.build();//创建配置过得DisplayImageOption对象
	public DownloadAppItemVeiw(Context context) {
		super(context);
	}
	/**
	 * Inflates with attachToRoot true, so the row's children become children of this FrameLayout
	 * and findViewById on this view can find them.
	 */
	protected void layout(){
		LayoutInflater.from(getContext()).inflate(R.layout.download_item_layout, this, true);
		isLayouted = true;
	}
	/**
	 * Must run before any child-view field is used; the fields stay null until then.
	 */
	protected void init(){
		layout();
		icon = (ImageView) findViewById(R.id.icon);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.sizeAndLevel);
		state = (TextView) findViewById(R.id.state);
		mProgress = (MyProgressBar) findViewById(R.id.download_progressbar);
	}
	/**
	 * Initialises lazily on the first call, then binds the title, the icon (through the shared
	 * ImageLoader singleton) and the size/version text before redrawing the state.
	 */
	public void setDownloadInfo(DownloadInfo downloadInfo) {
		if(!isLayouted){
			init();
		}
		this.downloadInfo = downloadInfo;
		title.setText(downloadInfo.getTitle());
		ImageLoader.getInstance().displayImage(downloadInfo.getIcon(), icon,options);
		// A null size is shown as size 0; for example a null size and version 1.2 give
		// getSizeText(0) followed by " - V 1.2".
		content.setText(AppUtil.getSizeText((downloadInfo.getSize()==null?0:downloadInfo.getSize()))+ " - V "+downloadInfo.getApkvername());
		notifyDataChange();
	}
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
	/**
	 * The pattern always prints at least one integer digit and exactly two decimals, so 45.678
	 * becomes "45.67" or "45.68" depending on rounding, and 0.5 becomes "0.50".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");   
	/**
	 * While DownloadPriorityManager.UI() returns true, the call only logs and leaves the row as it
	 * was.
	 */
	public void notifyDataChange(){
		if(DownloadPriorityManager.UI()){
			Logger.i(TAG, "暂停一会...");
		}else{
			Logger.i(TAG, "notifyDataChange ---------------------------------"+downloadInfo.model);
			// The progress bar is hidden and the colour reset to white first, so only models 8, 9
			// and 10 end with a visible bar. Model 7 or any unlisted code keeps the old text.
			mProgress.setVisibility(View.INVISIBLE);
			state.setTextColor(Color.WHITE);
			switch(downloadInfo.model){
			case 0:state.setText(R.string.MODEL_NEW);mProgress.setVisibility(View.INVISIBLE);break;
			case 1:state.setText(R.string.MODEL_START);break;
			case 2:state.setText(R.string.MODEL_RESUME);mProgress.setVisibility(View.INVISIBLE);break;
			case 3:state.setText(R.string.MODEL_PAUSE);mProgress.setVisibility(View.INVISIBLE);break;
			case 4:state.setText(R.string.MODEL_DESTROY);mProgress.setVisibility(View.INVISIBLE);break;
			case 5:state.setText(R.string.MODEL_SUCCESS);mProgress.setVisibility(View.INVISIBLE);break;
			// Models 6 and 11 are the only ones drawn in the non-white colour.
			case 6:state.setTextColor(Color.rgb(0xff, 0, 0xae));state.setText(R.string.MODEL_ERROR);mProgress.setVisibility(View.INVISIBLE);break;
			case 8:state.setText(R.string.MODEL_RD_BEGIN);mProgress.setVisibility(View.VISIBLE);break;
			// The percentage is progress divided by total, times 100; with floating-point values
			// of 512 and 2048 the text ends in "25.00%".
			case 9:state.setText(getContext().getString(R.string.MODEL_DOWNLOADING)+df.format((downloadInfo.getProgress()/downloadInfo.getTotal())*100.0)+"%");mProgress.setVisibility(View.VISIBLE);break;
			case 10:state.setText(R.string.MODEL_TASK_RUN);mProgress.setVisibility(View.VISIBLE);break;
			case 11:state.setTextColor(Color.rgb(0xff, 0, 0xae));state.setText(R.string.MODEL_INSTALL_ERROR);mProgress.setVisibility(View.INVISIBLE);break;
			}
			// Max and progress are set for every model, truncated to int, even when the bar is
			// hidden.
			mProgress.setMax((int)downloadInfo.getTotal());
			mProgress.setProgress((int)downloadInfo.getProgress());
		}
	}
}
