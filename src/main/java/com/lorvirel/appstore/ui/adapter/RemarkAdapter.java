/*
 * Wraps each Remark in a new RemarkItemVeiw that takes the hidden placeholder's layout params and
 * is filled through notifyDataChange.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirel.appstore.json.entity.Remark;
import com.lorvirel.appstore.ui.view.impl.RemarkItemVeiw;

public class RemarkAdapter extends CommonAdapter<Remark> {
	public RemarkAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView.setVisibility(View.INVISIBLE);
		convertView.setBackgroundDrawable(null);
		RemarkItemVeiw remarkItem = new RemarkItemVeiw(context);
		Remark remark = getItem(position);
		// For a null remark, an empty item view is returned without the placeholder's layout
		// params.
		if (remark != null) {
			remarkItem.setRemark(remark);
			remarkItem.setLayoutParams(convertView.getLayoutParams());
			remarkItem.notifyDataChange(position, remark);
		}
		return remarkItem;
	}
}
