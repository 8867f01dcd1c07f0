package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.theme.ThemeInfo;
import com.lorvirel.appstore.ui.view.impl.ThemeItemVeiw;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends CommonAdapter<ThemeInfo> {
	

	/**
	 * The latest built view for each position, stored at that position's index.
	 */
	private List<View> arrayViews = new ArrayList<View>();
	public ThemeAdapter(Context context) {
		super(context);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView.setBackgroundDrawable(null);
		convertView.setVisibility(View.INVISIBLE);
		ThemeItemVeiw themeItem = new ThemeItemVeiw(context);
		ThemeInfo themInfo = getItem(position);
		themeItem.setThemeInfo(themInfo);
		View view = themeItem.getThemeView();
		
		view.setLayoutParams(convertView.getLayoutParams());
		while (arrayViews.size() <= position) {
			arrayViews.add(null);
		}
		arrayViews.set(position, view);
		return view;
	}

	/**
	 * 刷新当前View的状态
	 * @param position	位置
	 */
	public void refreshItem(int position){
		// position indexes arrayViews, which holds the latest view built for each adapter position.
		// Every view needs a bc_flag child.
		if(arrayViews != null && position >= 0 
				&& position < arrayViews.size() && arrayViews.get(position) != null){
			ImageView img = (ImageView) arrayViews.get(position).findViewById(R.id.bc_flag);
			if(img.isShown()){
				img.setVisibility(View.INVISIBLE);
			}
		}
	}
}
