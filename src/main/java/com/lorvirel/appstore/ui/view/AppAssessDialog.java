/*
 * Rating dialog with a grid of five AppStarLevel items (five down to one star), an edit box and
 * confirm/cancel buttons. Clicking a grid item hides the previous item's checkbox, shows the
 * clicked one's checkbox and fills the edit box with a matching preset phrase. appStarLevel2's
 * last position tracks which item is checked. D-pad keys move focus down the chain grid, edit box,
 * buttons by switching focusable flags, and left/right switch between the buttons. Views exist
 * only after onCreate has run.
 */
package com.lorvirel.appstore.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.AppStarLevel;
import com.lorvirel.appstore.ui.adapter.DetailAssesstAdapter;
import com.lorvirel.appstore.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppAssessDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "AppAssessDialog";
	public EditText editText;
	private Context context;

	public Button comfirm;

	public Button cancle;

	private GridView gridview;
	private List<AppStarLevel> list;
	private DetailAssesstAdapter assadapter;
	private AppStarLevel bean;
	private AppStarLevel bean2;
	private AppStarLevel bean3;
	private AppStarLevel bean4;
	private AppStarLevel bean5;

	/**
	 * Index of the last clicked grid item, from 0 (five stars) to 4; onStart resets it to 0.
	 */
	public int levelposition = 0;
	/**
	 * Static, so it is shared by every instance; it tracks the item selected by D-pad movement,
	 * not by clicks.
	 */
	public static int mposition = 0;
	/**
	 * Its last position holds the index of the grid child whose checkbox is currently visible.
	 */
	AppStarLevel appStarLevel2;
	public ImageView radio;
	private RatingBar ratingBar;

	public AppAssessDialog(Context context) {
		super(context, R.style.App_Theme_Dialog);
		this.context = context;
		list = new ArrayList<AppStarLevel>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.assess_dialog);
		init();
	}

	/**
	 * Must run after setContentView, because every findViewById here depends on that layout.
	 */
	public void init() {
		addData();
		comfirm = (Button) findViewById(R.id.ass_ok_btn);
		cancle = (Button) findViewById(R.id.ass_cancel_btn);
		editText = (EditText) findViewById(R.id.ass_edit);
		gridview = (GridView) findViewById(R.id.assess_gridview);
		comfirm.setOnClickListener(this);
		cancle.setOnClickListener(this);
		appStarLevel2 = new AppStarLevel();
		LogUtil.e(TAG, "init----------");
		assadapter = new DetailAssesstAdapter(context, list);
		gridview.setAdapter(assadapter);
		gridview.setFocusableInTouchMode(true);
		gridview.requestFocus();
		gridview.setSelection(0);
		gridview.setOnItemClickListener(new GridViewOnitemclick());
		gridview.setOnItemSelectedListener(new Selectclick());
	}

	/**
	 * An exception from the framework's dismiss is logged and dropped, not thrown to the caller.
	 */
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			LogUtil.e("ErrorDialog", e.toString());
		}

	}

	public void show() {
		try {
			super.show();
		} catch (Exception e) {
			LogUtil.e("ErrorDialog", e.toString());
		}
	}

	/**
	 * Items are added from 5 down to 1, so position 0 is five stars; onItemClick relies on this
	 * order for its preset phrases.
	 */
	public void addData() {
		bean = new AppStarLevel();
		bean.setRatcount(5);
		list.add(bean);

		bean2 = new AppStarLevel();
		bean2.setRatcount(4);
		list.add(bean2);

		bean3 = new AppStarLevel();
		bean3.setRatcount(3);
		list.add(bean3);

		bean4 = new AppStarLevel();
		bean4.setRatcount(2);
		list.add(bean4);

		bean5 = new AppStarLevel();
		bean5.setRatcount(1);
		list.add(bean5);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == this.comfirm.getId()) {
		} else if (id == this.cancle.getId()) {
			if (isShowing()) {
				// Replaces the checked-item tracker with a fresh object, dropping the index
				// recorded by earlier clicks.
				appStarLevel2 = new AppStarLevel();
				appStarLevel2.setLastPosition(appStarLevel2.getLastPosition());

				dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isbut = false;
		switch (keyCode) {
		// Up from the edit box goes to the grid, and up from a button goes to the edit box; the
		// edit box is tested first because it stays focusable after focus returns to the grid.
		case KeyEvent.KEYCODE_DPAD_UP:
			try {

				if (editText.isFocusable()) {
					gridview.setFocusable(true);
					gridview.requestFocus();
					isbut = true;
				} else if (comfirm.isFocusable() || cancle.isFocusable()) {

					comfirm.setFocusable(false);
					cancle.setFocusable(false);
					editText.setFocusable(true);
					editText.requestFocus();
					isbut = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Trace from onStart (grid focusable, buttons not): Down makes the grid unfocusable and
		// focuses the edit box, then a second Down moves focus from the edit box to confirm.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			try {
				if (gridview.isFocusable()) {
					gridview.setFocusable(false);
					editText.setFocusable(true);
					editText.requestFocus();
					isbut = true;
				} else if (editText.isFocusable()) {

					editText.setFocusable(false);
					comfirm.setFocusable(true);
					comfirm.requestFocus();
					isbut = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Left acts only when focus is on cancel.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			try {
				if (cancle.isFocusable()) {

					cancle.setFocusable(false);
					comfirm.setFocusable(true);
					comfirm.requestFocus();
					isbut = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			try {
				if (comfirm.isFocusable()) {

					comfirm.setFocusable(false);
					cancle.setFocusable(true);
					cancle.requestFocus();
					isbut = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// isbut stays false here, so the framework's back handling also runs after the dismiss.
		case KeyEvent.KEYCODE_BACK:

			try {
				appStarLevel2 = new AppStarLevel();

				appStarLevel2.setLastPosition(appStarLevel2.getLastPosition());
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		// Any key not consumed above goes to the Dialog's default handling.
		if (!isbut)
			isbut = super.onKeyDown(keyCode, event);
		return isbut;
	}

	class GridViewOnitemclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

			levelposition = position;
			gridview.requestFocusFromTouch();
			gridview.setSelection(position);

			// getChildAt counts visible children, so the stored index finds the previously checked
			// item only while it is on screen.
			View v = gridview.getChildAt(appStarLevel2.getLastPosition());
			ImageView ivScanner = (ImageView) v.findViewById(R.id.ass_checkbox);
			ivScanner.setVisibility(View.INVISIBLE);

			ImageView mImageView = (ImageView) view.findViewById(R.id.ass_checkbox);
			mImageView.setVisibility(View.VISIBLE);

			// Recorded so that the next click can hide this item's checkbox.
			appStarLevel2.setLastPosition(position);
			// Indexes 0 to 4 map to presets from good down to poor, matching the five items in
			// addData.
			if (position == 0) {
				editText.setText(R.string.detail_assdialog_good);
			} else if (position == 1) {
				editText.setText(R.string.detail_assdialog_recommend);
			} else if (position == 2) {
				editText.setText(R.string.detail_assdialog_general);
			} else if (position == 3) {
				editText.setText(R.string.detail_assdialog_relatpoor);
			} else if (position == 4) {
				editText.setText(R.string.detail_assdialog_poor);
			}

		}

	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// The null check skips the reset if the views have not been created yet.
			if (gridview != null) {

				comfirm.setFocusable(false);
				cancle.setFocusable(false);

				gridview.setFocusableInTouchMode(true);
				gridview.requestFocus();
				gridview.setSelection(0);
				levelposition = 0;
				editText.setText(R.string.detail_assdialog_good);
				// Hides the checkbox of the previously checked item but does not show item 0's;
				// the tracker is then set to 0.
				View oldItem = gridview.getChildAt(appStarLevel2.getLastPosition());
				if (oldItem != null)
					oldItem.findViewById(R.id.ass_checkbox).setVisibility(View.INVISIBLE);
				appStarLevel2.setLastPosition(0);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	class Selectclick implements AdapterView.OnItemSelectedListener, View.OnClickListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
			// Updates the static shared across instances on every selection move.
			mposition = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

		@Override
		public void onClick(View v) {
			v.getId();
		}
	}
}
