/*
 * Base activity group for both a tab host's parent activity and its child activities. onPause and
 * onResume are forwarded to the current child of each BaseTabHost registered in childTabs, and
 * flags record whether the activity was created and is resumed, which BaseTabHost reads before
 * pausing or reloading a child. One-shot notify flags, set by the tab host before it pauses or
 * resumes a child, let that child tell whether the lifecycle call came from a tab switch. Toasts
 * and dialogs are created once, on the parent activity when this one is nested.
 */
package com.lorvirel.appstore.ui.tabhost;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lorvirel.appstore.ui.view.AppLoadDialog;
import com.lorvirel.appstore.ui.view.AppStoreDialog;
import com.lorvirel.appstore.ui.view.AppToast;
import com.lorvirel.appstore.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HuanTabActivity extends ActivityGroup {
	public static String TAG = "HuanTabActivity";

	protected AppStoreDialog mErrorDialog;
	protected AppLoadDialog mLoadDialog;
	protected AppToast mToast;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 子容器
	 */
	public List<BaseTabHost> childTabs = new ArrayList<BaseTabHost>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate; until then BaseTabHost skips pausing this activity when
		// leaving its tab.
		this.created = true;
	}

	/**
	 * 是否被创建 当父activity or child activity 没存在onCreate时候忽略
	 */
	private boolean created;

	/** View值不是空 代表顶部 而为空 则如新打开一个activity 而不是weidget切换 */
	protected View tabView;

	/**
	 * activity 状态
	 */
	private boolean activityResume;

	/**
	 * 代表新开窗口onResume
	 */
	private boolean notifyFromTabHostResume;

	/**
	 * 代表新开窗口onPause
	 */
	private boolean notifyFromTabHostPause;

	@Override
	protected void onPause() {
		super.onPause();
		activityResume = false;

		// Calling the child's onPause directly runs this same method on it, so a pause spreads
		// down through nested hosts; children are looked up in this activity's own
		// LocalActivityManager.
		for (BaseTabHost baseTabHost : childTabs) {

			String activityId = baseTabHost.getCurrentActivityId();
			if (activityId != null) {

				HuanTabActivity huanTabActivity = (HuanTabActivity) getLocalActivityManager()
						.getActivity(activityId);
				if (huanTabActivity != null) {
					huanTabActivity.onPause();
				}
			}
		}

		// dismiss dialog when onPause called
		if (mErrorDialog != null) {
			mErrorDialog.dismiss();
		}
		if (mLoadDialog != null) {
			mLoadDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityResume = true;

		// Same forwarding as onPause, here for resume.
		for (BaseTabHost baseTabHost : childTabs) {

			String activityId = baseTabHost.getCurrentActivityId();
			if (activityId != null) {

				HuanTabActivity huanTabActivity = (HuanTabActivity) getLocalActivityManager()
						.getActivity(activityId);
				if (huanTabActivity != null) {
					huanTabActivity.onResume();
				}
			}
		}

	}

	/**
	 * 重载方法
	 */
	public void onReload() {

	}

	/**
	 * 焦点初始化
	 */
	public void onInitFocus() {

	}

	public void setTabView(View tabView) {
		this.tabView = tabView;
	}

	public boolean isCreated() {
		return created;
	}

	public boolean isActivityResume() {
		return activityResume;
	}

	/**
	 * 显示短时间信息 Toast信息
	 * 
	 * @param resId
	 */
	public void showToast(int resId) {
		// Created once; when nested in an ActivityGroup the parent activity is used as context.
		if (mToast == null) {
			// Display custom toast view
			if (getParent() != null) {
				mToast = new AppToast(getParent());
			} else {
				mToast = new AppToast(this);
			}
		}
		mToast.setText(resId);
		mToast.show();
	}

	/**
	 * 显示短时间信息 Toast信息
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		if (mToast == null) {
			// Display custom toast view
			if (getParent() != null) {
				mToast = new AppToast(getParent());
			} else {
				mToast = new AppToast(this);
			}
		}
		mToast.setText(text);
		mToast.show();
	}

	/**
	 * 显示警告Dialog
	 * 
	 * @param resId
	 */
	public void showErrorDialog(int resId) {
		showErrorDialog(resId, null);
	}

	public void showErrorDialog(String resStr) {
		showErrorDialog(resStr, null);
	}

	/**
	 * The confirm listener is replaced on every call, even when the dialog is already showing.
	 * Tags 5, 4 and 3 send messages 50, 51 and 52 to handler; any other tag makes the button do
	 * nothing. Unlike the other overloads, this one does not close a showing loading dialog.
	 */
	public void showErrorDialog(int resId, final int tag, final Handler handler) {

		if (mErrorDialog == null) {
			// Display custom app dialog
			if (getParent() != null) {
				mErrorDialog = new AppStoreDialog(getParent());
			} else {
				mErrorDialog = new AppStoreDialog(this);
			}
		}
		// app dialog is not visible, then display it.
		if (!mErrorDialog.isShowing()) {
			mErrorDialog.mContent.setText(resId);
			mErrorDialog.show();
		}
		mErrorDialog.comfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (tag) {
				case 5:
					LogUtil.e(TAG, "\u53d1\u9001\u6d88\u606f-----------");
					handler.sendEmptyMessage(50);
					break;
				case 4:
					handler.sendEmptyMessage(51);
					break;
				case 3:
					handler.sendEmptyMessage(52);
					break;
				}
			}
		});
	}

	/**
	 * 显示警告Dialog
	 * 
	 * @param resId
	 * @param okBtnClickListener
	 */
	public void showErrorDialog(int resId, View.OnClickListener okBtnClickListener) {

		// A showing loading dialog is closed before the error dialog is shown.
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
		if (mErrorDialog == null) {
			// Display custom app dialog
			if (getParent() != null) {
				mErrorDialog = new AppStoreDialog(getParent());
			} else {
				mErrorDialog = new AppStoreDialog(this);
			}
		}
		// app dialog is not visible, then display it.
		if (!mErrorDialog.isShowing()) {
			mErrorDialog.mContent.setText(resId);
			mErrorDialog.show();
			// The listener is set only when the dialog was not showing. A null listener makes
			// the button just close the dialog.
			if (okBtnClickListener != null) {
				mErrorDialog.comfirmBtn.setOnClickListener(okBtnClickListener);
			} else {
				mErrorDialog.comfirmBtn.setOnClickListener(mErrorDialog);
			}
		}
	}

	/**
	 * 显示警告Dialog,字符串
	 * 
	 * @param resStr
	 * @param okBtnClickListener
	 */
	public void showErrorDialog(String resStr, View.OnClickListener okBtnClickListener) {

		// Same as the int overload, with the message given as text.
		if (mLoadDialog != null && mLoadDialog.isShowing()) {
			mLoadDialog.dismiss();
		}
		if (mErrorDialog == null) {
			// Display custom app dialog
			if (getParent() != null) {
				mErrorDialog = new AppStoreDialog(getParent());
			} else {
				mErrorDialog = new AppStoreDialog(this);
			}
		}
		// app dialog is not visible, then display it.
		if (!mErrorDialog.isShowing()) {
			mErrorDialog.mContent.setText(resStr);
			mErrorDialog.show();
			if (okBtnClickListener != null) {
				mErrorDialog.comfirmBtn.setOnClickListener(okBtnClickListener);
			} else {
				mErrorDialog.comfirmBtn.setOnClickListener(mErrorDialog);
			}
		}
	}

	/**
	 * 显示应用加载进度Dialog
	 */
	public void showLoadingDialog() {
		if (mLoadDialog == null) {
			// Display custom app load progress dialog
			if (getParent() != null) {
				mLoadDialog = new AppLoadDialog(getParent());
			} else {
				mLoadDialog = new AppLoadDialog(this);
			}
		}
		// app load progress dialog is not visible, then display it.
		if (!mLoadDialog.isShowing()) {
			mLoadDialog.show();
		}
	}

	/**
	 * 通过数据判断当前第一次是否可以反向更新数据
	 * 
	 * @return
	 */
	public boolean isNotifyFromTabHostByOnResume() {
		// The flag is consumed on read: after setCurrent sets it and calls onResume, the first
		// call returns true only if this is the host's current child, and any later call returns
		// false until the flag is set again.
		if (notifyFromTabHostResume) {
			notifyFromTabHostResume = false;
			return isNotifyFromTabHost();
		}
		return false;
	}

	/**
	 * 通过数据判断当前第一次是否可以反向更新数据
	 * 
	 * @return
	 */
	public boolean isNotifyFromTabHostByOnPause() {
		// Same one-shot check, for the pause flag.
		if (notifyFromTabHostPause) {
			notifyFromTabHostPause = false;
			return isNotifyFromTabHost();
		}
		return false;
	}

	/**
	 * 是否由BaseTab触发
	 * 
	 * @return
	 */
	public boolean isNotifyFromTabHost() {
		// tabView is set by BaseTabHost.setCurrent when this activity's tab is selected and must
		// be that host; the result is true only while the host's current child activity is this
		// one.
		if (tabView != null) {
			BaseTabHost baseTabHost = (BaseTabHost) tabView;
			HuanTabActivity activity = (HuanTabActivity) baseTabHost.group
					.getLocalActivityManager().getActivity(
							baseTabHost.getCurrentActivityId());

			if (activity == this) {
				LogUtil.i("HuanTabHost", activity + "  isNotifyFromTabHost=true");
				return true;
			} else {
				LogUtil.i("HuanTabHost", activity + " isNotifyFromTabHost=false");
			}
		}
		return false;
	}

	/**
	 * 由TabHost设置通知标记
	 * 
	 * @param notifyFromTabHost
	 * @param type
	 *            0 对应onResume, 1 对应onPause
	 */
	public void setNotifyFromTabHost(boolean notifyFromTabHost, int type) {
		// Types other than 0 and 1 change nothing.
		if (type == 0) {
			this.notifyFromTabHostResume = notifyFromTabHost;
		}
		if (type == 1) {
			this.notifyFromTabHostPause = notifyFromTabHost;
		}

	}

}
