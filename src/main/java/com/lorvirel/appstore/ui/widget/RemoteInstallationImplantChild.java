/*
 * A settings tile labelled for remote installation that opens RemoteInstallActivity. The
 * constructor inflates the layout and finds the title and icon. Each call to attach sets their
 * text and image again, and detach does nothing. getIntent builds a new Intent on every call and
 * does not check the network.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.RemoteInstallActivity;

/**
 * 外置安装
 * 
 *
 */
public class RemoteInstallationImplantChild extends RelativeLayout implements ImplantChild {

	private TextView title;
	private ImageView icon;
	public RemoteInstallationImplantChild(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.implant_child_layout002, this, true);
		title = (TextView) findViewById(R.id.title);
		icon = (ImageView) findViewById(R.id.icon);
	}

	@Override
	public void attach() {
		title.setText(R.string.setting_remote);
		icon.setImageResource(R.drawable.settings_icon_remote);
	}

	@Override
	public void detach() {
	}

	@Override
	public Intent getIntent() {
		return new Intent(getContext(), RemoteInstallActivity.class);
	}

}
