/*
 * Lists download entries in a paged grid and keeps them in step with a DownloadManager. The call
 * order is attach (creates the adapter and finds the control_list view), then setDownloadManager
 * (registers the state selector and binds the current list), and detach unregisters the selector.
 * Each state callback queues the entry and posts this view as a Runnable; run drains the queue and
 * re-binds only the on-screen cells. Item clicks open a BaseItemDialog. D-pad up from the top row
 * moves focus to the control list. Removal takes an entry out of the adapter and hands it to the
 * manager with code 4.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.ui.adapter.CommonAdapter;
import com.lorvirel.appstore.ui.adapter.DownloadAdapter;
import com.lorvirel.appstore.ui.dialog.BaseItemDialog;
import com.lorvirel.appstore.utils.BlurUtil;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.List;
import java.util.Vector;

/**
 * A grid of download entries. It also serves as its own Runnable, redrawing all queued entries each
 * time it runs.
 */
public class DownloadDisplay extends PageGridViewDisplay implements Runnable {
	static final String TAG = DownloadDisplay.class.getSimpleName();
	private DownloadAdapter adapter;
	private BaseItemDialog dialog;
	private DownloadManager dm;
	/**
	 * Queue of entries waiting for a redraw. It is filled by the selector's state callback and
	 * emptied by run.
	 */
	private Vector<DownloadInfo> downloadInfos = new Vector<DownloadInfo>();
	private DownloadManager.Selector selector = new DownloadManager.Selector() {
		@Override
		public void success(DownloadInfo data) {
			
		}
		@Override
		public void state(DownloadInfo data,double progress,int model) {
			// Updates are dropped while DownloadPriorityManager.UI("container_move") is true.
			// Removing and re-adding keeps each entry in the queue at most once and moves it to
			// the end.
			if (!DownloadPriorityManager.UI("container_move")) {
				Logger.i(TAG, "state=" + model);
				downloadInfos.remove(data);
				downloadInfos.add(data);
				post(DownloadDisplay.this);
				// Model 4 also removes the entry from the grid. The uninstall flag is true only
				// for download type 100, a case that remove(int, boolean) also treats as "remove
				// from adapter".
				if(model==4){
					boolean uninstall = dm.getDownloadType()==100?true:false;
					DownloadDisplay.this.remove(data,uninstall);
				}
			}
		}
		@Override
		public void error(DownloadInfo data, Exception e) {

		}

	};

	int dip(int dip_value) {
		return ResolutionUtil.dip2px(getContext(), dip_value);
	}

