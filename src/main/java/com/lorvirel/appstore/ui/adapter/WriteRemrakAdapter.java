/*
 * Builds the rows of a five-level rating list. Each row gets a text from a fixed string table and
 * a star image; only position 0 starts lit with its text visible, and the other rows start unlit
 * with their text hidden. The first view built for each position is cached in views and returned
 * on every later call. Any change made through views to a cached row therefore stays on screen.
 * The list passed in only sets the row count and the item values.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;

import java.util.HashMap;
import java.util.List;

public class WriteRemrakAdapter extends BaseAdapter{

	private Context context;
	private List<Integer> list;
	public HashMap<Integer, View> views = new HashMap<Integer, View>();
	/**
	 * getView uses the position as a direct index into this table, so the list must hold at most
	 * five items, or textStrings[position] throws ArrayIndexOutOfBoundsException.
	 */
	private Integer[] textStrings = {
			R.string.remrak_1,
			R.string.remrak_2,
			R.string.remrak_3,
			R.string.remrak_4,
			R.string.remrak_5
			
	};

	public WriteRemrakAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so adapters and views that rely on stable ids cannot tell rows
		// apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, even when a cached one is returned below, and the
		// recycled convertView passed in is never reused.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.write_remark_item, parent, false);
		if (!views.containsKey(position)) {
			views.put(position, convertView);
			TextView txt = (TextView) convertView.findViewById(R.id.remarktext);
			ImageView imgV = (ImageView) convertView.findViewById(R.id.ratview);
			txt.setText(textStrings[position]);

			if (position == 0) {
				imgV.setBackgroundResource(R.drawable.star_on_large);
				txt.setVisibility(View.VISIBLE);
			}else {
				imgV.setBackgroundResource(R.drawable.star_off_large);
				txt.setVisibility(View.INVISIBLE);
			}

		}else{
			// Returning the cached instance keeps any star or visibility change made to that row
			// earlier; a newly inflated row would reset it.
			convertView = views.get(position);
		}
		return convertView;

	}

}
