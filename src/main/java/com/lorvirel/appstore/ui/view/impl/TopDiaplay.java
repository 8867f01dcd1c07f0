/*
 * Shows a row of four ranking columns, fills them from a network reply and moves D-pad focus
 * between them and the neighbouring tabs. attach() builds the empty columns and a shared focus
 * frame, then starts a PortalNetThread. When that thread posts message 32 to mHandler, parse()
 * turns the reply into AppClass entries and hands entry i to column i. Left and right keys move a
 * cursor across the columns and carry the current selection along. At either end, the boundary
 * listener switches the TabManager to the previous or next tab, while up and down keys go to the
 * current column.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.AppClass;
import com.lorvirel.appstore.json.entity.GetChrankResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.view.MagnetLayout;
import com.lorvirel.appstore.ui.view.Tab;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.widget.TopImplantChild;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;

import java.util.List;

public class TopDiaplay extends MagnetLayout implements Tab {
	private int width;
	private int height;
	private PortalNetThread portalNetThread;
	
	public TopDiaplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every column is created at this fixed 300dp by 520dp size in attach(), and the same
		// height is also passed to setLayout.
		width = ResolutionUtil.dip2px(context, 300);
		height = ResolutionUtil.dip2px(context, 520);
	}
	
	public TopDiaplay(Context context) {
		this(context, null);
	}
	
	/**
	 * The Handler is built without a Looper argument, so messages are handled on the thread that
	 * constructs this view, which lets parse() touch child views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 32:
				// Reads the reply text that the network thread stored before posting this message.
				String jsonString = portalNetThread.getRetnString();
				parse(jsonString);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A null response leaves the columns unfilled. Otherwise item i fills the i-th column created
	 * in attach(), so the list order decides which column shows which ranking.
	 */
	void parse(String jsonString) {
		GetChrankResponse response = JsonParse.parseGetChrankResponseJson(jsonString);
		if (response != null) {
			List<AppClass> list = response.getAppclass();
			for (int i = 0; i<list.size(); i++) {
				AppClass appClass = list.get(i);
				addChild(appClass, i);
			}
		}
	}


	private int childId = 0;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs from the parent are ignored, and an exact size is forced: the layout width
		// from setLayout and twice the layout height.
		super.onMeasure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(layoutHeight * 2, MeasureSpec.EXACTLY));
	}
	
	private ScrollerAnimatorUtil mFocusScrollerAnimatorUtil;
	@Override
	public void attach() {
		
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		setLayout(ResolutionUtil.dip2px(getContext(), 40), ResolutionUtil
				.dip2px(getContext(), 80), wm.getDefaultDisplay().getWidth(),
				height, 0);
		
		setGap(ResolutionUtil.dip2px(getContext(), -13));
		
		// Direction 1 switches to the previous tab unless the current tab is index 0. Direction 2
		// switches to the next tab unless the current tab is the last one, and first parks the
		// cursor on the last column. Example: current tab 2 of 5 with direction 2 gives inx 3,
		// which is not 5, so tab 3 is shown.
		setOnFocusChangedFromBoundaryListener(new OnFocusChangedFromBoundaryListener() {
			@Override
			public void onFocusChangedFromBoundary(int direction) {
				TabContainer container = (TabContainer) getParent();
				// 1: left boundary, 2: right boundary
				if (direction == 1) {
					TabManager tabManager = container.getTabManager();
					int inx = tabManager.getCurrentTab() - 1;
					if (inx >= 0) {
						tabManager.setDirection(true);
						tabManager.setCurrent(inx, false);
					}
				} else if (direction == 2) {
					TabManager tabManager = container.getTabManager();
					int inx = tabManager.getCurrentTab() + 1;
					if (inx != tabManager.getContainer().getCount()) {
						setCursor(getCount() > 0 ? getCount() - 1 : 0);
						tabManager.setDirection(true);
						tabManager.setCurrent(inx, false);
					}
				}
			}
		});
		
		
		// One focus frame with one animator is shared by all four columns, so a single highlight
		// moves between them.
		View focusView = new View(getContext());
		focusView.setLayoutParams(new MagnetLayout.LayoutParams(0, 0));
		focusView.setBackgroundResource(R.drawable.focus_01);
		mFocusScrollerAnimatorUtil = new ScrollerAnimatorUtil(focusView,
				getContext());
		
		// The columns must exist before the request starts, because parse() looks them up by index
		// and casts them to TopImplantChild.
		for (int i = 0; i < 4; i++) {
			TopImplantChild rootView = new TopImplantChild(getContext());
			rootView.setFocusScrollerAnimatorUtil(mFocusScrollerAnimatorUtil);
			rootView.setParentId(i);
			add(rootView, new ViewGroup.LayoutParams(width, height));
		}
		addView(focusView);
		
		// The thread reports back through mHandler. The request carries command index 19 and a
		// "topx" value of 5 in its ContentValues.
		portalNetThread = new PortalNetThread(mHandler);
		portalNetThread.setCmdIndex(19);
		ContentValues contentValues = new ContentValues();
		contentValues.put("topx", 5);

		portalNetThread.setContentValues(contentValues);
		portalNetThread.start();

		Log.i(TAG, "排行榜请求发送完成");
		
	}
	
	void addChild(AppClass appClass, int id) {
			Log.i(TAG, "add top item " + appClass.getApp());
			// Only the data is set here; the column itself was created and sized in attach().
			TopImplantChild rootView = (TopImplantChild) getChildAtReal(id);
			rootView.setAppClass(appClass);
	}
	
	@Override
	public void detach() {
		
	}

	@Override
	public void show(int direction, boolean isForce) {
		// Nothing happens while the cursor is not below the column count. Direction 100 focuses
		// the first column and 200 the last, each with its selection reset to 0. isForce then
		// returns to the first column even after a 200. Example: four columns and direction 200
		// set the cursor to 3.
		if (getCount() > getCursor()) {
			if (direction == 100) {
				setCursor(0);
				TopImplantChild topImplantChild = (TopImplantChild) getChildAtReal(getCursor());
				topImplantChild.setFocused(false);
				topImplantChild.setSelection(0);
				topImplantChild.requestFocus();
			} else if (direction == 200) {
				setCursor(Math.max(getCount() - 1, 0));
				TopImplantChild topImplantChild = (TopImplantChild) getChildAtReal(getCursor());
				topImplantChild.setFocused(false);
				topImplantChild.setSelection(0);
				topImplantChild.requestFocus();
			}
			if (isForce) {
				setCursor(0);
				TopImplantChild topImplantChild = (TopImplantChild) getChildAtReal(getCursor());
				topImplantChild.setFocused(false);
				topImplantChild.setSelection(0);
				topImplantChild.requestFocus();
			}
		}
	}

	@Override
	public void hidden() {
	}

	@Override
	public void onFocus() {
		// An empty row is skipped; otherwise focus goes back to the column under the cursor.
		if (getCount() > 0) {
			getChildAtReal(getCursor()).requestFocus();
		}
	}

	@Override
	public void onUnFocus() {

	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled here, and anything not consumed falls through to the
		// super call at the end.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Moving right gives the new column the old column's selection index, so the
				// highlight keeps its row. From the last column the key is consumed and the
				// boundary listener is told direction 2.
				if (getCursor() < getCount() - 1) {
					TopImplantChild saveChild = (TopImplantChild) getChildAtReal(getCursor());
					setCursor(getCursor() + 1);
					TopImplantChild requestChild = (TopImplantChild) getChildAtReal(getCursor());
					requestChild.setSelection(saveChild.getSelection());
					return requestChild.requestFocus();
				}
				onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(2);
				return true ;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// This mirrors the right-key case: from column 0 the listener gets direction 1.
				if (getCursor() > 0) {
					TopImplantChild saveChild = (TopImplantChild) getChildAtReal(getCursor());
					setCursor(getCursor() - 1);
					TopImplantChild requestChild = (TopImplantChild) getChildAtReal(getCursor());
					requestChild.setSelection(saveChild.getSelection());
					return requestChild.requestFocus();
				}
				onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(1);
				return true ;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// The current column gets the vertical keys first, and if it does not consume them
				// they reach the super call.
				boolean dispatchState = getChildAtReal(getCursor()).dispatchKeyEvent(event);
				if (dispatchState == true) {
					return true ;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
