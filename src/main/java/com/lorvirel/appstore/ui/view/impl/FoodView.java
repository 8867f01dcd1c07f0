/*
 * Shows partner "food" entries as a grid of large tiles. attach sets the grid's gap, animation
 * duration and layout bounds from dip values and the screen width. setData then installs the
 * adapter with fixed item parameters and focuses the grid. Focus changes and edge hits are passed
 * to the parent TabContainer's tab manager through reflection, and a click launches the partner
 * app for that tile.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lorvirel.appstore.json.entity.Partnerdata;
import com.lorvirel.appstore.ui.adapter.LifeFoodAdapter;
import com.lorvirel.appstore.ui.view.MagnetLayout;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.List;

public class FoodView extends BaseGridView {
	/**
	 * getContext() is valid here because field initialisers run after the super constructor has
	 * set the context.
	 */
	private LifeFoodAdapter lifeFoodAdapter = new LifeFoodAdapter(getContext());
	private List<Partnerdata> list;

	public FoodView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null or empty list is ignored, so the adapter and grid keep whatever was shown before.
	 */
	public void setData(List<Partnerdata> list) {
		if(list == null || list.size() == 0){
			return;
		}
		lifeFoodAdapter.setData(list);
		grid.setAdapter(getDefaultLayoutParams(), lifeFoodAdapter);
		grid.requestFocus();
	}

	/**
	 * Each tile is 386×360 dip with a 4 dip gap, converted to pixels for the current display.
	 */
	MagnetLayout.LayoutParams getDefaultLayoutParams() {
		MagnetLayout.LayoutParams params = new MagnetLayout.LayoutParams(
				ResolutionUtil.dip2px(this.getContext(), 386.0F),
				ResolutionUtil.dip2px(this.getContext(), 360.0F));
		params.gap = ResolutionUtil.dip2px(this.getContext(), 4.0F);
		return params;
	}

	@Override
	public void attach() {
		Log.i(TAG, "attach");
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// A 30 dip gap between tiles and a duration of 200 for grid movement.
		grid.setGap(ResolutionUtil.dip2px(getContext(), 30.0F));
		grid.setDuration(200);
		// Layout bounds are a 60 dip left offset, a 240 dip top offset, the full display width, a
		// 360 dip height and 55 dip as the last argument.
		grid.setLayout(ResolutionUtil.dip2px(getContext(), 60.0F),
				ResolutionUtil.dip2px(getContext(), 240.0F), wm
						.getDefaultDisplay().getWidth(), ResolutionUtil
						.dip2px(getContext(), 360.0F), ResolutionUtil.dip2px(
						getContext(), 55.0F));
	}

	@Override
	public void show(int initDirection, boolean compel) {
		super.show(initDirection, compel);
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

	/**
	 * Does not call super; it forwards the focused view to the tab manager's onFocusChange(View)
	 * by reflection, and only when there is a parent.
	 */
	@Override
	protected void onFocusChange(int position, View v, boolean hasFocus){
		TabContainer container = (TabContainer) getParent();
		if (container != null) {
			ReflexUtil.execute(
					container.getTabManager(),
					"onFocusChange", View.class, v);
			Logger.i(TAG, "v getX is " + v.getX());
		}
	}
	
	@Override
	protected void onFocusBoundary(int boundary) {
		super.onFocusBoundary(boundary);
		// 0: left boundary, 1: right boundary
		if (boundary == 0) {
			// Reaching the left edge calls the tab manager's toLeft and the right edge calls
			// toRight, both by reflection on the parent TabContainer.
			TabContainer container = (TabContainer) getParent();
			ReflexUtil.execute(container.getTabManager(), "toLeft");
		} else if (boundary == 1) {
			TabContainer container = (TabContainer) getParent();
			ReflexUtil.execute(container.getTabManager(), "toRight");
		}
	}

	/**
	 * Tiles with no data item do nothing on click.
	 */
	@Override
	protected void onItemClicked(View v, int position) {
		Partnerdata data = lifeFoodAdapter.getItem(position);
		if(data!=null){
			PackageUtil.startPartnerApp(getContext(), data);
		}
		
	}
}
