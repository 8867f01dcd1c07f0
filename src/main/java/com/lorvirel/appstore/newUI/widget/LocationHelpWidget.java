/*
 * A fixed settings tile. It shows the help title and icon in implant_child_layout003, sized to the
 * intent's block, and a click opens the help screen.
 */
package com.lorvirel.appstore.newUI.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.newUI.view.Launcher;
import com.lorvirel.appstore.ui.HelperActivity;

public class LocationHelpWidget extends ItemWidget {

	private TextView title;
	private ImageView icon;

	public LocationHelpWidget(Context context) {
		super(context);
	}

	@Override
	public void setWidgetIntent(WidgetIntent intent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.implant_child_layout003, null);
		title = (TextView) view.findViewById(R.id.title);
		icon = (ImageView) view.findViewById(R.id.icon);

		title.setText(R.string.setting_help);
		// Unlike the check-update, download and theme tiles, this one swaps the parent layout's
		// background for settings_item_bg_2.
		view.findViewById(R.id.parent_layout).setBackgroundResource(R.drawable.settings_item_bg_2);
		icon.setImageResource(R.drawable.settings_icon_help);

		Launcher.LauncherBlock menuBlock = (Launcher.LauncherBlock) intent
				.getValue(ParamsType.MENUBLOCK);

		view.setLayoutParams(menuBlock.getParams());
		setViews(view);
	}

	
	@Override
	public void onClick() {
		context.startActivity(new Intent(context,HelperActivity.class));
	}
	
}
