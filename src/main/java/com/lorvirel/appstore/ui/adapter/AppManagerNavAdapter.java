/*
 * Supplies four fixed navigation headers, built once in the constructor with count 0, and draws
 * each as a title with a count badge. On every draw, getView overwrites the counts of positions 1
 * and 2 with the sizes of the shared AppManagerCacheQueue download and upgrade queues. Positions 0
 * and 3 never show a badge, because only cases 1 and 2 make it visible.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.cache.AppManagerCacheQueue;

import java.util.ArrayList;
import java.util.List;

public class AppManagerNavAdapter extends CommonAdapter<AppManagerNavAdapter.AppManagerNav> {
	
	/**
	 * Row model with mutable fields; getView rewrites count for positions 1 and 2 each time they
	 * are drawn.
	 */
	public static class AppManagerNav {
		public String title;
		public int count;
	}
	
	public AppManagerNavAdapter(Context context) {
		super(context);
		
		List<AppManagerNav> headers = new ArrayList<AppManagerNavAdapter.AppManagerNav>();
		
		AppManagerNav appManagerNav1 = new AppManagerNav();
		appManagerNav1.title = "已安装";
		appManagerNav1.count = 0;
		headers.add(appManagerNav1);
		
		AppManagerNav appManagerNav2 = new AppManagerNav();
		appManagerNav2.title = "下载中";
		appManagerNav2.count = 0;
		headers.add(appManagerNav2);
		
		AppManagerNav appManagerNav3 = new AppManagerNav();
		appManagerNav3.title = "可更新";
		appManagerNav3.count = 0;
		headers.add(appManagerNav3);
		
		AppManagerNav appManagerNav4 = new AppManagerNav();
		appManagerNav4.title = "收藏";
		appManagerNav4.count = 0;
		headers.add(appManagerNav4);
		
		// The header order fixes the positions that the switch in getView depends on.
		setData(headers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_manager_nav_item, parent, false);
		}
		TextView balloonTitle = (TextView) convertView.findViewById(R.id.balloon_title);
		TextView baloonTxt = (TextView) convertView.findViewById(R.id.baloonTxt);
		
		AppManagerNav header = getItem(position);
		
		balloonTitle.setText(header.title);
		
		// Hidden first because a recycled row may still show a badge left from another position.
		baloonTxt.setVisibility(View.GONE);
		
		switch (position) {
		case 1:
			header.count = AppManagerCacheQueue.downloadQueue.size();
			baloonTxt.setVisibility(View.VISIBLE);
			break;
		case 2:
			header.count = AppManagerCacheQueue.upgradeListQueue.size();
			baloonTxt.setVisibility(View.VISIBLE);
			break;
		default:
			
			break;
		}
		
		// A zero count hides the badge even for positions 1 and 2. For example, three entries in
		// downloadQueue make position 1 show "3".
		if(header.count != 0) {
			baloonTxt.setText(new StringBuilder(String.valueOf(header.count)).toString());
		} else {
			baloonTxt.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
