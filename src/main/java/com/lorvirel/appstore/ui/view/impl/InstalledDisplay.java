/*
 * Lists installed apps in a paged grid and supports a batch-uninstall mode driven by the
 * activity's control_list button. Outside that mode a click opens an InstalledItemDialog. Inside
 * it, clicks toggle apps in a selection list and mark them with a flag image, while init(boolean)
 * keeps the button's animation and label in step with the selection. The button enters the mode,
 * uninstalls the selection through the ListUninstallUtil singleton, or leaves the mode when
 * nothing is selected. attach must run before bind, add or remove, since they use the adapter and
 * the button.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.ui.adapter.CommonAdapter;
import com.lorvirel.appstore.ui.adapter.InstalledAdapter;
import com.lorvirel.appstore.ui.dialog.InstalledItemDialog;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.BlurUtil;
import com.lorvirel.appstore.utils.ListUninstallUtil;

import java.util.ArrayList;
import java.util.List;

public class InstalledDisplay extends PageGridViewDisplay {
	static final String TAG = InstalledDisplay.class.getSimpleName();
	private InstalledAdapter adapter;
	private InstalledItemDialog dialog;
	private boolean isListUninstallModel;
	private Button controlListBtn;
	/**
	 * Holds the selected App objects, not positions. It is cleared whenever the mode is entered or
	 * left.
	 */
	private List<App> listUninstallPosition = new ArrayList<App>();
	private boolean hasedChild = false;
	public InstalledDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		dialog = new InstalledItemDialog(context);
	}
	public void onDialogResult(FloatLayout.ItemLayout floatItem){}
	@Override
	protected void onItemClicked(View v, final int position) {
		// Clicking a selected app unselects it and clears its flag; clicking an unselected one
		// adds it and sets the installed flag image.
		if (isListUninstallModel) {
			if (listUninstallPosition.contains(adapter.getItem(position))) {
				listUninstallPosition.remove(adapter.getItem(position));
				v.findViewById(R.id.flag).setBackgroundResource(
						R.drawable.trans_window);
			} else {
				listUninstallPosition.add(adapter.getItem(position));
				v.findViewById(R.id.flag).setBackgroundResource(
						R.drawable.tag_installed);
			}
			// For example, with two apps selected the button shows the "begin" string followed by
			// 2. Unselecting the last one leaves the mode.
			init(isListUninstallModel && listUninstallPosition.size() > 0);
		} else {
			BlurUtil.setActivity((Activity)getContext());
			dialog.show(InstalledDisplay.this, v, adapter.getItem(position),null);
		}
	}

	@Override
	public void attach() {
		Log.i(TAG, "attach");
		adapter = new InstalledAdapter(getContext());
		adapter.setOnDataChangedListener(new CommonAdapter.OnDataChangedListener(){
			@Override
			public void onDataChanged(CommonAdapter<?> adapter) {
				// The activity's "nothing" view is shown only while the adapter is empty.
				hasedChild = adapter.getCount() > 0;
				if (hasedChild) {
					((Activity)getContext()).findViewById(R.id.nothing).setVisibility(View.GONE);
					onFocus();
				} else {
					((Activity)getContext()).findViewById(R.id.nothing).setVisibility(View.VISIBLE);
					onUnFocus();
				}
			}

		});
		grid.setAdapter(adapter);
		controlListBtn = (Button) ((Activity) getContext())
				.findViewById(R.id.control_list);
		// The first click enters the mode. Later clicks either uninstall the selection, after
		// resetting the util and skipping packages it already contains, or leave the mode if
		// nothing is selected.
		controlListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isListUninstallModel) {
					isListUninstallModel = true;
					setModel(isListUninstallModel);
				} else {
					if (listUninstallPosition.size() > 0) {
						ListUninstallUtil.getInstance().reset();	
						
						for (App app : listUninstallPosition) {
							if(ListUninstallUtil.getInstance().contains(app.getApkpkgname())){
								continue;
							}
							ListUninstallUtil.getInstance().uninstall(
									app.getApkpkgname());
						}
					} else {
						isListUninstallModel = false;
						setModel(isListUninstallModel);
					}
				}
			}
		});
	}
	@Override
	public void detach() {
		super.detach();
		// Shuts down the uninstall singleton when this view is detached.
		ListUninstallUtil.getInstance().shutdown();
	}
	public void bind(List<DownloadInfo> list) {
		hasedChild = list.size() > 0;
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		// The grid takes focus only while the control button is not visible.
		if (controlListBtn.getVisibility() != View.VISIBLE) {
			grid.requestFocus();
		}
	}

	/**
	 * Also drops the app from the selection and recomputes the button. If that empties the
	 * selection, init(false) leaves the mode.
	 */
	public synchronized void remove(App app) {
		int position = adapter.getPosition(app);
		adapter.remove(position);
		adapter.notifyDataSetChanged();
		grid.requestFocus();
		listUninstallPosition.remove(app);
		init(isListUninstallModel && listUninstallPosition.size() > 0);
	}
	public synchronized void add(App app) {
		adapter.append((DownloadInfo)app);
		adapter.notifyDataSetChanged();
		grid.requestFocus();
	}
	/**
	 * Any change of mode starts with an empty selection.
	 */
	public void setModel(boolean isListUninstallModel) {
		this.isListUninstallModel = isListUninstallModel;
		listUninstallPosition.clear();
		init(isListUninstallModel);
	}
	/**
	 * Unlike the button path, this uninstalls every selected package without the contains check,
	 * then clears the selection.
	 */
	public void commit() {
		for (App app : listUninstallPosition) {
			ListUninstallUtil.getInstance().uninstall(app.getApkpkgname());
		}
		listUninstallPosition.clear();
	}

	public boolean model() {
		return isListUninstallModel;
	}

	/**
	 * true shakes the button and shows the selection count. false clears the selection, stops the
	 * animation, restores the label, leaves the mode and resets the uninstall util.
	 */
	void init(boolean model) {
		if (model) {
			Animation shakeAnim = AnimationUtils.loadAnimation(getContext(),
					R.anim.shake_y);
			controlListBtn.startAnimation(shakeAnim);
			controlListBtn.setText(getResources().getString(R.string.begin) + listUninstallPosition.size());
		} else {
			listUninstallPosition.clear();
			controlListBtn.clearAnimation();
			controlListBtn.setText(R.string.list_uninstall);
			this.isListUninstallModel = model;
			ListUninstallUtil.getInstance().reset();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
}
