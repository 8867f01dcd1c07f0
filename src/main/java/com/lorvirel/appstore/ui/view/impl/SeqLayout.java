/*
 * Wraps a FloatLayout grid in a FrameLayout and fills the grid's cells from a BaseAdapter. The
 * anonymous grid subclass asks the adapter for a view per cell, keeps each returned view in that
 * cell's targets, and passes clicks, focus changes and focus boundaries to hooks that subclasses
 * override. Callers set position and size with setLayout and then call setAdapter, which lays the
 * grid out. getView reads the adapter without a null check, so the adapter must be set before the
 * grid builds cells.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.ReflexUtil;

import java.util.Iterator;

public class SeqLayout extends FrameLayout {

  protected FloatLayout grid;
  protected BaseAdapter adapter;
  protected boolean empty = false;

  protected void onItemClicked(View v, int position) {}

  protected void onFocusChange(View v, boolean hasFocus) {}

  protected void onFocusBoundary(int boundary) {}

  public SeqLayout(Context context) {
    super(context);
    init();
  }

  public SeqLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  void init() {
    grid = new FloatLayout(getContext()) {

      @Override
      public void getView(int position, ItemLayout child) {
        // A cell whose position is at or beyond the adapter's count stays empty.
        if (position < adapter.getCount()) {
          View view = adapter.getView(position, child, grid);
          if (view != null) {
            child.targets.add(view);
            // When the adapter returns the cell itself it is only recorded; any other view is
            // padded with the cell's gaps and added as a direct child of the grid, where onLayout
            // places it.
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
        int count = getCount();
        if (count != 0) {
          for (int i = 0; i < count; i++) {
            ItemLayout child = (ItemLayout) getChildAtReal(i);
            layout(child);
            // Every view in a cell's targets is laid out after the cell, so adapter views follow
            // their cell's placement.
            Iterator<View> iterator = child.targets.iterator();
            while (iterator.hasNext()) {
              View view = iterator.next();
              layout(view);
            }
          }
        }
      }

      @Override
      public void onClick(View v) {
        // The position comes from the view's tag in string form, so each clickable view must carry
        // its numeric position as its tag; any other tag makes parseInt throw
        // NumberFormatException.
        SeqLayout.this.onItemClicked(v, Integer.parseInt(v.getTag() + ""));
      }

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        SeqLayout.this.onFocusChange(v, hasFocus);
      }

      @Override
      protected void onFocusBoundary(int boundary) {
        SeqLayout.this.onFocusBoundary(boundary);
      }

      public void remove_focus() {
        ReflexUtil.execute(SeqLayout.this, "remove_focus");
      }

    };
    grid.setDuration(200);
    addView(grid);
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
    grid.layout();
  }

  public boolean isEmpty() {
    return empty;
  }

  public void setEmpty(boolean empty) {
    this.empty = empty;
  }
}
