/*
 * Shows a fixed set of five rating rows from assess_dialog_item. Each row's star bar is set from
 * the matching AppStarLevel's rating count. The check image is made visible on rows whose count is
 * 5. getItem and getItemId return the position itself, not the list entry.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.AppStarLevel;

import java.util.List;

public class DetailAssesstAdapter extends BaseAdapter {

	private static final String TAG = "DetailAssesstAdapter";

	private List<AppStarLevel> beanlList;

	AppStarLevel AppStarLevel;

	private Context con;
	int mposition = 0;
	ImageView image;

	public DetailAssesstAdapter(final Context con, List<AppStarLevel> appclassrec) {
		this.con = con;
		this.beanlList = appclassrec;
	}

	@Override
	public int getCount() {
		// The row count is fixed at five whatever the list size, so beanlList must hold at least
		// five entries or get(position) throws.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AppStarLevel = new AppStarLevel();
		mposition = position;
		
		AppStarLevel bean = beanlList.get(position);
		// Each call inflates a new row and ignores convertView, so no row keeps state from an
		// earlier position. Inflating with a null parent drops the root's layout params.
		convertView = (View) LayoutInflater.from(con).inflate(R.layout.assess_dialog_item, null);
		   
		((RatingBar) convertView.findViewById(R.id.ass_ratbar)).setRating(bean.getRatcount());
		image = (ImageView) convertView.findViewById(R.id.ass_checkbox);
		// The check image and rating bar are made unfocusable so that focus stays on the list row.
		image.setFocusable(false);
		((RatingBar) convertView.findViewById(R.id.ass_ratbar)).setFocusable(false);

		// This only ever makes the check visible; on other rows its visibility comes from the
		// layout.
		if (bean.getRatcount() == 5) {
			((ImageView) convertView.findViewById(R.id.ass_checkbox)).setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
