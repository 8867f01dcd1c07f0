/*
 * Does the same adapter-to-cell work as SeqLayout, but the layout is itself the
 * FloatRelativeLayout, so grid is this and getView and onLayout are overridden directly. Clicks
 * find their position from the view's id rather than its tag. detach clears grid, after which
 * setAdapter only stores the adapter.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.view.FloatRelativeLayout;

public class SeqRelativeLayout extends FloatRelativeLayout {

  protected FloatLayout grid;
  protected BaseAdapter adapter;
  protected boolean empty = false;

  protected void onItemClicked(View v, int position) {}

  public SeqRelativeLayout(Context context) {
    super(context);
    init();
  }

  public SeqRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public void onClick(View v) {
    // Adapter views must carry their position as their id for this to select the right item.
    onItemClicked(v, v.getId());
  }

  @Override
  public void getView(int position, ItemLayout child) {
    // Positions at or beyond the adapter's count get no view, and a view equal to the cell is only
    // recorded, not added again.
    if (position < adapter.getCount()) {
      View view = adapter.getView(position, child, grid);
      if (view != null) {
        child.targets.add(view);
        if (view != child) {
          LayoutParams lp = (LayoutParams) child.getLayoutParams();
          view.setPadding(lp.leftGap, lp.topGap, lp.rightGap, lp.bottomGap);
          grid.addView(view);
        }
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // The cells are placed by the superclass first, then the extra target views.
    super.onLayout(changed, l, t, r, b);
    // As SeqLayout's grid does, each view in a cell's targets is placed by its own params, so a
    // view with a copy of its cell's params stands on that cell.
    for (int i = 0; i < getCount(); i++) {
      ItemLayout child = (ItemLayout) getChildAtReal(i);
      for (View view : child.targets) {
        if (view != child) {
          layout(view);
        }
      }
    }
  }

  void init() {
    // grid is set in the constructor, so setAdapter calls before detach always lay out.
    grid = this;
    grid.setDuration(220);
  }

  public void setLayout(int x, int y, int width, int height) {
    grid.setLayoutX(x);
    grid.setLayoutY(y);
    grid.setLayoutWidth(width);
    grid.setLayoutHeight(height);
  }

  public BaseAdapter getAdapter() {
    return adapter;
  }

  public void setAdapter(BaseAdapter adapter) {
    this.adapter = adapter;
    // After detach, grid is null and the adapter is stored without a layout pass.
    if (grid != null) {
      grid.layout();
    }
  }

  public boolean isEmpty() {
    return empty;
  }

  public void setEmpty(boolean empty) {
    this.empty = empty;
  }

  @Override
  public void detach() {
    super.detach();
    this.grid = null;
  }
}
