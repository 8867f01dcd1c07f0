/*
 * A tile for a category. On click it shows a toast when there is no network, and otherwise opens
 * the class list with the item's data id and title as classid and classname.
 */
package com.lorvirel.appstore.newUI.widget;

import android.content.Context;
import android.content.Intent;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.ui.AppListActivity;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.MsgUtil;

public class ClassWidget extends BaseItemWidget {

	public ClassWidget(Context context) {
		super(context);
	}

	@Override
	public void onClick() {
		
		// Read before the network check, so the intent must already be set even when only the
		// toast ends up shown.
		MenuData menuData = (MenuData) getIntent().getValue(ParamsType.DATA);
		
		if (!AppUtil.isNetworkAvailable(context)) {
			MsgUtil.getInstance().showToast(
					this.context.getString(R.string.app_store_network_fail),
					5000, 1);
		}else {
			Intent intent = new Intent(context, AppListActivity.class);//跳转到分类列表
			 intent.putExtra("classid", menuData.getDataid());
			 intent.putExtra("classname", menuData.getTitle());
			context.startActivity(intent);
		}

	}

}
