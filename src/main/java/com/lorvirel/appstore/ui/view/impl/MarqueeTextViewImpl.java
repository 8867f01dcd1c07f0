/*
 * Supplies MarqueeTextView with a TextView inflated from the text_view_layout resource.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.MarqueeTextView;

public class MarqueeTextViewImpl extends MarqueeTextView {

	public MarqueeTextViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public TextView getView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.text_view_layout, null);
		TextView textView =  (TextView)view.findViewById(R.id.text);
		ViewGroup parent = (ViewGroup)textView.getParent();
		// Android rejects adding a child that already has a parent, so the TextView is first
		// detached from its inflated parent.
		parent.removeView(textView);
		return textView;
	}
}
