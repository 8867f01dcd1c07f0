/*
 * Inflates the home_grid_view_item layout into itself and changes the item's look with its
 * selection state. A selected item scrolls its label as a marquee and gets the focus background.
 * An unselected item cuts its label at the end and gets item_bg3.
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

public class AppHomeBannerListItemLayout extends LinearLayout {

	private Context mContext;
	private TextView mTextView;
	private FrameLayout frameLayout;

	public AppHomeBannerListItemLayout(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	public AppHomeBannerListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// Passing true attaches the inflated views under this LinearLayout, which the findViewById
		// calls below depend on.
		layoutInflater.inflate(R.layout.home_grid_view_item, this, true);

		mTextView = (TextView) findViewById(R.id.hometabtext);
		frameLayout = (FrameLayout) findViewById(R.id.homelayout);
	}

	@Override
	public void dispatchSetSelected(boolean selected) {
		// Marks this view selected before super passes the state to the children, so the label and
		// background change in the same pass. The hometabtext and homelayout ids must exist in the
		// inflated layout, or these calls fail on a null field.
		this.setSelected(selected);
		if (selected) {
			mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			frameLayout.setBackgroundResource(R.drawable.item_focus_bg2);
		} else {
			mTextView.setEllipsize(TextUtils.TruncateAt.END);
			frameLayout.setBackgroundResource(R.drawable.item_bg3);
		}
		super.dispatchSetSelected(selected);
	}
}
