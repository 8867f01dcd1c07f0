/*
 * Supplies the user center navigation list: three fixed entries, each a title string and three
 * drawable ids. They are built in the constructor and passed to the CommonAdapter base through
 * setData. Each row is inflated from user_center_nav_item and shows the entry's first drawable as
 * the icon background, together with its title.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;

import java.util.ArrayList;
import java.util.List;

public class UserCenterNavAdapter extends
		CommonAdapter<UserCenterNavAdapter.UserCenterNav> {

	/**
	 * One entry. getView reads only ico1 and title.
	 */
	public static class UserCenterNav {

		public int ico1;
		public int ico2;
		public int ico3;
		public String title;
	}

	/**
	 * The order of the adds sets each entry's position, 0 to 2.
	 */
	public UserCenterNavAdapter(Context context) {
		super(context);
		List<UserCenterNav> navList = new ArrayList<UserCenterNav>();
		UserCenterNav appManagerNav = new UserCenterNav();
		appManagerNav.title = this.context.getResources().getString(
				R.string.user_center_nav_1);
		appManagerNav.ico1 = R.drawable.nav_apps_manage_default;
		appManagerNav.ico2 = R.drawable.nav_apps_manage_focus;
		appManagerNav.ico3 = R.drawable.nav_apps_manage_link;
		navList.add(appManagerNav);

		UserCenterNav IndividualCenterNav = new UserCenterNav();
		IndividualCenterNav.title = this.context.getResources().getString(
				R.string.profile_nav_myRemark);
		IndividualCenterNav.ico1 = R.drawable.nav_individual_center_default;
		IndividualCenterNav.ico2 = R.drawable.nav_individual_center_focus;
		IndividualCenterNav.ico3 = R.drawable.nav_individual_center_link;
		navList.add(IndividualCenterNav);

		UserCenterNav helpCenterNav = new UserCenterNav();
		helpCenterNav.title = this.context.getResources().getString(
				R.string.user_center_nav_3);
		helpCenterNav.ico1 = R.drawable.nav_help_center_default;
		helpCenterNav.ico2 = R.drawable.nav_help_center_focus;
		helpCenterNav.ico3 = R.drawable.nav_help_center_link;
		navList.add(helpCenterNav);

		setData(navList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so nothing from an
		// earlier row carries over.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.user_center_nav_item, parent, false);
		ImageView ico = (ImageView) convertView.findViewById(R.id.navIco);
		TextView title = (TextView) convertView.findViewById(R.id.navTitle);
		UserCenterNav appMainNav = getItem(position);
		ico.setBackgroundResource(appMainNav.ico1);
		title.setText(appMainNav.title);
		return convertView;
	}

}
