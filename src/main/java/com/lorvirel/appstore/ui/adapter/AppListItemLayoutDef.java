/*
 * Inflates app_common_grid_item into itself and switches the item's look on selection. A selected
 * item gets a marquee label and item_focus_bg2. An unselected item gets an end-ellipsized label
 * and item_bg2.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;

public class AppListItemLayoutDef extends LinearLayout {

	private Context mContext;

	private TextView mTextView;

	private FrameLayout mLayout;

	public AppListItemLayoutDef(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	public AppListItemLayoutDef(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// Attaching to this puts the name text and frame under this view, so findViewById can find
		// them right after.
		layoutInflater.inflate(R.layout.app_common_grid_item, this, true);

		mTextView = (TextView) findViewById(R.id.app_item_tv_name);
		mLayout = (FrameLayout)findViewById(R.id.app_item_layout);
	}

	@Override
	public void dispatchSetSelected(boolean selected) {
		// The text and frame fields come from initView and must be present in the layout, or the
		// selection change fails on a null reference.
		this.setSelected(selected);
		if (selected) {
			mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mLayout.setBackgroundResource(R.drawable.item_focus_bg2);
		} else {
			mTextView.setEllipsize(TextUtils.TruncateAt.END);
			mLayout.setBackgroundResource(R.drawable.item_bg2);
		}
		super.dispatchSetSelected(selected);
	}
}
