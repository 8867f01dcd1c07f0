/*
 * Keeps one row view per app id in a static map shared by all instances. On first registration it
 * subscribes that row to HuanDownloadManager updates. Each update runnable redraws the captured
 * row from the App's status and sizes: progress bar, percentage or status text, and a coloured
 * overlay whose height follows the progress. Statuses 8 and 3 hide the row through the adapter,
 * drop it from the map and send message 0 to the handler.
 */
package com.lorvirel.appstore.ui.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.service.HuanDownloadManager;
import com.lorvirel.appstore.service.HuanDownloadWorker;
import com.lorvirel.appstore.ui.view.MyProgressBar;
import com.lorvirel.appstore.util.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * 下载进度和状态同步
 */
public class DownloadRegister {
	public static final String TAG = "DownloadRegister";
	
	private Handler mHandler;
	
	private DownloadAdapter adapter;

	public DownloadRegister(DownloadAdapter adapter, Handler mHandler) {
		this.adapter = adapter;
		this.mHandler = mHandler;
	}

	/**
	 * Static, so clear and remove affect every DownloadRegister instance; keyed by app id, with
	 * one view per id.
	 */
	private static HashMap<String, View> convertViews = new HashMap<String, View>();

	public boolean has(String appId) {
		return convertViews.containsKey(appId);
	}

	public static void clear() {
		convertViews.clear();
	}

	public static void remove(String appId) {
		convertViews.remove(appId);
	}

