/*
 * Builds a launcher cell for each MenuData by its type: 0 gives an AppWidget, 1 a ClassWidget and
 * 2 a SpecialWidget. Type -1 loads, by reflection, the class named in the item's title, which must
 * have a public constructor taking a Context. Each widget receives a WidgetIntent that holds the
 * block under "menuBlock" and the data under "data". Other types, or any reflection failure, fall
 * back to a placeholder image.
 */
package com.lorvirel.appstore.newUI.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.newUI.view.Launcher;
import com.lorvirel.appstore.newUI.widget.AppWidget;
import com.lorvirel.appstore.newUI.widget.ClassWidget;
import com.lorvirel.appstore.newUI.widget.ItemWidget;
import com.lorvirel.appstore.newUI.widget.SpecialWidget;

import java.lang.reflect.Constructor;

public class LauncherItemAdapter extends Launcher.LauncherAdapter<MenuData> {
	String TAG = LauncherItemAdapter.class.getSimpleName();

	public LauncherItemAdapter(Context context) {
		super(context);
	}

	@Override
	public Launcher.LauncherData getView(int position, Launcher.LauncherBlock block,
			Launcher.LauncherData convertView, ViewGroup parent) {
		// A new widget is built on every call; convertView is not read.
		MenuData menudata = getItem(position);
		Log.i(TAG, "type is " + menudata.getType());
		ItemWidget.WidgetIntent ins = new ItemWidget.WidgetIntent();
		ins.putValue("menuBlock", block);
		ins.putValue("data", menudata);
		if (menudata.getType() == 0) {
			ItemWidget appLauncherItem = new AppWidget(context);
			appLauncherItem.setWidgetIntent(ins);
			return appLauncherItem;
		} else if (menudata.getType() == 1) {
			ItemWidget largeLauncherItem = new ClassWidget(context);
			largeLauncherItem.setWidgetIntent(ins);
			return largeLauncherItem;
		} else if (menudata.getType() == 2) {
			ItemWidget launcherItem = new SpecialWidget(context);
			launcherItem.setWidgetIntent(ins);
			return launcherItem;
		} else if (menudata.getType() == -1) {
			// the title holds the class name of a custom widget
			try {
				// A missing class, a missing (Context) constructor or a class that is not an
				// ItemWidget all throw and fall through to getDefault.
				Class<?> c = Class.forName(menudata.getTitle());
				Constructor<?> cons = c.getConstructor(Context.class);
				ItemWidget yl = (ItemWidget) cons.newInstance(context);
				yl.setWidgetIntent(ins);
				return yl;
			} catch (Exception e) {

			}
		}
		return getDefault(block);
	}

	/**
	 * A placeholder image stretched with FIT_XY to the block's layout params, so it fills the cell
	 * the widget would have taken.
	 */
	Launcher.LauncherData getDefault(Launcher.LauncherBlock block) {
		Launcher.LauncherData data = new Launcher.LauncherData();
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(block.getParams());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.app_mainitem_bg_color_03);
		data.setViews(imageView);
		return data;
	}
}
