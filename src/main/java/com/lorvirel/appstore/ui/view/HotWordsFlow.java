package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorvirel.appstore.json.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot words as buttons that flow from left to right in rows. Left and right move along the
 * words; moving right past the last one asks the listener for more while there may be more.
 */
public class HotWordsFlow extends ViewGroup {

	public interface OnLoadMoreHotWordsListener {
		void onLoadMoreHotWords();
	}

	private final List<Item> words = new ArrayList<Item>();
	private OnClickListener onItemClickListener;
	private OnLoadMoreHotWordsListener onLoadMoreHotWordsListener;
	private ViewGroup father;
	private boolean moreData = true;
	private int pos;

	public HotWordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setData(List<Item> data) {
		words.clear();
		appendData(data);
	}

	public void appendData(List<Item> data) {
		words.addAll(data);
	}

	/**
	 * Shows the words held, a button each, gap dip apart.
	 */
	public void go2Show(int gap) {
		removeAllViews();
		int margin = (int) (gap * getResources().getDisplayMetrics().density);
		for (Item item : words) {
			Button button = new Button(getContext());
			button.setText(item.getName());
			button.setOnClickListener(onItemClickListener);
			MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			addView(button, lp);
		}
		pos = Math.min(pos, Math.max(0, getChildCount() - 1));
	}

	public void isMoreData(boolean moreData) {
		this.moreData = moreData;
	}

	public boolean canleft() {
		return pos == 0;
	}

	public boolean canright() {
		return pos >= getChildCount() - 1 && !moreData;
	}

	public void clearpos() {
		pos = 0;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnLoadMoreHotWordsListener(OnLoadMoreHotWordsListener listener) {
		onLoadMoreHotWordsListener = listener;
	}

	/** The view that holds this flow and takes focus back from it. */
	public void setfather(ViewGroup father) {
		this.father = father;
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		View child = getChildAt(pos);
		return child != null ? child.requestFocus() : super.requestFocus(direction, previouslyFocusedRect);
	}

	/** Moves from the word that takes the focus, however it gets it (a key, a touch). */
	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		pos = indexOfChild(child);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && getChildCount() > 0) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (pos > 0) {
					getChildAt(--pos).requestFocus();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (pos < getChildCount() - 1) {
					getChildAt(++pos).requestFocus();
				} else if (moreData && onLoadMoreHotWordsListener != null) {
					onLoadMoreHotWordsListener.onLoadMoreHotWords();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (father != null) {
					return father.requestFocus();
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l, true);
	}

	/** Puts the measured children in rows of the width, laying them out when asked; returns the height. */
	private int flow(int width, boolean layout) {
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x + w > width && x > 0) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
						y + lp.topMargin + child.getMeasuredHeight());
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
		return y + rowHeight;
	}
}
