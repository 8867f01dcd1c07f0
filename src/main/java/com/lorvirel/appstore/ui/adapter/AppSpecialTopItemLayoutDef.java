/*
 * A grid cell for a special-topic item that shows its title label only while it is selected.
 * Selection fills the label from the bound AppClass and sets special_item_bg. Deselection clears
 * the background and makes the label invisible, but it still takes up space.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.AppClass;

public class AppSpecialTopItemLayoutDef extends LinearLayout {

	private Context mContext;

	private TextView mTextView;

	private ImageView imageView;
	
	/**
	 * Supplies the title shown on selection, and setListApp rebinds it for a recycled cell. It
	 * must not be null when the cell becomes selected.
	 */
	private AppClass listApp;

	public AppSpecialTopItemLayoutDef(Context context, AppClass listApp) {
		super(context);
		this.mContext = context;
		this.listApp = listApp;
		initView(context);
	}

	public AppSpecialTopItemLayoutDef(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	public void setListApp(AppClass listApp) {
		this.listApp = listApp;
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		layoutInflater.inflate(R.layout.specialtop_item, this, true);

		mTextView = (TextView) findViewById(R.id.top_text);
		imageView = (ImageView) findViewById(R.id.top_image);
	}

	@Override
	public void dispatchSetSelected(boolean selected) {
		this.setSelected(selected);
		if (selected) {
			mTextView.setText(listApp.getTitle());
			mTextView.setBackgroundResource(R.drawable.special_item_bg);
			mTextView.setVisibility(View.VISIBLE);
		} else {
			// Resource id 0 removes the label's background.
			mTextView.setBackgroundResource(0);
			mTextView.setVisibility(View.INVISIBLE);
		}
		super.dispatchSetSelected(selected);
	}
}