	public void register(final String appId,final View convertView) {

		// A second register for an id already in the map is ignored even if the view differs,
		// until remove or clear drops that id.
		if (!convertViews.containsKey(appId)) {
			convertViews.put(appId, convertView);
			// These children are looked up once and captured by the callback, so they must exist
			// in convertView's layout.
			final ImageView ico = (ImageView) convertView.findViewById(R.id.ico);
			final MyProgressBar bar = (MyProgressBar) convertView.findViewById(R.id.progressbar);
			final ImageView errorIco = (ImageView) convertView.findViewById(R.id.error_ico);
			final TextView sizeView = (TextView) convertView.findViewById(R.id.sizeView);
			final ImageView icoDownload = (ImageView) convertView.findViewById(R.id.ico_download);

			HuanDownloadManager.getIns().register(appId, new HuanDownloadWorker.Callback() {

				@Override
				public String tag() {
					return "download";
				}

				@Override
				public Handler getHandler() {
					return mHandler;
				}

				@Override
				public Runnable callback(final App app) {
					return new Runnable() {

						@Override
						public void run() {
							LogUtil.i(TAG, "callback:" + app.getDownloadSize());
							
							// Resets the views to a baseline before the status branches adjust
							// them: bar hidden, size text shown, error icon hidden, overlay green.
							bar.setVisibility(View.INVISIBLE);
							sizeView.setVisibility(View.VISIBLE);
							errorIco.setVisibility(View.INVISIBLE);
							icoDownload.setBackgroundColor(Color.GREEN);

							if (app.getAppstatus() == 2) {//下载中状态
								bar.setVisibility(View.VISIBLE);
								errorIco.setVisibility(View.INVISIBLE);
							} else if (app.getAppstatus() == 8) {//下载完成状态
								adapter.hide(convertView, app);
								// After hiding the row, statuses 8 and 3 still run the progress
								// and text code below.
								remove(app.getAppid());
								LogUtil.i(TAG, "下载完成");
								getHandler().sendEmptyMessage(0);
							} else if (app.getAppstatus() == 3) {//取消下载
								adapter.hide(convertView, app);
								remove(app.getAppid());
								LogUtil.i(TAG, "取消下载");
								getHandler().sendEmptyMessage(0);

							} else if (app.getAppstatus() == -1) {
								// Status -1 gets a yellow overlay; the later text branch shows the
								// bar again with the install_pause text.
								bar.setVisibility(View.INVISIBLE);
								icoDownload.setBackgroundColor(Color.YELLOW);

							} else {
								// These listed statuses turn the overlay red, and the bar is shown
								// for every status that reaches this branch.
								if (app.getAppstatus() == 7 || app.getAppstatus() == 11 || app.getAppstatus() == 12
										|| app.getAppstatus() == 13 || app.getAppstatus() == 15
										|| app.getAppstatus() == 16 || app.getAppstatus() == 5) {
									icoDownload.setBackgroundColor(Color.RED);
								}
								bar.setVisibility(View.VISIBLE);
							}
							// Alpha 60 out of 255 is applied to the overlay after every colour
							// choice above.
							icoDownload.getBackground().setAlpha(60);

							// Progress in percent is downloadSize × 100 / (size × 1024). For
							// example, downloadSize 512000 and size 1000 give 51200000 / 1024000 =
							// 50.0. A size of 0 gives 0 instead of dividing by zero.
							double downloadSize = new Long(app.getDownloadSize() * 100l).doubleValue();
							double size = new Long(app.getSize() * 1024l).doubleValue();
							double downloadProgress = size == 0 ? 0 : downloadSize / size;

							// The bar gets the whole-number part, so 50.7 sets it to 50.
							bar.setProgress((int) downloadProgress);
							BigDecimal b = new BigDecimal(downloadProgress);
							// Two decimals, cut toward zero, so 66.666… shows as 66.66%.
							b = b.setScale(2, RoundingMode.DOWN);

							if (app.getAppstatus() == 2) {
								sizeView.setText(b + "%");
								
							} else if (app.getAppstatus() == 6) {
								bar.setVisibility(View.VISIBLE);
								errorIco.setVisibility(View.INVISIBLE);
								sizeView.setText(R.string.installing);
								
							} else if (app.getAppstatus() == 7) {
								sizeView.setText(R.string.install_fail);
								
							} else if (app.getAppstatus() == 5) {
								sizeView.setText(R.string.terminate_fail);
								
							} else if (app.getAppstatus() == 11) {//解析失败
								sizeView.setText(R.string.analysis_fail);
								
							} else if (app.getAppstatus() == 12) {
								sizeView.setText(R.string.unexpected_fail);
								
							} else if (app.getAppstatus() == -1) {
								bar.setVisibility(View.VISIBLE);
								errorIco.setVisibility(View.INVISIBLE);
								sizeView.setText(R.string.install_pause);
								
							} else if (app.getAppstatus() == 13) {
								sizeView.setText(R.string.notfound_fail);
								
							} else if (app.getAppstatus() == 16) {
								sizeView.setText(R.string.decode_fail);
								
							} else if (app.getAppstatus() == 15) {
								sizeView.setText(R.string.outofspace_fail);
								
							} else if (HuanDownloadManager.getIns().isInStartQueue(app.getAppid())) {
								bar.setVisibility(View.VISIBLE);
								errorIco.setVisibility(View.INVISIBLE);
								sizeView.setText(R.string.install_start_request);
								
							} else {
								bar.setVisibility(View.INVISIBLE);
								sizeView.setText(R.string.install_wait);//等待中状态
							}
							// The overlay height is that share of the icon height, so a 100-pixel
							// icon at 50.0 gives 50. Before the icon is laid out getHeight returns
							// 0, so the overlay height is 0.
							double icoHeight = ico.getHeight() * downloadProgress / 100;

							ViewGroup.LayoutParams lp = icoDownload.getLayoutParams();
							lp.height = (int) icoHeight;

							icoDownload.setLayoutParams(lp);
							// The first non-zero icon height and bar width are stored on the
							// adapter; later callbacks leave them unchanged.
							if (adapter.icoHeight == 0) {
								adapter.icoHeight = ico.getHeight();
							}
							if (adapter.barWidth == 0) {
								adapter.barWidth = bar.getWidth();
							}
						}
					};
				}
			});
		}
	}

	/**
	 * Returns the view registered for the id, or null if there is none.
	 */
	public View get(String appId) {
		return convertViews.get(appId);
	}
}
