/*
 * Shows one of several content views at a time inside a content area, switching between them with
 * optional slide animations and keeping a row of selector items in step. A content view is either
 * a plain view or the decor view of a child activity started through the owning ActivityGroup's
 * LocalActivityManager, and tags and intents record which indices are activity-backed. group must
 * be set before an activity-backed addTabContentView, and setContentArea(int) must be called
 * before setup, which attaches the content and calls onCreate and so setCurrent(0). setCurrent
 * pauses the old child activity, resumes the new one, swaps the view and calls the listeners,
 * while replaceing blocks further switches during an animation.
 */
package com.lorvirel.appstore.ui.tabhost;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.lorvirel.appstore.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseTabHost extends LinearLayout {
	public static final String TAG = "BaseTabHost";

	/**
	 * Content views in tab order; a view's index here is the position used by setCurrent, bind and
	 * the tags map.
	 */
	protected ArrayList<View> contents = new ArrayList<View>();

	/**
	 * Maps a content index to the id of the child activity started for it; only activity-backed
	 * positions have an entry, so containsKey tells activity tabs from plain-view tabs.
	 */
	protected HashMap<Integer, String> tags = new HashMap<Integer, String>();
	/**
	 * Maps an activity id to the intent it was started with, so an other-window position can be
	 * launched again with startActivityForResult.
	 */
	protected HashMap<String, Intent> intents = new HashMap<String, Intent>();

	/** 当前内容索引位置 */
	protected int position = 0;

	/**
	 * Kept false during the first setCurrent(0) so the same-position guard does not skip the
	 * initial display.
	 */
	protected boolean created = false;

	/**
	 * Resource id that setup looks up to find the content area.
	 */
	private int contentAreaId;

	private boolean changeAnimation = false;

	/**
	 * True from the start of a slide animation until 600 ms after one ends; setCurrent returns
	 * early while it is set.
	 */
	protected boolean replaceing = false;

	/**
	 * Length of each slide animation in milliseconds.
	 */
	private long durationMillis = 1500;

	private TranslateAnimation slideLeftIn;
	private TranslateAnimation slideLeftOut;
	private TranslateAnimation slideRightIn;
	private TranslateAnimation slideRightOut;

	/** Direction depends on the target position */
	public static final int LEFT_RIGHT = 2;

	/** Move from left to right */
	public static final int RIGHT = 1;

	/** Move from right to left */
	public static final int LEFT = 0;

	/** Current move orientation */
	private int moveOrientation = LEFT_RIGHT;

	/** 监听tab改变操作 */
	protected OnTabChangeListener onTabChangeListener;

	/** 监听tab中的项被改变用户操作事件 */
	protected OnItemChangeListenerBySelector onItemChangeListenerBySelector;

	/** 监听tab中的项被改变用户操作事件 到view */
	protected OnItemChangeListenerToView onItemChangeListenerToView;

	/** tab中的标签呈现的内容布局区域 */
	protected ViewGroup contentAreaView;

	/** TabHost的父对象 */
	protected ActivityGroup group;

	/** 显示焦点的view widget组件 */
	protected View widget;

	/** 显示的当前view内容 */
	protected View showView;

	/** 显示的当前隐藏view内容 */
	protected View hideView;

	/** 其它窗口打开标识位 */
	protected String[] otherWindowOpenIDs;

	/**
	 * One timer per host, taken from the static ChangeTimer map keyed by this instance.
	 */
	protected ChangeTimer changeTimer;

	/**
	 * Id of the activity currently opened as a separate window; while it is non-null, setCurrent
	 * ignores every other-window position.
	 */
	public String otherWindowOpenID;

	public BaseTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		changeTimer = ChangeTimer.get(this);
	}

	/**
	 * 设置其它窗口打开ID
	 * 
	 * @param id
	 */
	public void setOtherWindowOpenIDs(String... id) {
		this.otherWindowOpenIDs = id;

		LogUtil.i(TAG, "setOtherWindowOpenIDs:" + id);
	}

	/**
	 * 是否存在打开窗口
	 * 
	 * @param id
	 * @return
	 */
	public boolean otherWindowOpenPisitionsHas(String id) {
		// Needs otherWindowOpenIDs set first; setCurrent checks it for null before calling. Null
		// entries are skipped and ids compare case-insensitively.
		for (int i = 0; i < otherWindowOpenIDs.length; i++) {
			if (otherWindowOpenIDs[i] == null) {
				continue;
			}

			if (otherWindowOpenIDs[i].equalsIgnoreCase(id)) {
				return true;
			}
		}
		return false;
	}

	public void addTabContentView(View view) {
		this.contents.add(view);
	}

	public void addTabContentView(int viewId) {
		this.contents.add(this.findViewById(viewId));
	}

	/**
	 * Needs group set first. The tags key is the index the view is about to get, e.g. with two
	 * views already added the new activity is recorded under 2.
	 */
	public void addTabContentView(String id, Intent activityIntent) {
		Window window = group.getLocalActivityManager().startActivity(id,
				activityIntent);
		View view = window.getDecorView();

		tags.put(this.contents.size(), id);
		intents.put(id, activityIntent);
		this.contents.add(view);
	}

	public void group(ActivityGroup group) {
		this.group = group;
		// Registering in childTabs lets the HuanTabActivity forward its onPause and onResume to
		// this host's current child activity.
		if (group instanceof HuanTabActivity) {
			HuanTabActivity group2 = (HuanTabActivity) group;
			group2.childTabs.add(this);
		}

	}

	/**
	 * Throws IndexOutOfBoundsException if no content was added, since position 0 is read at once.
	 * contentAreaView is replaced here by findViewById(contentAreaId), so a view set only through
	 * setContentArea(ViewGroup) is overwritten.
	 */
	public void setup(boolean bind) {

		position = 0;

		showView = this.contents.get(position);// 默认加载位置号为0的内容View
		hideView = this.contents.get(position);
		contentAreaView = (ViewGroup) this.findViewById(contentAreaId);
		// Each pass clears the area and adds one view, so every content view is attached once in
		// turn and only the last one stays until onCreate shows position 0.
		for (int i = 0; i < this.contents.size(); i++) {
			contentAreaView.removeAllViews();
			contentAreaView.addView(this.contents.get(i));
		}

		if (bind) {// 绑定事件
			// bind is called once per position with the flag set; setCurrent later calls it with
			// false to fetch item views.
			for (int i = 0; i < this.contents.size(); i++) {
				bind(i, widget, bind);
			}
		}
		this.onCreate();
	}

	/**
	 * 初始化tabhost
	 * 
	 */
	public void onCreate() {
		// Clearing created lets setCurrent(0) pass the same-position guard even though position is
		// already 0, so view 0 is actually shown.
		this.created = false;
		setCurrent(0);
		this.created = true;

	}

	/**
	 * 绑定对象
	 * 
	 * @param position
	 * @param viewGroup
	 * @param bytheway
	 */
	public abstract View bind(int position, View viewGroup, boolean bytheway);

	/**
	 * @return 默认可以获取焦点的对象
	 */
	public View getWeiget() {
		return widget;
	}

	/**
	 * 设置tab索引选择的位置
	 * 
	 * @param viewGroup
	 */
	public void setWidget(View viewGroup) {
		this.widget = viewGroup;
	}

	public void setWidget(int viewGroupId) {
		this.widget = this.findViewById(viewGroupId);
	}

	public View getWidget() {
		return widget;
	}

	public void setContentArea(int viewGroupId) {
		this.contentAreaId = viewGroupId;
	}

	public void setContentArea(ViewGroup viewGroup) {
		this.contentAreaView = viewGroup;
	}

	/**
	 * 是否允许变换动画
	 * 
	 * @return
	 */
	public boolean isChangeAnimation() {
		return changeAnimation;
	}

	/**
	 * 设置是否允许变换
	 * 
	 * @param changeAnimation
	 */
	public void setChangeAnimation(boolean changeAnimation) {
		this.changeAnimation = changeAnimation;
	}

	public View getContentView(int position) {
		return this.contents.get(position);
	}

	public View getCurrentContentView() {
		return this.contents.get(this.position);
	}

	public void setMoveOrientation(int moveOrientation) {
		this.moveOrientation = moveOrientation;
	}

	/**
	 * @return 是否正在替换内容 过渡效果期间 用户点击快不能进行切换
	 */
	public boolean isReplaceing() {
		return replaceing;
	}

	public int length() {
		return contents.size();
	}

	public int getCurrentTab() {
		return position;
	}

	static Handler mHandler = new Handler();

	/**
	 * 当widget 被选择改变的响应事件
	 * 
	 * @param position
	 * @param widgetGroup
	 */
	public abstract void onWidgetFocus(int position, View widgetGroup);

	/**
	 * Focus requests are not passed on: the subclass's onWidgetFocus handles them with the current
	 * position, and true is always returned.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		onWidgetFocus(position, widget);

		LogUtil.i(TAG, "requestFocus" + widget + "" + position);
		return true;

	}

	/**
	 * the tab change listener
	 */
	public interface OnTabChangeListener {

		/**
		 * @param position
		 */
		public void onTabChange(int position);

	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}

	public interface OnItemChangeListenerBySelector {

		/**
		 * @return 焦点选择图片
		 */
		public int onFocusSelector();

		/**
		 * @return 选择焦点为false对应图片
		 */
		public int unFocusSelector();

		public int onCheckedSelector();
	}

	/**
	 * 外部设置
	 * 
	 * @param onItemChangeListener4System
	 */
	public void setOnItemChangeListener4System(
			OnItemChangeListenerBySelector onItemChangeListener4System) {
		this.onItemChangeListenerBySelector = onItemChangeListener4System;
	}

	/**
	 * 用户接口点击改变事件 该事件无延时
	 * 
	 * @param onItemChangeListener2User
	 */
	public void setOnItemChangeListener2User(
			OnItemChangeListenerToView onItemChangeListener2User) {
		this.onItemChangeListenerToView = onItemChangeListener2User;
	}

	/**
	 * 用户接口点击改变事件 该事件无延时
	 */
	public interface OnItemChangeListenerToView {

		public void onFocusSelector(View viewGroup, int position);

		public void unFocusSelector(View viewGroup, int position);

		public void onCheckedSelector(View viewGroup, int position);
	}

	/**
	 * 获取当前位置所开启的activity id
	 * 
	 * @return
	 */
	public String getCurrentActivityId() {
		// Null for positions backed by a plain view rather than a child activity.
		return tags.containsKey(this.position) ? tags.get(this.position) : null;
	}

	/**
	 * 获取when go into 指定位置时所开启的activity id
	 * 
	 * @param position
	 * @return
	 */
	public String getActivityId(int position) {
		return tags.containsKey(position) ? tags.get(position) : null;
	}

	public ActivityGroup getGroup() {
		return group;
	}

	/**
	 * 切换到指定位置
	 * 
	 * @param position
	 */

	public void setCurrent(int position) {
		// Positions whose activity id is listed in otherWindowOpenIDs are not shown in the content
		// area: the intent is started with request code 0 and the current position stays
		// unchanged.
		if (otherWindowOpenIDs != null && tags.containsKey(position)) {
			String id = tags.get(position);
			if (otherWindowOpenPisitionsHas(id)) {// 其它窗口打开 优先级高
				if (otherWindowOpenID != null) {// 存在窗口打开
					return;
				} else {
					otherWindowOpenID = id;// 保存已开启窗口

					// The current child is flagged for both resume and pause notifications before
					// the new window covers it. Child activities must be HuanTabActivity for this
					// cast.
					if (tags.containsKey(this.position)) {
						HuanTabActivity from = (HuanTabActivity) group
								.getLocalActivityManager().getActivity(
										tags.get(this.position));
						from.setNotifyFromTabHost(true, 0);
						from.setNotifyFromTabHost(true, 1);
					}

					Intent intent = intents.get(otherWindowOpenID);
					group.startActivityForResult(intent, 0);
					return;// 每次只能开启一个其它窗口
				}
			}
		}

		// While replaceing is set the call is dropped, so a switch requested during an animation
		// is lost rather than queued.
		if (replaceing) {// 完成动画后才能点击
			LogUtil.i(TAG, "\u4e0d\u80fd\u88ab\u6267\u884c");
			return;
		}

		// This runs before the same-position guard, so selecting the tab that is already shown
		// reloads its resumed child activity.
		if (tags.containsKey(position)) {
			HuanTabActivity to = (HuanTabActivity) group
					.getLocalActivityManager().getActivity(tags.get(position));
			if (to.isActivityResume()) {
				to.onReload();
			}
		}

		if (created && this.position == position) {// 某些初始化问题
			return;
		}
		// Animations are rebuilt on each switch from the content area's current width; e.g. at
		// width 1280 slideLeftIn runs from -1280 to 0.
		loadingAnimation();
		hideView.destroyDrawingCache();
		// outAnimation and inAnimation must run before this.position is updated, since they
		// compare the target with it to pick a direction.
		this.outAnimation(position);// 退出关闭动画
		showView = contents.get(position);// 获取对应到选择的位置

		this.inAnimation(position);// 进入开启动画

		if (tags.containsKey(this.position)) {
			HuanTabActivity from = (HuanTabActivity) group
					.getLocalActivityManager().getActivity(
							tags.get(this.position));

			// The old child is paused only after its onCreate has run.
			if (from.isCreated()) {
				from.setNotifyFromTabHost(true, 1);
				from.onPause();
				LogUtil.i(TAG, "setCurrent " + from + ".onPause");
			}
		}

		// Saved so the old selector item can be fetched with bind after position changes.
		int oldPos = this.position;// 保存前一个身影位置用于回调
		this.position = position;
		// The shown view becomes hideView so the next switch animates it out.
		hideView = showView;

		if (tags.containsKey(this.position)) {
			HuanTabActivity to = (HuanTabActivity) group
					.getLocalActivityManager().getActivity(
							tags.get(this.position));
			to.setTabView(this);

			to.setNotifyFromTabHost(true, 0);
			to.onResume();
			LogUtil.i(TAG, "setCurrent " + to + ".onResume");
		}

		// After this the area holds only the newly shown view.
		contentAreaView.removeAllViews();
		contentAreaView.addView(showView);// 加入contentArea区域
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChange(position);

		}

		// bind returns the selector item views for the old and new positions; the ToView listener
		// takes precedence over the BySelector one, and only one of them runs.
		if (widget != null) {// 完成两部回调事件
			View oldPositionView = bind(oldPos, widget, false);
			View newPositionView = bind(position, widget, false);

			if (onItemChangeListenerToView != null) {

				onItemChangeListenerToView.unFocusSelector(oldPositionView,
						oldPos);
				onItemChangeListenerToView.onFocusSelector(newPositionView,
						this.position);

				// The checked state is applied when the new item lacks focus, e.g. when the switch
				// was triggered without focusing that item.
				if (newPositionView != null && newPositionView.hasFocus() == false) {
					onItemChangeListenerToView.onCheckedSelector(
							newPositionView, position);
				}

			} else {
				if (onItemChangeListenerBySelector != null) {
					oldPositionView
							.setBackgroundResource(onItemChangeListenerBySelector
									.unFocusSelector());
					newPositionView
							.setBackgroundResource(onItemChangeListenerBySelector
									.onFocusSelector());

					if (newPositionView != null && newPositionView.hasFocus() == false) {
						newPositionView
								.setBackgroundResource(onItemChangeListenerBySelector
										.onCheckedSelector());
					}
				}
			}

		}

	}

	/**
	 * All four animations share one listener: replaceing goes true on start, and after any end a
	 * background thread waits 600 ms before clearing it, so switches stay blocked about 2100 ms
	 * with the 1500 ms duration.
	 */
	protected void loadingAnimation() {
		slideLeftIn = new TranslateAnimation(
				contentAreaView.getWidth() * (-1), 0, 0, 0);
		slideLeftOut = new TranslateAnimation(0,
				contentAreaView.getWidth() * (-1), 0, 0);
		slideRightIn = new TranslateAnimation(contentAreaView.getWidth(), 0, 0,
				0);
		slideRightOut = new TranslateAnimation(0, contentAreaView.getWidth(),
				0, 0);

		slideLeftIn.setDuration(durationMillis);
		slideLeftOut.setDuration(durationMillis);
		slideRightIn.setDuration(durationMillis);
		slideRightOut.setDuration(durationMillis);

		Animation.AnimationListener aListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				replaceing = true;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Clearing the flag on another thread keeps the UI thread from sleeping through
				// the 600 ms delay.
				new Thread() {

					@Override
					public void run() {
						SystemClock.sleep(600);
						replaceing = false;
					}
				}.start();
			}
		};

		slideLeftIn.setAnimationListener(aListener);
		slideLeftOut.setAnimationListener(aListener);

		slideRightIn.setAnimationListener(aListener);
		slideRightOut.setAnimationListener(aListener);

		slideLeftIn.setInterpolator(new LinearInterpolator());
		slideLeftOut.setInterpolator(new LinearInterpolator());

		slideRightIn.setInterpolator(new LinearInterpolator());
		slideRightOut.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 新内容进入动画
	 * 
	 * @param position
	 */
	public void inAnimation(int position) {
		// The new view is made visible whether or not animation is enabled.
		showView.setVisibility(View.VISIBLE);
		if (changeAnimation) {
			// LEFT brings the view in from the right edge, RIGHT from the left edge.
			switch (moveOrientation) {
			case LEFT:
				showView.startAnimation(slideRightIn);
				break;
			case RIGHT:
				showView.startAnimation(slideLeftIn);
				break;
			case LEFT_RIGHT:
				// 判断当前位置[position] 跟目标的位置关系
				if (position < this.position) {
					showView.startAnimation(slideLeftIn);
				} else {
					showView.startAnimation(slideRightIn);
				}
				break;

			}
		}
	}

	/**
	 * 当前内容退出动画
	 * 
	 * @param position
	 */
	public void outAnimation(int position) {
		if (changeAnimation) {
			switch (moveOrientation) {
			case LEFT:
				hideView.startAnimation(slideLeftOut);
				break;
			case RIGHT:
				hideView.startAnimation(slideRightOut);
				break;
			case LEFT_RIGHT:
				// Mirrors inAnimation: going to a lower index slides the old view out to the
				// right, going higher slides it out to the left.
				if (position < this.position) {
					hideView.startAnimation(slideRightOut);
				} else {
					hideView.startAnimation(slideLeftOut);
				}
				break;
			}
			// Only in the animated case is the old view set GONE right after its animation starts;
			// otherwise its visibility is left as is and setCurrent just removes it from the area.
			hideView.setVisibility(View.GONE);
		}

	}
}
