/*
 * Toast that inflates app_toast as its view, centres it on screen and writes its message into the
 * toast_text TextView. Every constructor builds the view first, so the text setters have a
 * TextView to write to. The setText overloads write to that TextView instead of using Toast's
 * built-in message.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirel.appstore.R;

public class AppToast extends Toast {
	private static final String TAG = "AppToast";
	private TextView msgTextView;
	private Context mContext;

	public AppToast(Context context) {
		super(context);
		mContext = context;
		setToastView();
		
	}
	
	public AppToast(Context context,String msg) {
		super(context);
		mContext = context;
		setToastView();
		// Works only because setToastView has already assigned msgTextView.
		msgTextView.setText(msg);
	}
	
	public AppToast(Context context,int resId) {
		super(context);
		mContext = context;
		setToastView();
		msgTextView.setText(resId);
	}
	public void setText(String msg) {
		msgTextView.setText(msg);
	}	
	public void setText(int msgResId) {
		msgTextView.setText(msgResId);
	}
	/**
	 * Must run before any setText, which would otherwise find msgTextView null; CENTER gravity
	 * with 0,0 offsets puts the toast in the middle of the screen.
	 */
	public void setToastView() {
		  LayoutInflater inflater = LayoutInflater.from(mContext);
		  // Inflating with a null parent gives a detached view; setView then makes it the whole
		  // toast content.
		  View view = inflater.inflate(R.layout.app_toast, null);
		  this.setView(view);
		  this.setGravity(Gravity.CENTER, 0, 0);
          msgTextView = (TextView) view.findViewById(R.id.toast_text);
	}

}
