/*
 * Shows download tasks in reusable rows. download_item_layout is inflated only when no view is
 * supplied, and the looked-up widgets are cached in a Holder kept as the view's tag. Title, icon
 * and size/version text come from the DownloadInfo. progress then maps the task's numeric model
 * state to a status text, text colour and progress bar visibility, and finally sets the bar's max
 * and value.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.ui.view.MyProgressBar;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class DownloadAdapter extends CommonAdapter<DownloadInfo> {

	public static final String TAG = DownloadAdapter.class.getSimpleName();
	DecimalFormat df = new DecimalFormat("#0.00");

	/**
	 * Icons are cached in memory as well as on disk. icon_def stands in while loading, for an
	 * empty URI and on failure.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_def)
			.showImageForEmptyUri(R.drawable.icon_def)
			.showImageOnFail(R.drawable.icon_def).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();

	public DownloadAdapter(Context context) {
		super(context);
	}

	/**
	 * Widgets of one row, found once and kept in the row's tag so that recycled rows skip
	 * findViewById.
	 */
	class Holder {
		ImageView icon;
		TextView title;
		TextView content;
		TextView state;
		MyProgressBar mProgress;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.download_item_layout, null);
		}
		// A view with no tag is new, so its widgets are looked up once. A recycled row reuses its
		// Holder, which assumes every convertView comes from download_item_layout.
		if (convertView.getTag() == null) {
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView
					.findViewById(R.id.sizeAndLevel);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.mProgress = (MyProgressBar) convertView
					.findViewById(R.id.download_progressbar);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		DownloadInfo model = getItem(position);
		if (model != null) {
			holder.title.setText(model.getTitle());
			ImageLoader.getInstance().displayImage(model.getIcon(), holder.icon, options);
			holder.content
					.setText(AppUtil
							.getSizeText(model.getSize() == null ? 0.0 : model
									.getSize().intValue())
							+ " - V " + model.getApkvername());
			progress(holder, model);

		}

		return convertView;
	}

	public void progress(Holder holder, DownloadInfo download) {
		Logger.i(TAG,
				"notifyDataChange ---------------------------------"
						+ download.model);
		// White is set first because a recycled row may still carry the error colour set by states
		// 6, 11 or 12.
		holder.state.setTextColor(Color.WHITE);
		switch (download.model) {
		case 6:
			holder.state.setText(R.string.MODEL_ERROR);
			holder.state.setTextColor(Color.rgb(255, 0, 174));
			holder.mProgress.setVisibility(View.INVISIBLE);
			break;
		case 0:
		case 2:
			holder.state.setText(R.string.MODEL_RESUME);
			Log.i(TAG, "download.progress=" + download.getProgress());
			holder.mProgress
					.setVisibility((download.getProgress() > 0) ? View.VISIBLE
							: View.INVISIBLE);
			break;
		case 9:
			// Progress over total times 100, formatted by df with two decimals and a percent sign,
			// e.g. 42.5 becomes "42.50%".
			holder.state.setText(context.getString(R.string.MODEL_DOWNLOADING) + df.format(download.getProgress()/download.getTotal()*100)
					+"%");
			holder.mProgress.setVisibility(View.VISIBLE);
			break;
		case 10:
			holder.state.setText(R.string.MODEL_TASK_RUN);
			holder.mProgress.setVisibility(View.VISIBLE);
			break;
		case 8:
			holder.state.setText(R.string.MODEL_RD_BEGIN);
			holder.mProgress.setVisibility(View.VISIBLE);
			break;
		case 11:
		case 12:
			holder.state.setText(R.string.MODEL_INSTALL_ERROR);
			holder.state.setTextColor(Color.rgb(255, 0, 174));
			holder.mProgress.setVisibility(View.INVISIBLE);
			break;
		// State 1 changes only the text; the bar keeps whatever visibility the reused row had.
		case 1:
			holder.state.setText(R.string.MODEL_START);
			break;
		case 3:
			holder.state.setText(R.string.MODEL_PAUSE);
			holder.mProgress.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.state.setText(R.string.MODEL_DESTROY);
			holder.mProgress.setVisibility(View.INVISIBLE);
			break;
		case 5:
			holder.state.setText(R.string.MODEL_SUCCESS);
			holder.mProgress.setVisibility(View.VISIBLE);
			holder.mProgress.setMax(100);
			holder.mProgress.setProgress(100);
			// Success returns early, so the bar shows 100 of 100 instead of the task's own
			// progress and total.
			return;

		}
		
		// 设置进度条的最大值
			holder.mProgress.setMax(download.getTotal());
		
		// Every state except 5 ends here, including unlisted values, whose status text stays as
		// the reused row left it. The bar shows the raw progress against the total set as its max
		// just above.
		holder.mProgress.setProgress(download.getProgress());

	}


	/** Sizes of a row's icon and progress bar, measured once by the older DownloadRegister. */
	public int icoHeight;
	public int barWidth;

	/** Hides the row of an older-version download that is finished or cancelled. */
	public void hide(View convertView, com.lorvirel.appstore.entity.App app) {
		convertView.setVisibility(View.GONE);
	}
}
