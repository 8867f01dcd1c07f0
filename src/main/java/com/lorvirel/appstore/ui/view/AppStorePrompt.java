/*
 * Shows a full-width text banner at the top of the screen as a system overlay window and removes
 * it five seconds after show. The constructor stores the text, gets the WindowManager, builds a
 * main-looper Handler and calls init, which creates the layout params and inflates the view once.
 * show adds the view and posts message 25, whose handling calls destroy. destroy removes the view
 * only while isStart is set, so a manual destroy before the timer makes the timed one a no-op.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvirel.appstore.R;

public class AppStorePrompt{

	private Context context = null;
	private View mView = null;
	private LayoutInflater appInf = null;
	private WindowManager wm = null;
	private boolean isStart = false;

	private String text = null;
	private Handler handler = null;

	protected WindowManager.LayoutParams wmParams = null; // 布局参数

	public AppStorePrompt(Context context, String text) {
		super();
		this.context = context;
		this.text = text;
		wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
        // prepareMainLooper throws when a main looper already exists, and the catch only logs so
        // construction goes on.
        try {
            Looper.prepareMainLooper();
        } catch (Throwable e) {
            Log.e("AppStorePrompt", "Looper已经初始化过");
        }
		// Bound to the main looper so the delayed destroy runs on the main thread whichever thread
		// called show.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 25:
						destroy();
						break;
					default:
						break;
				}
			}
		};
		init();
	}

	public void init() {
		// Guarded so repeated calls keep the first params and view.
		if (wmParams == null) {
			wmParams = new WindowManager.LayoutParams();

			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.gravity = Gravity.TOP | Gravity.LEFT;
			wmParams.x = 0;
			wmParams.y = 0;

			wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;

			initView();
		}
	}

	public void initView() {
		appInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = appInf.inflate(R.layout.appstore_prompt, null, false);
		TextView vText = (TextView) mView.findViewById(R.id.progressbarText1);
		vText.setText(text);
	}

	public void show() {
		try {
			isStart = true;
			wm.addView(mView, wmParams);
        	handler.sendEmptyMessageDelayed(25, 5000);//5秒后自动销毁
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
		if (isStart) {
			try {
				isStart = false;
				wm.removeView(mView);
			} catch (Exception e) {
				isStart = false;
				e.printStackTrace();
			}
		}
	}

}
