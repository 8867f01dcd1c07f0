/*
 * Turns each child of a ViewGroup widget into a tab, with the tab's index matching its child
 * index. bind puts a fresh ChangeTimer1 (built from this host, the position and mHandler) into
 * map, then optionally wires click and focus listeners and sets the tab's starting look. Focus
 * gain starts the timer for that position and focus loss stops it. The look comes from
 * onItemChangeListenerToView when it is set, and otherwise from onItemChangeListenerBySelector.
 */
package com.lorvirel.appstore.ui.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class HuanTabHost extends BaseTabHost {
	/**
	 * One ChangeTimer1 per tab index; the focus listeners look timers up here by the same index
	 * they were bound with.
	 */
	private HashMap<Integer, ChangeTimer1> map = new HashMap<Integer, ChangeTimer1>();

	public HuanTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View bind(final int position, View widget, boolean bind) {

		// Runs even when bind is false and replaces any earlier timer for this index; the old
		// timer is not stopped here.
		map.put(position, new ChangeTimer1(this, position, mHandler));

		final ViewGroup daohang = (ViewGroup) widget;
		// The tab is the child at the same index, so position must be below the widget's child
		// count for the listeners below to attach.
		final View view = daohang.getChildAt(position);
		if (bind) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrent(position);
				}
			});
			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The view callback wins over the selector; when neither is set, focus changes
					// do nothing, and the timer is not started either.
					if (onItemChangeListenerToView != null) {
						if (hasFocus) {
							map.get(position).start();
							onItemChangeListenerToView.onFocusSelector(v, position);
						} else {
							map.get(position).stop();
							onItemChangeListenerToView.unFocusSelector(v, position);
							// Leaving the tab that is current in the base host (this.position)
							// restores its checked look after the unfocused one; for example,
							// blurring tab 2 while position is 2 ends in onCheckedSelector.
							if (position == HuanTabHost.this.position)
								onItemChangeListenerToView.onCheckedSelector(v, position);
						}
					} else if (null != onItemChangeListenerBySelector) {
						if (hasFocus) {
							map.get(position).start();
							v.setBackgroundResource(onItemChangeListenerBySelector.onFocusSelector());
						} else {
							map.get(position).stop();
							v.setBackgroundResource(onItemChangeListenerBySelector.unFocusSelector());
							// The second setBackgroundResource overrides the unfocused background,
							// so the current tab keeps its checked drawable.
							if (position == HuanTabHost.this.position)
								v.setBackgroundResource(
										onItemChangeListenerBySelector.onCheckedSelector());
						}
					}
				}
			});
			// Gives the starting look before any focus event: checked for the current index and
			// unfocused for every other tab.
			if (null != onItemChangeListenerToView) {
				if (position == this.position)
					onItemChangeListenerToView.onCheckedSelector(view, position);
				else
					onItemChangeListenerToView.unFocusSelector(view, position);

			} else if (null != onItemChangeListenerBySelector) {
				if (position == this.position)
					daohang.getChildAt(position).setBackgroundResource(
							onItemChangeListenerBySelector.onCheckedSelector());
				else
					daohang.getChildAt(position).setBackgroundResource(
							onItemChangeListenerBySelector.unFocusSelector());
			}
		}
		return view;
	}

	@Override
	public void onWidgetFocus(int position, View widget) {
		ViewGroup daohang = (ViewGroup) widget;
		// The tab at position takes focus, which fires the focus listener attached in bind.
		daohang.getChildAt(position).requestFocus();
	}

	/**
	 * Returns true if any child or a descendant of it holds focus, and false for a group with no
	 * children.
	 */
	public boolean widgetHasFocus(View widget) {
		ViewGroup widgetGroup = (ViewGroup) widget;
		for (int i = 0; i < widgetGroup.getChildCount(); i++)
			if (widgetGroup.getChildAt(i).hasFocus())
				return true;
		return false;
	}
}
