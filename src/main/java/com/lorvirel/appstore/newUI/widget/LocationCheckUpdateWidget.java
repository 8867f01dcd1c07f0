/*
 * A fixed settings tile. It shows the check-updates title and icon in the shared
 * implant_child_layout003 layout, sized to the block from the WidgetIntent, and opens the
 * self-upgrade screen when clicked.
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
import com.lorvirel.appstore.ui.AppStoreSelfUpgrade;

public class LocationCheckUpdateWidget extends ItemWidget {

	 private TextView title;
	 private ImageView icon;
	 
	public LocationCheckUpdateWidget(Context context) {
		super(context);
	}

	@Override
	public void setWidgetIntent(WidgetIntent intent) {
		View view = LayoutInflater.from(context).inflate(
		R.layout.implant_child_layout003, null);
		 title = (TextView) view.findViewById(R.id.title);
		 icon = (ImageView) view.findViewById(R.id.icon);

		 title.setText(R.string.setting_check_updates);
		 icon.setImageResource(R.drawable.settings_icon_update);
		 
		 // Only MENUBLOCK is read, so this tile needs no DATA entry in the intent.
		 Launcher.LauncherBlock menuBlock = (Launcher.LauncherBlock) intent
		 .getValue(ParamsType.MENUBLOCK);
		 
		 view.setLayoutParams(menuBlock.getParams());
		 setViews(view);
	}
	
	@Override
	public void onClick() {
		context.startActivity(new Intent(context,AppStoreSelfUpgrade.class));
	}

}
