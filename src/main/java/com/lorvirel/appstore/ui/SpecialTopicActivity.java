/*
 * Shows the special-topic screen as a paged grid, loads its items from the network, and opens a
 * category list for a chosen topic inside this same activity. onResume posts message 7,
 * getAppClassInfo starts an AppNetComThread for up to 120 items from index start, and the
 * handler's case 29 parses the thread's result into mClassList and the adapter. When the adapter
 * reaches its last page, isLastPage posts message 7 again while the total count exceeds what is
 * loaded. Clicking a cell hosts AppCategoryListActivity in layoutParent through the
 * LocalActivityManager. The back key or message 51 removes it and refocuses the clicked cell.
 */
package com.lorvirel.appstore.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.AppClass;
import com.lorvirel.appstore.entity.AppCount;
import com.lorvirel.appstore.portal.AppNetComThread;
import com.lorvirel.appstore.portal.AppXMLParse;
import com.lorvirel.appstore.ui.adapter.AppSpecialTopAdapter;
import com.lorvirel.appstore.ui.adapter.CommonAdapter;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.view.MyGridView;
import com.lorvirel.appstore.util.AnimationUtil;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

// 专题

public class SpecialTopicActivity extends HuanTabActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, BaseTabHost.OnTabChangeListener,
		CommonAdapter.PageListener {
	private static final String TAG = SpecialTopicActivity.class.getSimpleName();
	/**
	 * 1-based index of the next item to request. It is also how getClassMsgHandle tells the first
	 * batch (start == 1) from later ones.
	 */
	private int start = 1;// 开始条数=1
	/**
	 * Columns per grid row, used by onKeyDown to find row edges: position % 5 == 0 is the leftmost
	 * column, and (position + 1) % 5 == 0 is the rightmost.
	 */
	private int collPage = 5;// 每行显示的单元格个数
	/**
	 * With 5 columns this gives two rows per page. It is also used to turn a cell position into an
	 * index in mClassList.
	 */
	private int pageSize = 10;// 每页显示的单元格个数
	/**
	 * 0-based position inside the current page, not inside the whole list.
	 */
	private int mPosition = 0;// 焦点的位置
	/**
	 * Total count divided by pageSize, rounded up; set only after the first successful load.
	 */
	private int pageCount = 0;// 总页数
	private MyGridView mGridView;// 自定义GridView
	/**
	 * Filled by the XML parser with the server's total item count, which can exceed the number of
	 * items loaded so far.
	 */
	private AppCount appCount = new AppCount();
	private AppSpecialTopAdapter adapter = null;
	/**
	 * All topics loaded so far, indexed by global item number as computed in onItemClick.
	 */
	private List<AppClass> mClassList = new ArrayList<AppClass>();// 存放从接口访问的内容
	private List<AppClass> appTempList = new ArrayList<AppClass>();// 翻页时候临时使用
	public static boolean isSelect = false;

	private LinearLayout footerCountArea;
	private TextView footerTitle;
	private TextView footerAppCount;
	private TextView footerPageCount;
	private FrameLayout layoutParent; // 二级列表容器
	private RelativeLayout layoutParentcontent; // 专题内容区

	private RelativeLayout arrowGone;// tab箭头
	private LinearLayout layoutGone;// 异常信息
	private FrameLayout layoutGridView;// GridView
	/**
	 * Decor view of the hosted list activity that is placed into layoutParent.
	 */
	private View view;

	/**
	 * Kept in a field so getClassMsgHandle can read this request's reply string; a new thread is
	 * created for each request.
	 */
	private AppNetComThread loadThread;

	DisplayImageOptions options;// 配置UImageLoader

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_special_topic);
		
		// Placeholder images for loading, empty URI and failure, with memory and disk caching;
		// RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		initView();
	}

	/**
	 * Binds the layout views and registers two grid content views, the arrow widget and the
	 * content area with MyGridView, then makes this activity its click, selection and tab-change
	 * listener.
	 */
	private void initView() {
		layoutParent = (FrameLayout) findViewById(R.id.openActivity);
		layoutParentcontent = (RelativeLayout) findViewById(R.id.content);
		mGridView = (MyGridView) findViewById(R.id.myGridView);
		mGridView.group(this);
		mGridView.addTabContentView(R.id.app_gridview1);
		mGridView.addTabContentView(R.id.app_gridview2);
		mGridView.setWidget(R.id.app_navi_arrow);
		mGridView.setContentArea(R.id.app_space_grid);
		mGridView.setChangeAnimation(true);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemSelectedListener(this);
		mGridView.setOnTabChangeListener(this);

		footerCountArea = (LinearLayout) findViewById(R.id.app_layout_footer_appcount_area);
		footerTitle = (TextView) findViewById(R.id.app_tv_footer_title);
		footerAppCount = (TextView) findViewById(R.id.app_tv_footer_appcount);
		footerPageCount = (TextView) findViewById(R.id.app_tv_footer_pagecount);
		arrowGone = (RelativeLayout) findViewById(R.id.app_navi_arrow);
		layoutGridView = (FrameLayout) findViewById(R.id.layout_gridview_gone);
		layoutGone = (LinearLayout) findViewById(R.id.layout_gone);

		footerTitle.setText(getString(R.string.main_nav_5));
	}

	@Override
	public void onTabChange(int position) {
		LogUtil.i(TAG, "onTabChange..." + "position=" + position);
		footerPageCount.setText(adapter.getCurrentPage() + "/" + pageCount);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long rowId) {
		// position是从0开始的
		LogUtil.i(TAG, "onItemSelected... position=" + position);
		// Stored for the edge checks in onKeyDown and not used elsewhere.
		mPosition = position;// 存储值
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		LogUtil.i(TAG, "onNothingSelected... ");
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, final int position,
			long rowId) {
		// position是从0开始的
		LogUtil.i(TAG, "onItemClick... position=" + position);
		// Saved so the BACK key and message 51 can refocus the same cell after the list closes.
		mClickPostion = position;
		isOnclick = true;
		// Global index of the clicked item, e.g. page 3, position 4 gives (3 - 1) * 10 + 4 = 24.
		// It is kept in a field because the animation listener reads it later.
		id = (adapter.getCurrentPage() - 1) * pageSize + position;
		
		AnimationUtil.itemClickAnim(arg1,
				new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						 

					}

					@Override
					public void onAnimationRepeat(Animation animation) { 

					}

					@Override
					public void onAnimationEnd(Animation animation) { 
						// The grid slides out and the list opens only after the click animation
						// ends.
						leftOutAnimation();
						startListActivity(id);
					}
				});
	}

	/**
	 * id must be below mClassList.size(). The list activity is started under the fixed id
	 * "AppListActivity" with categoryTag 4 and the topic's id and title, and its window replaces
	 * whatever layoutParent held before.
	 */
	private void startListActivity(int id) {
 
		String classId = String.valueOf((mClassList.get(id)).getClassid());
		String className = String.valueOf((mClassList.get(id)).getTitle());

		 
		Intent essenceIntent = new Intent(SpecialTopicActivity.this,AppCategoryListActivity.class);
		essenceIntent.putExtra("categoryTag", 4);
		essenceIntent.putExtra("classid", classId);
		essenceIntent.putExtra("className", className);
		essenceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		view = getLocalActivityManager().startActivity("AppListActivity",
				essenceIntent).getDecorView();
		LogUtil.i(TAG, "onItemClick... id=" + id + "classId ====" + classId);
		// Clearing first keeps exactly one hosted view in the container.
		layoutParent.removeAllViews();
		layoutParentcontent.setVisibility(View.GONE);
		layoutParent.addView(view);
		
		leftListinAnimation();
		// Gives the list screen this activity's handler; case 51 below is what closes it.
		AppCategoryListActivity.setFlagHandler(handler);
		layoutParent.setVisibility(View.VISIBLE);
	}

	@Override
	public void isFirstPage() {
		showToast(R.string.firstpage_remind);
		return;

	}

	@Override
	public void isLastPage() {
		if (appCount != null) {
			if (appCount.getAppCount() > start - 1) {
				Message msg = new Message();
				msg.what = 7;
				handler.sendMessage(msg);
			} else {
				showToast(R.string.lastpage_remind);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		GridView currentGridView = null;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:// 向上
			LogUtil.i(TAG, "onKeyDown...UP");
			currentGridView = (GridView) mGridView.getCurrentContentView();
			LogUtil.i(TAG, "in up...currentGridView.hasFocus()=="
					+ currentGridView.hasFocus() + "super.tabView=====" + tabView);
			// Up always moves focus to the tab strip when one exists, from any row.
			if (tabView != null) {
				tabView.requestFocus();
				handled = true;
				return handled;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:// 向左
			LogUtil.i(TAG, "onKeyDown...LEFT");
			currentGridView = (GridView) mGridView.getCurrentContentView();
			// Pages back only when the grid has focus and the selection is in the leftmost column,
			// e.g. position 5 gives 5 % 5 == 0.
			if (null != currentGridView && currentGridView.hasFocus()
					&& mPosition % collPage == 0) {
				LogUtil.i(
						TAG,
						"onKeyDown...LEFT...currentGridView.hasFocus()=="
								+ currentGridView.hasFocus()
								+ "mPosition%collPage == 0==="
								+ (mPosition % collPage == 0));
				// Hides the selected cell's title text before the page changes, except on page 1
				// or while a page swap is already running.
				if (adapter.getCurrentPage() != 1&& !mGridView.isReplaceing()) {
					currentGridView.getSelectedView()
							.findViewById(R.id.top_text)
							.setVisibility(View.INVISIBLE);
				}
				mGridView.prev();
				handled = true;
				return handled;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:// 向右
			LogUtil.i(TAG, "onKeyDown...RIGHT");
			currentGridView = (GridView) mGridView.getCurrentContentView();
			// Pages forward from the rightmost column (positions 4 or 9) or from the last visible
			// cell of a short page, e.g. position 2 on a page holding 3 items.
			if (null != currentGridView && currentGridView.hasFocus()
					&& ((mPosition + 1) % collPage == 0 || 
					currentGridView.getLastVisiblePosition() == mPosition)) {
				LogUtil.i(TAG, "onKeyDown...RIGHT...currentGridView.hasFocus()=="
				+ currentGridView.hasFocus()
				+ "(mPosition+1)%collPage == 0)==="
				+ ((mPosition + 1) % collPage == 0));

				if (adapter.getCurrentPage() != pageCount&& !mGridView.isReplaceing()) {
					currentGridView.getSelectedView()
							.findViewById(R.id.top_text)
							.setVisibility(View.INVISIBLE);
				}

				mGridView.next();
				handled = true;
				return handled;
			}
			break;
		case KeyEvent.KEYCODE_BACK:// 返回
			// Only when a list is open: it slides the list out, and the list is destroyed when the
			// slide ends. The grid slides back in and focus returns to the clicked cell.
			if (isOnclick) {
				leftListOutAnimation();
				LogUtil.i(TAG, "devname---KEYCODE_BACK-------- " + keyCode);
				layoutParentcontent.setVisibility(View.VISIBLE);
				leftAnimation();
				itemFocus(mClickPostion);
				isOnclick = false;
				handled = true;
				return handled;
			}
			break;
		default:
			break;
		}
		return false;
	}

	// 获取栏目列表信息
	private void getAppClassInfo() {
		if (!AppUtil.isNetworkAvailable(this)) {
			arrowGone.setVisibility(View.GONE);
			layoutGridView.setVisibility(View.GONE);
			layoutGone.setVisibility(View.VISIBLE);
			showErrorDialog(R.string.network_error);
		} else {
			layoutGone.setVisibility(View.GONE);
			layoutGridView.setVisibility(View.VISIBLE);
			arrowGone.setVisibility(View.VISIBLE);
			loadThread = new AppNetComThread(handler);
			showLoadingDialog();
			// 设置所要控制的线程
			mLoadDialog.setThread(loadThread);
			loadThread.setCmdIndex(6);
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("start", String.valueOf(start));
			mContentValues.put("count", "120");
			loadThread.setContentValues(mContentValues);
			loadThread.start();
		}
	}

	// 栏目列表信息
	private void getClassMsgHandle(Message msg) {
		mLoadDialog.dismiss();
		boolean flag = false;
		String content = loadThread.getRetnString();
		if (start == 1) {
			mClassList.clear();
			flag = AppXMLParse.parseSpecialTopicInfoXML(content, mClassList,
					appCount);

			if (flag) {
				if (null != mClassList && mClassList.size() > 0) {
					adapter = new AppSpecialTopAdapter(this);
					adapter.setImageLoader(imageLoader);
					adapter.setImageLoaderOptions(options);
					adapter.setPageSize(pageSize);
					adapter.setPageListener(this);
					adapter.setData(mClassList);
					mGridView.setAdapter(adapter);
					// The grid gets the server total, not the loaded size, so it knows about pages
					// that are not fetched yet.
					mGridView.setItemCount(appCount.getAppCount());
					mGridView.setup(true);

					// Ceiling division, e.g. 23 items: 23 % 10 = 3, so 23 / 10 + 1 = 3 pages.
					pageCount = (appCount.getAppCount() % pageSize == 0) ? (appCount
							.getAppCount() / pageSize) : (appCount.getAppCount()
							/ pageSize + 1);
					footerAppCount.setText(appCount.getAppCount() + "");
					footerPageCount.setText(adapter.getCurrentPage() + "/"
							+ pageCount);

					LogUtil.i(TAG, "mClassList.size=" + mClassList.size()
							+ "0.url==" + mClassList.get(0).getIcon());
				} else if (mClassList.size() == 0) {
					LogUtil.i(TAG, "mClassList.size=0====" + mClassList.size());
					layoutGridView.setVisibility(View.GONE);
					arrowGone.setVisibility(View.GONE);
					layoutGone.setVisibility(View.VISIBLE);
					showErrorDialog(R.string.get_resources_error);
				}

			} else {
				arrowGone.setVisibility(View.GONE);
				layoutGridView.setVisibility(View.GONE);
				layoutGone.setVisibility(View.VISIBLE);
				showErrorDialog(R.string.get_resources_error);
			}

		} else {
			appTempList.clear();
			flag = AppXMLParse.parseSpecialTopicInfoXML(content, appTempList,
					appCount);
			if (flag) {
				adapter.append(appTempList);
				adapter.notifyDataSetChanged();
			}
		}
		if (flag) {
			// The next request continues after the loaded items, e.g. 120 loaded gives start =
			// 121. After a failure start is unchanged, so the same range is requested again.
			start = mClassList.size() + 1;
		}

	}

	/**
	 * True while the category list is open; checked by the BACK key.
	 */
	private boolean isOnclick = false;
	private int mClickPostion;
	private int id;

	/**
	 * Runs on the main thread and handles code 7 (start a load), 29 (handle the load reply), 51
	 * (close the inner list) and 0 (request error).
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 7:// 获取网络数据列表
				LogUtil.i(TAG, "getAppClassInfo()-------- ");
				getAppClassInfo();
				break;
			case 29: // 获取栏目列表信息
				LogUtil.i(TAG, "getClassMsgHandle(msg);-------- ");
				getClassMsgHandle(msg);
				break;
			// 点击返回，关闭内层Activity窗口
			case 51:
				// Closes at once with no slide, unlike the BACK key path.
				layoutParent.setVisibility(View.GONE);
				layoutParent.removeAllViews();
				getLocalActivityManager().destroyActivity("AppListActivity",
						true);
				layoutParentcontent.setVisibility(View.VISIBLE);
				itemFocus(mClickPostion);
				isOnclick = false;
				break;
			
			// 请求服务器获取数据出错了
			case 0:
				LogUtil.i(TAG, "请求服务器获取数据出错了");
				arrowGone.setVisibility(View.GONE);
				layoutGone.setVisibility(View.VISIBLE);
				showErrorDialog(R.string.get_resources_error);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		// Loads on the first resume or whenever nothing is loaded, so returning with data already
		// shown does not fetch again.
		if (mClassList.size() == 0 || firstExeOnResumeTag) {
			Message msg = new Message();
			msg.what = 7;
			handler.sendMessage(msg);
			firstExeOnResumeTag = false;
		}
		super.onResume();

	};

	private boolean firstExeOnResumeTag = true;

	@Override
	public void onReload() {
		if (layoutParentcontent != null && layoutParent != null) {
			LogUtil.i(TAG, "onReload...");
			layoutParentcontent.setVisibility(View.VISIBLE);
			layoutParent.setVisibility(View.GONE);
			layoutParent.removeAllViews();
			getLocalActivityManager().destroyActivity("AppListActivity", true);
		}
		LogUtil.i(TAG, "onReload...");
		if (mClassList.size() > 0 && adapter != null) {
			int currentPage = adapter.getCurrentPage();
			adapter.setCurrentPage(1);
			mGridView.setCurrent(0, currentPage);
		}
		super.onReload();
	}

	// 内容区从左侧平移回屏幕
	private void leftAnimation() {
		// Slides from one content width off the left edge back to its place over 1200 ms.
		TranslateAnimation slideLeftIn = new TranslateAnimation(
				-layoutParentcontent.getWidth(), 0, 0, 0);
		slideLeftIn.setDuration(1200);
		layoutParentcontent.startAnimation(slideLeftIn);
	}

	// 右侧焦点定位
	private void itemFocus(int position) {
		if (null != mGridView) {
			@SuppressWarnings("unchecked")
			GridView currentGridView = (GridView) mGridView
					.getCurrentContentView();
			currentGridView.setFocusable(true);
			currentGridView.requestFocus();
			currentGridView.requestFocusFromTouch();
			currentGridView.setSelection(position);
		}
	}

	// 恢复当前显示区域的焦点
	@Override
	public void onInitFocus() {
		// Focuses the first grid cell when the grid is shown; otherwise it passes the request to
		// the hosted list activity if one exists.
		if (layoutParentcontent.isShown()) {
			GridView currentGridView = (GridView) mGridView.getCurrentContentView();
			currentGridView.setFocusable(true);
			currentGridView.requestFocus();
			currentGridView.setSelection(0);
		} else if (layoutParent.isShown()) {
			HuanTabActivity ListActivity = (HuanTabActivity) getLocalActivityManager()
					.getActivity("AppListActivity");
			if (ListActivity != null) {
				ListActivity.onInitFocus();
			}
		}
		super.onInitFocus();
	}

	// 打开二级界面向左平移出屏幕
	private void leftOutAnimation() {
		TranslateAnimation mShowAction = new TranslateAnimation(0,
				-layoutParentcontent.getWidth(), 0, 0);
		mShowAction.setDuration(1200);
		layoutParentcontent.startAnimation(mShowAction);
	}

	// 二级列表从右侧平移进入屏幕
	private void leftListinAnimation() {
		LogUtil.e(TAG, "进入列表区的动画效果=============");
		LogUtil.e(TAG, "layoutParent.getWidth() ----------"
				+ layoutParentcontent.getWidth());
		// The start offset uses the grid area's width, so the list enters from the right by the
		// same distance the grid leaves.
		TranslateAnimation mShowAction = new TranslateAnimation(
				layoutParentcontent.getWidth(), 0, 0, 0);
		mShowAction.setDuration(1200);
		if (layoutParent != null) {
			layoutParent.startAnimation(mShowAction);
		}
	}

	// 二级列表向右平移出屏幕，结束后关闭列表界面
	private void leftListOutAnimation() {
		LogUtil.e(TAG, "退出列表区的动画效果=============");
		TranslateAnimation mShowAction = new TranslateAnimation(0,
				layoutParentcontent.getWidth(), 0, 0);
		// The hosted activity is destroyed only after the slide ends, so its view stays visible
		// during the animation.
		mShowAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				layoutParent.setVisibility(View.GONE);
				layoutParent.removeAllViews();
				getLocalActivityManager().destroyActivity("AppListActivity",
						true);

			}
		});

		mShowAction.setDuration(1200);
		if (layoutParent != null) {
			layoutParent.startAnimation(mShowAction);
		}
	}
}
