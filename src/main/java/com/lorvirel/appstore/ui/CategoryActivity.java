/*
 * Shows a nine-cell category grid that fills itself from a server response and, when a cell is
 * clicked, shows a category app list in place of the grid. onResume posts message 2 to mHandler,
 * which starts a background fetch. The response arrives as message 24 and is parsed into two
 * lists: one backs cells 0–7, the other backs cell 8. A click records which list and index were
 * chosen, plays an animation, and starts AppCategoryListActivity inside layoutParent through the
 * local activity manager under the id "AppListActivity". Back, message 52 or onReload remove that
 * embedded list and restore the grid, while onKeyDown also steers D-pad focus between cells.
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
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.AppClass;
import com.lorvirel.appstore.portal.AppNetComThread;
import com.lorvirel.appstore.portal.AppXMLParse;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.util.AnimationUtil;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends HuanTabActivity implements
		View.OnClickListener, Handler.Callback {
	private static final String TAG = CategoryActivity.class.getSimpleName();
	private GridLayout layout;
	private LinearLayout layoutGone;
	private TextView textView;
	private FrameLayout layoutParent;
	private RelativeLayout layoutParentcontent;

	/**
	 * The list chosen by the last click, either mClassList or specialTopicClassList; it is read
	 * only when the click animation ends.
	 */
	private List<AppClass> list;
	/**
	 * Ordinary categories, shown in grid cells 0–7 in list order; cleared and refilled on each
	 * response.
	 */
	private List<AppClass> mClassList = new ArrayList<AppClass>();
	/**
	 * Special-topic categories; only the first entry is ever shown, in cell 8.
	 */
	private List<AppClass> specialTopicClassList = new ArrayList<AppClass>();

	/**
	 * Index into list of the clicked category; cell 8 maps to index 0 of specialTopicClassList.
	 */
	private int classidNumber;
	/**
	 * Grid cell index of the clicked cell, used to give that cell focus again when the embedded
	 * list closes.
	 */
	private int number;
	/**
	 * True while the embedded category list is showing; Back uses it to choose between closing the
	 * list and passing the key on.
	 */
	private boolean isOnclick = false;
	/**
	 * Makes the first onResume fetch whatever the lists hold; later resumes fetch only when both
	 * lists are empty.
	 */
	private boolean firstExeOnResumeTag = true;

	private View view;
	/**
	 * Created in onResume with this activity as callback, then handed to the fetch thread and to
	 * AppCategoryListActivity, so their messages end up in handleMessage.
	 */
	public Handler mHandler;

	/**
	 * 获取服务器数据的线程
	 */
	private AppNetComThread loadThread;

	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "分类   开始启动-----------------");
		LogUtil.i(TAG, "onCreate...");
		setContentView(R.layout.app_category);

		// Placeholder image while loading, separate images for an empty URI and for a failure,
		// cached in memory and on disk, decoded as RGB_565 at two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.category_icon_1)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		initView();

	}

	private void initView() {
		layoutParent = (FrameLayout) findViewById(R.id.openActivity);
		layoutParentcontent = (RelativeLayout) findViewById(R.id.content);
		layout = (GridLayout) findViewById(R.id.class_image);
		textView = (TextView) findViewById(R.id.class_count);
		layoutGone = (LinearLayout) findViewById(R.id.layout_gone);

		// The count label shows "0" until a successful response sets the real count.
		textView.setText(MessageFormat.format(
				getString(R.string.category_count), "0"));
		// Clicks are registered on the LinearLayout cells, not their ImageButtons; the loop
		// expects the grid to hold at least nine children.
		for (int i = 0; i < 9; i++) {
			LinearLayout linearLayout = (LinearLayout) layout.getChildAt(i);
			linearLayout.setOnClickListener(this);
		}
	}

	/**
	 * Maps the clicked cell id to a source list and index. The list opens only in the press
	 * animation's end callback, which slides the grid out and then calls startActivityView. An
	 * unmatched id leaves the previous selection in place.
	 */
	@Override
	public void onClick(View v) {
		LogUtil.i(TAG, "mClassList=====" + mClassList.size());
		switch (v.getId()) {

		case R.id.class_image1:
			classidNumber = 0;
			number = 0;
			list = mClassList;
			break;
		case R.id.class_image2:
			classidNumber = 1;
			number = 1;
			list = mClassList;
			break;
		case R.id.class_image3:
			classidNumber = 2;
			number = 2;
			list = mClassList;
			break;
		case R.id.class_image4:
			classidNumber = 3;
			number = 3;
			list = mClassList;
			break;
		case R.id.class_image5:
			classidNumber = 4;
			number = 4;
			list = mClassList;
			break;
		case R.id.class_image6:
			classidNumber = 5;
			number = 5;
			list = mClassList;
			break;
		case R.id.class_image7:
			classidNumber = 6;
			number = 6;
			list = mClassList;
			break;
		case R.id.class_image8:
			classidNumber = 7;
			number = 7;
			list = mClassList;
			break;
		case R.id.class_image9:
			classidNumber = 0;
			number = 8;
			list = specialTopicClassList;

			break;

		default:
			break;
		}
		isOnclick = true;
		AnimationUtil.itemClickAnim((LinearLayout) v,
				new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						leftOutAnimation();
						startActivityView(classidNumber, number, list);
					}
				});
	}

	/**
	 * Reads the classid and title of the entry at classidNumber and passes them, with categoryTag
	 * 3, to AppCategoryListActivity. Its decor view replaces whatever layoutParent held, the grid
	 * content is hidden, and the list slides in from the right. An empty list shows the failure
	 * toast instead.
	 */
	private void startActivityView(int classidNumber, int number,
			List<AppClass> list) {
		LogUtil.i(TAG, "list1=====" + list.size());
		if (list != null && list.size() > 0) {
			String classId = String.valueOf((list.get(classidNumber))
					.getClassid());
			String className = String.valueOf((list.get(classidNumber))
					.getTitle());
			Intent essenceIntent = new Intent(this, AppCategoryListActivity.class);
			essenceIntent.putExtra("categoryTag", 3);
			essenceIntent.putExtra("classid", classId);
			essenceIntent.putExtra("className", className);
			essenceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			view = getLocalActivityManager()
					.startActivity("AppListActivity", essenceIntent)
					.getDecorView();
			layoutParent.removeAllViews();
			layoutParentcontent.setVisibility(View.GONE);
			layoutParent.addView(view);
			leftListinAnimation();
			// Gives the list activity this activity's handler so it can post back here; message 52
			// in handleMessage removes the list again.
			AppCategoryListActivity.setFlagHandler(mHandler);
			layoutParent.setVisibility(View.VISIBLE);
		} else {
			showToast("访问网络失败！");
		}
	}

	/**
	 * 获取数据
	 */
	private void getAppClassInfo() {
		// Without a network the grid is swapped for the layoutGone placeholder and no request is
		// made.
		boolean available = AppUtil.isNetworkAvailable(this);
		if (!available) {
			layout.setVisibility(View.GONE);
			layoutGone.setVisibility(View.VISIBLE);
			showErrorDialog(R.string.network_error);
		} else {
			layoutGone.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			LogUtil.e(TAG, "分类     开始请求数据--------------");
			// The request is command 1 with no parameters; the thread reports back through
			// mHandler, and the loading dialog is given the thread.
			ContentValues cv = new ContentValues();
			loadThread = new AppNetComThread(mHandler);
			showLoadingDialog();
			mLoadDialog.setThread(loadThread);
			loadThread.setCmdIndex(1);
			loadThread.setContentValues(cv);
			loadThread.start();
		}
	}

	/**
	 * 分类
	 * 
	 * @param msg
	 */
	private void getClassMsgHandle(Message msg) {
		// Both lists are cleared before parsing, so a repeated fetch does not append duplicates.
		mLoadDialog.dismiss();
		String content = loadThread.getRetnString();
		mClassList.clear();
		specialTopicClassList.clear();
		boolean ret = AppXMLParse.parseClassInfoXML(content, mClassList,
				specialTopicClassList);
		LogUtil.i(TAG, "mClassList1=====" + mClassList.size());
		if (ret) {
			if (mClassList != null && mClassList.size() > 0) {
				textView.setText(MessageFormat.format(
						getString(R.string.category_count), mClassList.size()
								+ ""));
				// Cells 0 to n-1 get the category icon, or the default icon when the icon URL is
				// null or empty.
				int i = 0;
				for (i = 0; i < mClassList.size(); i++) {
					LinearLayout linearLayout = (LinearLayout) layout
							.getChildAt(i);
					ImageButton imageButton = (ImageButton) linearLayout
							.getChildAt(0);
					linearLayout.setVisibility(View.VISIBLE);
					if (mClassList.get(i).getIcon() != null
							&& mClassList.get(i).getIcon().length() > 0) {
						imageLoader.displayImage(mClassList.get(i).getIcon(),
								imageButton, options);
					} else {
						imageButton
								.setBackgroundResource(R.drawable.category_icon_1);
					}
					LogUtil.e(TAG,
							mClassList.get(i).getTitle()
									+ mClassList.get(i).getIcon());
				}
				// Unused cells up to 7 become INVISIBLE rather than GONE, so they keep their grid
				// position and take no clicks; for example, 5 categories leave cells 5, 6 and 7
				// invisible.
				if (mClassList.size() < 8) {
					for (i = mClassList.size(); i < 8; i++) {
						LinearLayout linearLayout2 = (LinearLayout) layout
								.getChildAt(i);
						linearLayout2.setVisibility(View.INVISIBLE);
					}
				}
				LogUtil.e(TAG, "分类     请求数据结束加载完毕----------------");
			} else {
				for (int i = 0; i < 8; i++) {
					LinearLayout linearLayout2 = (LinearLayout) layout
							.getChildAt(i);
					linearLayout2.setVisibility(View.INVISIBLE);
				}
			}

			// Only the first special topic is shown, in cell 8; otherwise cell 8 is hidden.
			if (specialTopicClassList != null
					&& specialTopicClassList.size() > 0) {
				LogUtil.e(TAG, specialTopicClassList.get(0).getTitle()
						+ specialTopicClassList.get(0).getIcon());
				LinearLayout linearLayout2 = (LinearLayout) layout
						.getChildAt(8);
				ImageButton imageButton = (ImageButton) linearLayout2
						.getChildAt(0);
				linearLayout2.setVisibility(View.VISIBLE);
				if (specialTopicClassList.get(0).getIcon() != null
						&& specialTopicClassList.get(0).getIcon().length() > 0) {
					imageLoader.displayImage(specialTopicClassList.get(0)
							.getIcon(), imageButton, options);
				} else {
					imageButton
							.setBackgroundResource(R.drawable.category_icon_1);
				}

			} else {
				LinearLayout linearLayout2 = (LinearLayout) layout
						.getChildAt(8);
				linearLayout2.setVisibility(View.INVISIBLE);
			}

			// A successful parse that yields no entries in either list is treated like a failed
			// one.
			if (mClassList.size() == 0 && specialTopicClassList.size() == 0) {
				layout.setVisibility(View.GONE);
				layoutGone.setVisibility(View.VISIBLE);
				showErrorDialog(R.string.get_classlist_error);
			}

		} else {
			layout.setVisibility(View.GONE);
			layoutGone.setVisibility(View.VISIBLE);
			showErrorDialog(R.string.get_classlist_error);
		}
	}

	/**
	 * Back closes an open embedded list and refocuses the cell that opened it; with no list open
	 * it returns false. The D-pad cases treat cells 0–4 as one row and 5–8 as another.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.e(TAG, "onKeyDown,keyCode = " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			LogUtil.i(TAG, "zhaoyun---KEYCODE_BACK-------- 4");
			if (isOnclick) {
				leftListOutAnimation();
				layoutParentcontent.setVisibility(View.VISIBLE);
				LogUtil.i(TAG,
						"layoutParent.getChildCount()===="
								+ layoutParent.getChildCount());
				leftAnimation();
				layout.getChildAt(number).setFocusable(true);
				layout.getChildAt(number).requestFocus();
				layout.getChildAt(number).requestFocusFromTouch();
				isOnclick = false;
				return true;

			} else {
				return false;
			}

		case KeyEvent.KEYCODE_DPAD_UP:
			// Up from cell 8 moves to cell 3; its ImageButton is made unfocusable first so focus
			// lands on the LinearLayout cell itself.
			if (layout.getChildAt(8).hasFocus()) {

				LinearLayout linearLayout1 = (LinearLayout) layout
						.getChildAt(3);
				ImageButton imageButton8 = (ImageButton) linearLayout1
						.getChildAt(0);
				imageButton8.setFocusable(false);
				layout.getChildAt(3).setFocusable(true);
				layout.getChildAt(3).requestFocus();
				layout.getChildAt(3).requestFocusFromTouch();
				return true;
			}

			// Up from cells 5–7 is left to default focus search; from any other cell focus jumps
			// to the tab bar when tabView exists.
			for (int i = 5; i < 8; i++) {
				LinearLayout linearLayout = (LinearLayout) layout.getChildAt(i);
				if (linearLayout.hasFocus()) {
					return false;
				}
			}
			if (tabView != null) {
				tabView.requestFocus();
				return true;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Down from cells 5–8 is consumed so focus stays put; down from cell 3 or 4 goes to
			// cell 8 only when a special topic exists.
			for (int i = 5; i < 9; i++) {
				if (layout.getChildAt(i).hasFocus()) {
					return true;
				}
			}
			if (layout.getChildAt(4).hasFocus()
					|| layout.getChildAt(3).hasFocus()) {
				if (specialTopicClassList.size() == 0) {
					return false;
				}

				layout.getChildAt(8).setFocusable(true);
				layout.getChildAt(8).requestFocus();
				layout.getChildAt(8).requestFocusFromTouch();
				return true;
			}

			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right is consumed at cells 4 and 8 so focus does not leave the grid sideways.
			if (layout.getChildAt(4).hasFocus()) {
				return true;

			}
			if (layout.getChildAt(8).hasFocus()) {
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Message codes: 0 fetch error, 2 start the fetch, 24 response ready, 52 close the embedded
	 * list. Every case returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			LogUtil.i(TAG, "请求服务器获取数据出错了");
			layout.setVisibility(View.GONE);
			layoutGone.setVisibility(View.VISIBLE);
			showErrorDialog(R.string.get_resources_error);
			break;
		case 2:
			LogUtil.i(TAG, "getAppClassInfo()-------- ");
			getAppClassInfo();
			break;
		case 24:
			LogUtil.i(TAG, "getClassMsgHandle(msg);-------- ");
			getClassMsgHandle(msg);
			break;
		case 52:
			// Same teardown as Back, but immediate, without the slide-out animation.
			layoutParent.setVisibility(View.GONE);
			layoutParent.removeAllViews();
			getLocalActivityManager().destroyActivity("AppListActivity", true);
			layoutParentcontent.setVisibility(View.VISIBLE);
			layout.getChildAt(number).setFocusable(true);
			layout.getChildAt(number).requestFocus();
			layout.getChildAt(number).requestFocusFromTouch();
			isOnclick = false;
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy...");
	}

	@Override
	public void onPause() {
		LogUtil.i(TAG, "onPause...");
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.i(TAG, "onResume...");
		// The && pair binds before ||, so the first resume always fetches and later resumes fetch
		// only when both lists are empty; a fresh handler is created for each fetch.
		if (mClassList.size() == 0 && specialTopicClassList.size() == 0
				|| firstExeOnResumeTag) {
			mHandler = new Handler(this);
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
			firstExeOnResumeTag = false;
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		LogUtil.i(TAG, "onStop...");
		super.onStop();
	}

	@Override
	protected void onRestart() {
		LogUtil.i(TAG, "onRestart...");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		LogUtil.i(TAG, "onStart...");
		super.onStart();
	}

	@Override
	public void onReload() {
		// Returns to the grid and destroys the embedded list; the null checks cover a reload
		// before initView has set the containers.
		if (layoutParentcontent != null && layoutParent != null) {
			LogUtil.i(TAG, "onReload...");
			layoutParentcontent.setVisibility(View.VISIBLE);
			layoutParent.setVisibility(View.GONE);
			layoutParent.removeAllViews();
			getLocalActivityManager().destroyActivity("AppListActivity", true);
		}
		super.onReload();
	}

	private void leftAnimation() {
		// Slides the grid content in from the left over 1200 ms; with a width of 1280 it moves
		// from x = -1280 to 0.
		TranslateAnimation slideLeftIn = new TranslateAnimation(
				-1 * layoutParentcontent.getWidth(), 0, 0, 0);
		slideLeftIn.setDuration(1200);
		layoutParentcontent.startAnimation(slideLeftIn);
	}

	private void leftOutAnimation() {
		// Reverse of leftAnimation: the grid content moves from 0 to minus its width, as the click
		// opens the list.
		TranslateAnimation slideleftOut = new TranslateAnimation(0,
				-1 * layoutParentcontent.getWidth(), 0, 0);
		slideleftOut.setDuration(1200);
		layoutParentcontent.startAnimation(slideleftOut);
	}

	@Override
	public void onInitFocus() {
		// Focuses cell 0 when the grid is showing, otherwise forwards to the embedded list
		// activity if it exists.
		if (layoutParentcontent.isShown()) {
			layout.getChildAt(0).setFocusable(true);
			layout.getChildAt(0).requestFocus();
			layout.getChildAt(0).requestFocusFromTouch();

		} else if (layoutParent.isShown()) {
			HuanTabActivity ListActivity = (HuanTabActivity) getLocalActivityManager()
					.getActivity("AppListActivity");
			if (ListActivity != null) {
				ListActivity.onInitFocus();
			}
		}

		super.onInitFocus();
	}

	private void leftListinAnimation() {
		LogUtil.e(TAG, "进入列表区的动画效果=============");
		LogUtil.e(TAG, "layoutParent.getWidth() ----------"
				+ layoutParentcontent.getWidth());
		// The list container slides in from the right, using the grid content's width as the
		// distance.
		TranslateAnimation slideLeftIn = new TranslateAnimation(
				layoutParentcontent.getWidth(), 0, 0, 0);
		slideLeftIn.setDuration(1200);
		if (layoutParent != null) {
			layoutParent.startAnimation(slideLeftIn);
		}
	}

	private void leftListOutAnimation() {
		LogUtil.e(TAG, "退出列表区的动画效果=============");
		TranslateAnimation slideLeftIn = new TranslateAnimation(0,
				layoutParentcontent.getWidth(), 0, 0);
		// Hiding, clearing and destroying the list happen only when the slide ends, so the list
		// stays visible while it moves out.
		slideLeftIn.setAnimationListener(new Animation.AnimationListener() {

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
				getLocalActivityManager()
						.destroyActivity("AppListActivity", true);
			}
		});
		slideLeftIn.setDuration(1200);
		if (layoutParent != null) {
			layoutParent.startAnimation(slideLeftIn);
		}
	}
}
