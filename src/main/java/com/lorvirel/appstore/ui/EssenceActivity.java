/*
 * Shows a paged two-tab grid of 300 placeholder items and pops up a toast with the "class" extra
 * it was started with. onCreate reads and shows the extra, then initView wires MyGridView's two
 * tab content views, arrow widget, content area and change animation before attaching a
 * 12-per-page adapter and calling setup. Key presses are only logged and then handed to the base
 * class.
 */
package com.lorvirel.appstore.ui;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.adapter.CommonAdapter;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.view.MyGridView;
import com.lorvirel.appstore.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用精品
 */
public class EssenceActivity extends HuanTabActivity {
	private static final String TAG = EssenceActivity.class.getSimpleName();

	private MyGridView mGridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate...");
		setContentView(R.layout.app_essence);
		// 这里只是模拟调转过来的目标
		String clazz = (String) getIntent().getExtras().get("class");
		// The equals call comes first and is null-safe; a null or empty extra shows the fallback
		// text instead.
		if (!"".equals(clazz) && clazz != null) {
			Toast.makeText(this, clazz, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "clazz is null", Toast.LENGTH_LONG).show();
		}
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume...");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy...");
	}

	private void initView() {
		mGridView = (MyGridView) findViewById(R.id.myGridView);

		/*** 模拟两个标签页中的gridview ***/
		mGridView.group(this);
		mGridView.addTabContentView(R.id.app_gridview1);

		mGridView.addTabContentView(R.id.app_gridview2);
		mGridView.setWidget(R.id.app_navi_arrow);// 这个view（R.id.app_navi_arrow）必须设置一个默认值（从0开始）
		mGridView.setContentArea(R.id.app_space_grid);
		mGridView.setChangeAnimation(true);

		// getView inflates a new item on every call without reusing convertView. Every tag image
		// uses drawable level 2, and positions 0, 1 and 2 also get top badge levels 1, 2 and 3.
		CommonAdapter<String> adapter = new CommonAdapter<String>(this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.app_common_grid_item, null);
				ImageView ivTag = (ImageView) view
						.findViewById(R.id.app_item_iv_tag);

				// 通过控制不同level的切换显示对应的图片
				ivTag.getBackground().setLevel(2);
				if (position < 3) {
					ImageView ivTop = (ImageView) view
							.findViewById(R.id.app_item_iv_top);
					ivTop.getBackground().setLevel(position + 1);
				}
				return view;
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				// A null observer is ignored rather than passed to the base class.
				if (observer != null) {
					super.unregisterDataSetObserver(observer);
				}
			}
		};
		List<String> list = new ArrayList<String>();
		// Items are the strings "0" to "299"; at 12 per page that makes 25 pages.
		for (int i = 0; i < 300; i++) {
			list.add(i + "");
		}
		adapter.setData(list);
		adapter.setPageSize(12);// 设置分页大小不要超过view中的view数量
		mGridView.setAdapter(adapter);
		mGridView.setup(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i(TAG, "" + mGridView.hasFocus());
		// Keys not handled here, Back included, go on to the default Activity
		// handling from here.
		return super.onKeyDown(keyCode, event);
	}
}
