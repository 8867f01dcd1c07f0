/*
 * Lists user remarks for one app in a grid and lets the user post one. setAppId requests remarks
 * with count 8 on a PortalNetThread; handler message 9 parses them, 8 parses a submit reply, and 0
 * either fills an empty template or shows a failure toast, depending on isRemark. Item 0 opens
 * WriteRemarkDialog, whose button submits a rating and text and, on success, reloads the remarks.
 * Grid slots are only created while the adapter is empty, and each build has at least nine.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.GetRemarksResponse;
import com.lorvirel.appstore.json.entity.Remark;
import com.lorvirel.appstore.json.entity.RemarkAppResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.adapter.RemarkAdapter;
import com.lorvirel.appstore.ui.dialog.WriteRemarkDialog;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

public class RemarkView extends BaseListView {

	private String appId, packagename;
	private RecommedView recommedView;
	private PortalNetThread netComThread;
	private List<Remark> list;
	/**
	 * Set when a submit starts, so a following message 0 is reported as a failed remark rather
	 * than filling the empty template.
	 */
	private boolean isRemark = false;

	public View hasFocusView = null;

	public RemarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (!isRemark)
					emptyData();
				else {
					MsgUtil.getInstance().showToast(
							getContext().getString(R.string.remark_fail));
					isRemark = false;
				}
				break;
			case 9:
				parseRemarkData();
				break;
			case 8:
				parseSubmit();
				break;
			}
		};
	};

	private WriteRemarkDialog writeRemarkDialog = new WriteRemarkDialog(
			getContext());
	private RemarkAdapter adapter;
	{
		adapter = new RemarkAdapter(getContext());
	}

	public void setAppId(String appId, String packagename) {
		this.appId = appId;
		this.packagename = packagename;
		getRemarkData();
	}

	public void setRecommedView(RecommedView recommedView) {
		this.recommedView = recommedView;
	}

	private void getRemarkData() {
		if (AppUtil.isNetworkAvailable(getContext())) {
			netComThread = new PortalNetThread(handler);
			netComThread.setCmdIndex(8);
			ContentValues cv = new ContentValues();
			cv.put("appid", appId);
			cv.put("apkpkgname", packagename);
			cv.put("start", "1");
			cv.put("count", "8");
			netComThread.setContentValues(cv);
			netComThread.start();
		} else {
			emptyData();
		}
	}

	private void parseRemarkData() {
		String content = netComThread.getRetnString();
		GetRemarksResponse remarkres = JsonParse
				.parseGetRemarksResponseJson(content);
		if (remarkres != null) {
			list = remarkres.getRemarklist().getRemark();
			if (list != null && list.size() != 0) {
				// the first item is the "write a remark" entry
				Remark r = new Remark();
				list.add(0, r);
				// Pads to nine entries with blank remarks: 3 remarks plus the entry make 4, so 5
				// blanks are added; 8 plus the entry already make 9; longer lists are kept as they
				// are.
				if (list.size() < 9) {
					for (int i = list.size(); i < 9; i++) {
						Remark r1 = new Remark();
						list.add(r1);
					}
				}
				// With items already shown, each existing RemarkItemVeiw is rebound in place to
				// list.get(i), so a reload after a submit adds no grid slots.
				if (adapter.getData() != null && adapter.getData().size() != 0) {
					int count = grid.getCount();
					for (int i = 0; i < count; i++) {
						FloatLayout.ItemLayout layout = (FloatLayout.ItemLayout) grid
								.getChildAtReal(i);
						if(layout != null){
							RemarkItemVeiw rekView = (RemarkItemVeiw) layout.targets
									.get(0);
							rekView.notifyDataChange(i, list.get(i));
						}
						
					}
				} else {
					createTemplate(list);
					adapter.setData(list);
					setAdapter(adapter);
					requestFocusLayout();
				}
			} else {
				emptyData();
			}
		} else {
			emptyData();
		}

	}

	/**
	 * Fills the grid only when nothing is shown yet, with nine blank remarks whose first becomes
	 * the write-remark entry; otherwise a failure leaves the grid untouched.
	 */
	private void emptyData() {
		if (adapter.getData() == null || adapter.getData().size() == 0) {
			List<Remark> ramarkList = new ArrayList<Remark>();
			for (int i = 0; i < 9; i++) {
				Remark r = new Remark();
				ramarkList.add(r);
			}
			createTemplate(ramarkList);
			adapter.setData(ramarkList);
			setAdapter(adapter);
			requestFocusLayout();
		}
	}

	/**
	 * Without a network nothing is sent and isRemark is unchanged.
	 */
	private void submitRemarkData(String level, String remark) {
		if (AppUtil.isNetworkAvailable(getContext())) {
			netComThread = new PortalNetThread(handler);
			netComThread.setCmdIndex(7);
			ContentValues cv = new ContentValues();
			cv.put("nickname", getContext().getString(R.string.huan_user));
			cv.put("appid", appId);
			cv.put("level", level);
			cv.put("content", remark);
			cv.put("apkpkgname", packagename);
			netComThread.setContentValues(cv);
			netComThread.start();
			isRemark = true;
		}
	}

	private void parseSubmit() {
		String content = netComThread.getRetnString();
		RemarkAppResponse remarkAppResponse = JsonParse
				.parseRemarkAppResponseJson(content);
		if (remarkAppResponse != null) {
			// Only state "0000" counts as success and triggers a reload; a null parse result shows
			// no toast.
			if ("0000".equals(remarkAppResponse.getState())) {
				MsgUtil.getInstance().showToast(
						getContext().getString(R.string.remark_success));
				getRemarkData();
			} else {
				MsgUtil.getInstance().showToast(
						getContext().getString(R.string.remark_fail));
			}

		}
	}

	@Override
	protected void onItemClicked(View v, int index) {
		if (index == 0) {
			writeRemarkDialog.show();
			writeRemarkDialog.gridView.requestFocus();
			writeRemarkDialog.gridView.setSelection(0);
			// Stars 1 to 4 in the dialog are reset to the off image; star 0 is left alone, and
			// views not yet created are skipped.
			for (int i = 1; i < 5; i++) {
				if (writeRemarkDialog.rekadapter.views.get(i) != null) {
					ImageView iv = (ImageView) writeRemarkDialog.rekadapter.views
							.get(i).findViewById(R.id.ratview);
					iv.setBackgroundResource(R.drawable.star_off_large);
				}
			}
			writeRemarkDialog.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Logger.i(TAG, "edit text is "
							+ writeRemarkDialog.editText.getText().toString());
					Logger.i(TAG, "write rat is "
							+ writeRemarkDialog.mposition);
					// Integer addition happens before the string join, so mposition 2 gives "3",
					// not "21".
					String level = writeRemarkDialog.mposition + 1 + "";
					submitRemarkData(
							level,
							writeRemarkDialog.editText.getText().toString());
					writeRemarkDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void attach() {
		super.attach();
		Log.i(TAG, "attach");
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		setLayout(ResolutionUtil.dip2px(getContext(), 60),
				ResolutionUtil.dip2px(getContext(), 100),
				(int) (wm.getDefaultDisplay().getWidth() * 0.8),
				ResolutionUtil.dip2px(getContext(), 396));
		grid.setFreePlace(ResolutionUtil.dip2px(getContext(), 55));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is forced to exactly the grid's x offset plus three 260dp columns, e.g. 60 + 780 =
		// 840 px at 1 px per dp; height passes through.
		super.onMeasure( View.MeasureSpec.makeMeasureSpec(grid.getLayoutX()+ResolutionUtil.dip2px(getContext(), 260)*3, View.MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	private void createTemplate(List<Remark> releasedApps) {

		for (int i = 0; i < releasedApps.size(); i++) {
			FloatLayout.LayoutParams lp = new FloatLayout.LayoutParams(
					ResolutionUtil.dip2px(getContext(), 260),
					ResolutionUtil.dip2px(getContext(), 132));
			lp.leftGap = lp.topGap = lp.rightGap = lp.bottomGap = ResolutionUtil
					.dip2px(getContext(), 4);
			grid.add(lp);
		}
	}

	@Override
	public void detach() {
		super.detach();
		
	}

	@Override
	public void show(int initDirection, boolean compel) {
		// With compel the request goes to mHandler as message 100; otherwise 100 focuses the first
		// item, 200 the last with the cursor moved there, and 300 only scrolls back to the start.
		if (compel) {
			mHandler.sendEmptyMessage(100);
		} else {
			if (initDirection == 100) {
				layoutFocusViewByPosition(0);
				grid.scrollLeftMost();
				grid.requestFocus();
			} else if (initDirection == 200) {
				layoutFocusViewByPosition(grid.getCount() - 1);
				grid.scrollLeftMost();
				grid.setCursor(grid.getCount() - 1);
				grid.requestFocus();
			} else if (initDirection == 300) {
				grid.scrollLeftMost();
			}

		}
	}

	public void setCursor() {
		grid.setCursor(0);
	}

	@Override
	void layoutFocusViewByPosition(int position) {
		if (position < grid.getCount() && position >= 0) {
			FloatLayout.LayoutParams lp = grid.getLayoutParams(position);
			// Both factors are 0.0F, so difW and difH are 0: the frame sits at grid origin plus
			// item offset plus gap, and a 260dp item with 4dp gaps gives a 252dp-wide frame.
			int difW = (int) (lp.width * 0.0F);
			int difH = (int) (lp.height * 0.0F);
			int l = grid.getLayoutX() + lp.l + lp.leftGap - difW / 2;
			int t = grid.getLayoutY() + lp.t + lp.topGap - difH / 2;
			scrollerAnimatorUtil.layout(l, t, lp.width - lp.rightGap * 2
					+ difW, lp.height - lp.bottomGap * 2 + difH);
		}
	}

	@Override
	public void hidden() {
		super.hidden();
		// Shows child 0 and hides child 1; any exception, such as from a missing child, is
		// swallowed.
		try {
			getChildAt(0).setVisibility(View.VISIBLE);
			getChildAt(1).setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onFocusBoundary(int direction) {
		super.onFocusBoundary(direction);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
		// Holds the latest view whose focus changed, whether it gained or lost focus.
		hasFocusView = v;
		Log.i("Remark", "view top is " + v.getTop());
	}

}
