/*
 * Shows partner entries in a horizontal grid and launches the partner app when an entry is
 * clicked. The first entry gets a wide 715dp cell and each later entry a 280dp cell. setData fills
 * the LifeTourAdapter and the grid, and attach sets the grid's spacing and placement. Focus
 * changes and edge hits are forwarded by reflection to the TabManager of the parent TabContainer.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.lorvirel.appstore.json.entity.Partnerdata;
import com.lorvirel.appstore.ui.adapter.LifeTourAdapter;
import com.lorvirel.appstore.ui.view.MagnetLayout;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.List;

public class TourView extends BaseGridView {
	
	public TourView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	private List<Partnerdata> list;
	/**
	 * The adapter is created at field initialisation, and every setData call appends to this same
	 * adapter.
	 */
	private LifeTourAdapter lifeTourAdapter = new LifeTourAdapter(
			getContext());

	/**
	 * The list is stored even when it is null or empty, but then nothing is added to the grid. The
	 * adapter is attached together with the big layout params for the first entry. Each later
	 * entry first adds a default-size cell and then its data, so cell i matches item i. Example:
	 * three entries give one 715dp cell and two 280dp cells.
	 */
	public void setData(List<Partnerdata> list) {
		this.list = list;
		if (list == null || list.size() == 0) {
			return;
		}

		lifeTourAdapter.append(list.get(0));
		grid.setVisible_columns(3);
		grid.setAdapter(getBigLayoutParams(), lifeTourAdapter);
		grid.requestFocus();
		
		for (int i = 1; i < list.size(); i++) {
			grid.add(getDefaultLayoutParams());
			lifeTourAdapter.append(list.get(i));
		}
		lifeTourAdapter.notifyDataSetChanged();
	}

	MagnetLayout.LayoutParams getDefaultLayoutParams() {
		MagnetLayout.LayoutParams layoutParams = new MagnetLayout.LayoutParams(
				ResolutionUtil.dip2px(getContext(), 280), ResolutionUtil.dip2px(
						getContext(), 360));
		// Both cell sizes share the same 360dp height and 4dp gap and differ only in width.
		layoutParams.gap = ResolutionUtil.dip2px(getContext(), 4);
		return layoutParams;
	}

	MagnetLayout.LayoutParams getBigLayoutParams() {
		MagnetLayout.LayoutParams layoutParams = new MagnetLayout.LayoutParams(
				ResolutionUtil.dip2px(getContext(), 715), ResolutionUtil.dip2px(
						getContext(), 360));
		layoutParams.gap = ResolutionUtil.dip2px(getContext(), 4);
		return layoutParams;
	}

	@Override
	public void attach() {
		// The spacing between cells is 30dp, and the display width is passed to setLayout in place
		// of a fixed dip value.
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		grid.setGap(ResolutionUtil.dip2px(getContext(), 30));
		grid.setDuration(200);
		grid.setLayout(ResolutionUtil.dip2px(getContext(), 60),
					ResolutionUtil.dip2px(getContext(), 240),
					wm.getDefaultDisplay().getWidth(),
					ResolutionUtil.dip2px(getContext(), 360),
					ResolutionUtil.dip2px(getContext(), 55) );
	}

	@Override
	public void show(int direction, boolean isForce) {
		super.show(direction, isForce);
	}

	@Override
	public void hidden() {
		super.hidden();
	}

	@Override
	public void onFocus() {
		super.onFocus();
	}

	@Override
	public void onUnFocus() {
		super.onUnFocus();
	}

	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
	}

	@Override
	protected void onFocusChange(int position, View v, boolean hasFocus) {
			// A null parent is skipped. Otherwise the TabManager's onFocusChange(View) is called
			// by reflection with the cell, on both gaining and losing focus, since hasFocus is not
			// checked.
			TabContainer container = (TabContainer) getParent();
			if (container != null) {
				ReflexUtil.execute(container.getTabManager(), "onFocusChange", View.class, v);
				Logger.i(TAG, "v getX is " + v.getX());
			}
	}


	@Override
	protected void onFocusBoundary(int direction) {
		super.onFocusBoundary(direction);
		// 0: left boundary, 1: right boundary
		if (direction == 0) {
			TabContainer container = (TabContainer) getParent();
			ReflexUtil.execute(container.getTabManager(), "toLeft");
		} else if (direction == 1){
			TabContainer container = (TabContainer) getParent();
			ReflexUtil.execute(container.getTabManager(), "toRight");
		}
	}
	
	@Override
	protected void onItemClicked(View v, int position) {
		// A position with no adapter item, where the item is null, is ignored.
		Partnerdata partnerdata = lifeTourAdapter.getItem(position);
		if (partnerdata != null) {
			PackageUtil.startPartnerApp(getContext(), partnerdata);
		}
	}
	
}
