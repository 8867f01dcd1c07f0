/*
 * Inflates a layout resource chosen by the caller and follows the selection state only through the
 * ellipsize mode of one caller-named text view: marquee while selected, end-truncated otherwise.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppManagerItemLayoutDef extends LinearLayout {

	private Context mContext;

	private TextView mTextView;
	
	private int layout;
	
	private int textViewId;

	public AppManagerItemLayoutDef(Context context,int layout,int textViewId) {
		super(context);
		this.mContext = context;
		// layout and textViewId are stored before initView runs, because initView inflates and
		// looks up exactly these two ids.
		this.layout = layout;
		this.textViewId = textViewId;
		initView(context);
	}

	public AppManagerItemLayoutDef(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		layoutInflater.inflate(layout, this, true);

		mTextView = (TextView) findViewById(textViewId);

	}

	@Override
	public void dispatchSetSelected(boolean selected) {
		this.setSelected(selected);
		if (selected) {
			mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		} else {
			mTextView.setEllipsize(TextUtils.TruncateAt.END);
		}
		super.dispatchSetSelected(selected);
	}
}
