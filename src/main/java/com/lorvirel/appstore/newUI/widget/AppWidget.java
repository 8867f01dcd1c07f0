/*
 * A tile for one app. On click it shows a toast when there is no network, and otherwise opens the
 * app detail screen with the item's data id as appid.
 */
package com.lorvirel.appstore.newUI.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.MsgUtil;

public class AppWidget extends BaseItemWidget {

	public AppWidget(Context context) {
		super(context);
	}
	
	@Override
	public void onClick() {
		if (!AppUtil.isNetworkAvailable(context)) {
			MsgUtil.getInstance().showToast(
					this.context.getString(R.string.app_store_network_fail),
					5000, 1);
		}else {
			// The MenuData comes from the WidgetIntent passed to setWidgetIntent, which must have
			// run before any click.
			MenuData menuData = (MenuData) getIntent().getValue(ParamsType.DATA);
			Intent intent = new Intent(context, AppDetailActivity.class);
			intent.putExtra("appid", menuData.getDataid());
			context.startActivity(intent);
			Log.i("AppWidget", "跳转");
		}
	}
	
}
