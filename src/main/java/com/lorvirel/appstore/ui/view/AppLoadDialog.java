/*
 * Loading dialog that plays the frame animation held in an image's background. Each onStart
 * launches a MyThread that polls until the image is visible, then sends a message to MyHander,
 * which starts the animation on the handler's thread. onStop stops the animation. Pressing back
 * cancels the AppNetComThread given through setThread, if any, before the normal back handling.
 */
package com.lorvirel.appstore.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.portal.AppNetComThread;
import com.lorvirel.appstore.util.LogUtil;

public class AppLoadDialog extends Dialog {

	private static final String TAG = "WaitingDialog";

	/**
	 * Shared between the UI thread and the polling thread: onStart clears it, and the thread sets
	 * it to end its loop after sending one message.
	 */
	private boolean isViewVisible = false;
	private MyHander outHander;
	ImageView rocketImage;
	AnimationDrawable rocketAnimation;
	private AppNetComThread mThread = null;

	public AppLoadDialog(Context context) {
		super(context, R.style.App_Theme_Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_loading_dialog);
		rocketImage = (ImageView) findViewById(R.id.animimage);

		// The image's background must be an AnimationDrawable, or this cast throws.
		rocketAnimation = (AnimationDrawable) rocketImage.getBackground();

		LogUtil.d(TAG, "Oncreate");

		// A no-argument Handler binds to the Looper of the thread running onCreate, so
		// handleMessage runs there.
		outHander = new MyHander();
	}
	public void setThread(AppNetComThread thread) {
		this.mThread = thread;
	}

	@Override
	protected void onStart() {
		super.onStart();
		isViewVisible = false;
		// A new polling thread starts on every show; clearing the flag first keeps that thread
		// from exiting at once.
		new MyThread(outHander).start();
	}

	@Override
	protected void onStop() {
		rocketAnimation.stop();
		LogUtil.d(TAG, "WaitingDialog is dismiss ");
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Without a thread set, back just takes the default Dialog path.
		if (mThread != null) {
			LogUtil.i(TAG, "cancel thread");
			mThread.cancel();
		}
		super.onBackPressed();
	}


	private class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, "myHander update");
			// Starting the AnimationDrawable happens here so it runs on the handler's Looper
			// thread rather than on the polling thread.
			rocketAnimation.start();

			boolean isAnimationRuning = rocketAnimation.isRunning();
			LogUtil.d(TAG, "isAnimationRuning" + isAnimationRuning);
		}
	}

	// Waits until the image is visible, then asks the handler to start the animation.
	private class MyThread extends Thread {

		private Handler mHandler;

		public MyThread(Handler handler) {
			mHandler = handler;
		}

		@Override
		public void run() {
			// Loops until the image reports VISIBLE; once the message is sent, the flag makes the
			// next pass return.
			while (true) {
				if (isViewVisible) {
					return;
				}
				if (rocketImage.getVisibility() == View.VISIBLE) {
					mHandler.sendEmptyMessage(0);
					isViewVisible = true;
				}
			}
		}
	}
}
