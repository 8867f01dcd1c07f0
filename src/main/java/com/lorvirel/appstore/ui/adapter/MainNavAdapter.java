/*
 * Supplies the seven entries of the main navigation list. Each entry is a fixed title string and
 * three drawable ids, built once in the constructor and handed to the CommonAdapter base with
 * setData. getView inflates app_main_nav_item rows that show the first drawable as the icon
 * background, along with the title. The row at position 5, the sixth entry, also carries a badge
 * that showPP fills with the size of AppManagerCacheQueue.upgradeListQueue. That badge is
 * refreshed every time the list asks for that row, including when the row is reused.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MainNavAdapter extends CommonAdapter<MainNavAdapter.AppMainNav> {

	/**
	 * One navigation entry. getView shows ico1 as the icon background and title as the row text.
	 */
	public static class AppMainNav {

		public int ico1;
		public int ico2;
		public int ico3;
		public String title;
		public TextView pp;
	}

	public static final String TAG = "MainNavAdapter";

	/**
	 * The order of the adds below fixes each entry's position. Moving an entry changes which row
	 * gets the badge at position 5, which is currently the entry titled main_nav_6.
	 */
	public MainNavAdapter(Context context) {
		super(context);
		List<AppMainNav> navList = new ArrayList<AppMainNav>();
		AppMainNav appMainNav1 = new AppMainNav();
		appMainNav1.title = this.context.getResources().getString(
				R.string.main_nav_1);
		appMainNav1.ico1 = R.drawable.nav_home_default;
		appMainNav1.ico2 = R.drawable.nav_home_focus;
		appMainNav1.ico3 = R.drawable.nav_home_link;
		navList.add(appMainNav1);

		AppMainNav appMainNav2 = new AppMainNav();
		appMainNav2.title = this.context.getResources().getString(
				R.string.main_nav_2);
		appMainNav2.ico1 = R.drawable.nav_category_default;
		appMainNav2.ico2 = R.drawable.nav_category_focus;
		appMainNav2.ico3 = R.drawable.nav_category_link;
		navList.add(appMainNav2);

		AppMainNav appMainNav3 = new AppMainNav();
		appMainNav3.title = this.context.getResources().getString(
				R.string.main_nav_3);
		appMainNav3.ico1 = R.drawable.nav_recommended_default;
		appMainNav3.ico2 = R.drawable.nav_recommended_focus;
		appMainNav3.ico3 = R.drawable.nav_recommended_link;
		navList.add(appMainNav3);

		AppMainNav appMainNav4 = new AppMainNav();
		appMainNav4.title = this.context.getResources().getString(
				R.string.main_nav_4);
		appMainNav4.ico1 = R.drawable.nav_ranking_default;
		appMainNav4.ico2 = R.drawable.nav_ranking_focus;
		appMainNav4.ico3 = R.drawable.nav_ranking_link;
		navList.add(appMainNav4);

		AppMainNav appMainNav5 = new AppMainNav();
		appMainNav5.title = this.context.getResources().getString(
				R.string.main_nav_5);
		appMainNav5.ico1 = R.drawable.nav_special_default;
		appMainNav5.ico2 = R.drawable.nav_special_focus;
		appMainNav5.ico3 = R.drawable.nav_special_link;
		navList.add(appMainNav5);

		AppMainNav appMainNav6 = new AppMainNav();
		appMainNav6.title = this.context.getResources().getString(
				R.string.main_nav_6);
		appMainNav6.ico1 = R.drawable.nav_user_center_default;
		appMainNav6.ico2 = R.drawable.nav_user_center_focus;
		appMainNav6.ico3 = R.drawable.nav_user_center_link;
		navList.add(appMainNav6);

		AppMainNav appMainNav7 = new AppMainNav();
		appMainNav7.title = this.context.getResources().getString(
				R.string.main_nav_7);
		appMainNav7.ico1 = R.drawable.nav_search_default;
		appMainNav7.ico2 = R.drawable.nav_search_focus;
		appMainNav7.ico3 = R.drawable.nav_search_link;
		navList.add(appMainNav7);

		setData(navList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps the icon and title set when it was inflated. Only the position 5
		// badge is rebound here.
		if (convertView != null) {
			if (position == 5) {
				TextView pp = (TextView) convertView
						.findViewById(R.id.baloonTxt);
				showPP(pp);
			}

		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.app_main_nav_item, parent, false);
			ImageView ico = (ImageView) convertView.findViewById(R.id.navIco);
			TextView title = (TextView) convertView
					.findViewById(R.id.navTitle);
			AppMainNav appMainNav = (AppMainNav) getItem(position);
			ico.setBackgroundResource(appMainNav.ico1);
			title.setText(appMainNav.title);
			if (position == 5) {
				TextView pp = (TextView) convertView
						.findViewById(R.id.baloonTxt);
				showPP(pp);
			}
		}
		return convertView;
	}

	public void showPP(TextView pp) {
		if (pp != null) {
			// The badge reads the shared queue's size at call time, so it only changes when the
			// list redraws this row. For example, 3 queued upgrades show "3" and make the badge
			// visible, while 0 hides it with GONE so it takes no space.
			int count = AppManagerCacheQueue.upgradeListQueue.size();
			LogUtil.i(TAG, "update_list_size=" + count);
			pp.setText(count + "");
			if (count == 0) {
				pp.setVisibility(View.GONE);
			} else {
				pp.setVisibility(View.VISIBLE);
			}
			pp.invalidate();
		}
	}

}
