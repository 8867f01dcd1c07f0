package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.Partnerdata;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
/**
 * A partner's news: picture, title, text, and time with author.
 * It inflates a new row for each position and gives it the placeholder's params.
 */
public class LifeNewAdapter extends CommonAdapter<Partnerdata> {

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.item_bg_50)
			.showImageForEmptyUri(R.drawable.item_bg_50)
			.showImageOnFail(R.drawable.item_bg_50).cacheOnDisk(true).build();

	public LifeNewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView.setBackgroundDrawable(null);
		convertView.setVisibility(View.INVISIBLE);
		View view = LayoutInflater.from(context).inflate(R.layout.news_item, null);
		Partnerdata data = getItem(position);
		if (data != null) {
			((TextView) view.findViewById(R.id.title)).setText(data.getTitle());
			((TextView) view.findViewById(R.id.content)).setText(data.getContent());
			((TextView) view.findViewById(R.id.time)).setText(MessageFormat.format(
					context.getString(R.string.news_time_format), data.getTime(), data.getAuthor()));
			ImageLoader.getInstance().displayImage(data.getUrl(), (ImageView) view.findViewById(R.id.icon), options);
		}
		view.setLayoutParams(convertView.getLayoutParams());
		return view;
	}
}