	public DownloadDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		dialog = new BaseItemDialog(context);
	}

	/**
	 * Passes the download manager to the dialog, so setDownloadManager must have run before any
	 * click.
	 */
	@Override
	protected void onItemClicked(View v, int position) {
		BlurUtil.setActivity((Activity) getContext());
		dialog.show(DownloadDisplay.this, v,adapter.getItem(position),dm);
	}

	/**
	 * Must precede bind and setDownloadManager, which use the adapter. The data listener gives the
	 * grid focus while it has items and releases it when it is empty.
	 */
	@Override
	public void attach() {
		Log.i(TAG, "attach");
		adapter = new DownloadAdapter(getContext());
		adapter.setOnDataChangedListener(new CommonAdapter.OnDataChangedListener() {
			@Override
			public void onDataChanged(CommonAdapter<?> adapter) {
				boolean hasedChild = adapter.getCount() > 0;
				if (hasedChild) {
					onFocus();
				} else {
					onUnFocus();
				}
			}
		});
		grid.setAdapter(adapter);
		// control_list is looked up in the host activity and starts non-focusable, so the grid
		// keeps focus until dispatchKeyEvent hands it over.
		controlList =( (Activity)getContext()).findViewById(R.id.control_list);
		controlList.setFocusable(false);
	}
	View controlList;
	/**
	 * The grid takes focus unless the control list is currently focusable, that is, after focus
	 * was passed up to it.
	 */
	public void bind(List<DownloadInfo> list) {
		Logger.i(TAG, "bind:"+list.size());
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		if(controlList == null || !controlList.isFocusable()){
			grid.requestFocus();
		}
	}

	@Override
	public void detach() {
		super.detach();
		dm.unRegisterSelector(selector);
	}

	/**
	 * removeCallbacks cancels other pending posts of this runnable. Several state callbacks before
	 * a run therefore collapse into one run that handles every entry in the queue.
	 */
	public void run() {
			removeCallbacks(this);
			Logger.i(TAG, "UI刷新阻塞数为:" + downloadInfos.size());
			// Each entry is removed before it is handled, so an entry queued again during the loop
			// is picked up in the same run.
			while (downloadInfos.size() != 0) {
				DownloadInfo data = downloadInfos.remove(0);
				int position = adapter.getPosition(data);
				// -1 means the entry is no longer in the adapter; it is dropped without a redraw.
				if (position != -1) {
					// refresh only the visible view of this item
					View v = grid.getViewByPosition(position);
					if (v != null && !DownloadPriorityManager.UI()) {
						// Passing the existing view makes the adapter rebind it in place without a
						// full notifyDataSetChanged.
						adapter.getView(position, v, grid);
					}

				}
			}

	}
	/**
	 * Registering before bind means state changes that arrive after the list is read still queue
	 * redraws.
	 */
	public void setDownloadManager(DownloadManager dm) {
		Logger.i(TAG, "下载对象为："+dm);
		this.dm = dm;
		dm.registerSelector(selector);
		bind(dm.list());
	}

	/**
	 * The item is read before any removal. It leaves the adapter only when remove is true or the
	 * download type is 100, but dm.execute(4, info, true) is called in every case.
	 */
	public synchronized void remove(int position,boolean remove) {
		DownloadInfo info = adapter.getItem(position);
		if(remove || dm.getDownloadType()==100){
			adapter.remove(position);
		}	
		adapter.notifyDataSetChanged();
		if(!controlList.isFocusable()){
			grid.requestFocus();
		}
		dm.execute(4, info, true);
	}
	/**
	 * The dialog for the package is dismissed even when the app is not in the grid.
	 */
	public synchronized void remove(App app,boolean remove) {
		int position = adapter.getPosition(app);	
		if (position != -1) {
			Logger.i(TAG, "remove:" + position);
			remove(position,remove);
		}
		dismissDialog(app.getApkpkgname());
	}

	/**
	 * The cast requires the App to be a DownloadInfo.
	 */
	public synchronized void add(App app) {
		adapter.append((DownloadInfo)app);
		adapter.notifyDataSetChanged();
		if(!controlList.isFocusable()){
			grid.requestFocus();
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN){			
			if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP){
				// This is true when the selection lies in the first row of its page. With a page
				// count of 12 and 4 columns, selection 3 gives 3 % 12 / 4 = 0 (first row), while
				// selection 5 gives 1.
				if(adapter.getCount()>grid.getSelection()
						&& grid.getSelection()%grid.getCount()/grid.getmColumns() == 0
						&& controlList!=null && controlList.getVisibility()==View.VISIBLE){
					// The control list is made focusable only here, just before it takes focus.
					controlList.setFocusable(true);
					return controlList.requestFocus();
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void requestFocusLayout() {
		super.requestFocusLayout();
	}
	public void dismissDialog(String packageName){
		this.dialog.dismissDialog(packageName);
	}
	/**
	 * Returns at once on null or empty data; otherwise each entry goes through remove(App, true).
	 */
	public void removeAllApp(){
		if(adapter.getData() == null || adapter.getData().size()==0){
			return;
		}
		List<DownloadInfo> list = adapter.getData();
		for(DownloadInfo dInfo:list){
			remove(dInfo,true);
		}

	}
}
