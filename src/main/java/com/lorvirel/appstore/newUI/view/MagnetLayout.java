/*
 * Arranges tile views in fixed-height columns inside a horizontally scrolling group, and links
 * each tile to its left, right, top and bottom neighbours for D-pad navigation. add(LayoutParams)
 * puts each new tile under the previous one or in the lowest free slot to the right of an earlier
 * tile. It then records adjacency through LayoutParams.setSealoff. add(View, params) gives the
 * view an id equal to the tile's index, so getChildAtReal can find it by id. onLayout positions
 * views from the stored rectangles, and focus changes and key presses use the neighbour ids and
 * the scroller to move the selection and keep it near the centre.
 */
package com.lorvirel.appstore.newUI.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 磁贴式布局：按列依次排列子项，并记录各项之间的上下左右相邻关系
 */
public class MagnetLayout extends TouchGroup implements View.OnFocusChangeListener,
		View.OnClickListener, View.OnLongClickListener {
	public static final String TAG = MagnetLayout.class.getSimpleName();

	/**
	 * Named overlay views added through addItemFocusView; onMeasure skips any child found among
	 * these values, so they are left out of the exact-size measuring pass.
	 */
	protected final HashMap<String, View> itemFocusViewCache = new HashMap<String, View>();
	protected OnItemClickListener onItemClickListener;
	protected OnItemLongClickListener onItemLongClickListener;
	protected OnItemFocusChangedListener onItemFocusChangedListener;
	protected OnFastFocusListener onFastFocusListener;
	protected OnFocusChangedFromBoundaryListener onFocusChangedFromBoundaryListener;
	/**
	 * Index of the focused tile, which is also its view id; onFocusChange, dispatchKeyEvent,
	 * onKeyDown and requestFocus all read it.
	 */
	protected int selection;
	/**
	 * Scroll animation length in milliseconds used by scrollTo.
	 */
	protected int duration = 200;
	/**
	 * Tile area set by setLayout: layoutHeight caps each column, layoutWidth is the visible width
	 * used for scroll limits, and layoutX/layoutY offset every tile when it is laid out.
	 */
	protected int layoutHeight;
	protected int layoutWidth;
	protected int layoutX;
	protected int layoutY;
	/**
	 * Extra space beyond the last tile allowed when computing scroll width and scroll limits.
	 */
	protected int freePlace;
	/**
	 * Tile rectangles in insertion order; each entry's index equals its thisId. The overrides keep
	 * each entry's queue pointing at this list while it is a member; only remove(int) clears it.
	 */
	protected LinkedList<LayoutParams> PARAMS = new LinkedList<LayoutParams>() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean add(LayoutParams object) {
			boolean add = super.add(object);
			object.queue = this;
			return add;
		}

		@Override
		public LayoutParams remove(int location) {
			LayoutParams remove = super.remove(location);
			remove.queue = null;
			return remove;
		}

	};
	/**
	 * Grows only, from add; reported through getScrollWidth.
	 */
	private int mScrollWidth;
	private int mScrollHeight;
	/**
	 * Largest right edge of any tile added so far, used to clamp focus scrolling.
	 */
	private int maxRight;
	/**
	 * Inset applied as padding on every child and copied into each new tile's params.
	 */
	public int gap = 0;

	/** 子元素是不是需要重新布局 */
	protected boolean mChildrenContentHasChanged = false;

	/**
	 * Centre of this view, updated in onSizeChanged; focus scrolling aims the focused tile's
	 * centre at its x.
	 */
	Point centerPoint = new Point();

	public MagnetLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MagnetLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MagnetLayout(Context context) {
		this(context, null);
	}

	/**
	 * Places a tile and appends it. With layoutHeight 400 and three 200x200 tiles: the first sits
	 * at (0,0); the second fits under it (200+200 ≤ 400) at (0,200); the third would reach 600, so
	 * it takes the slot GetInsetLayoutParams finds at (200,0), and tile 0's magnetHeight becomes
	 * 200.
	 */
	public void add(LayoutParams into) {
		int number = PARAMS.size();

		// thisId equals the list size, so it becomes this tile's index once appended below.
		into.gap = gap;
		into.thisId = number;
		if (PARAMS.size() > 0) {
			LayoutParams last = PARAMS.get(PARAMS.size() - 1);

			// Stacking directly under the previous tile in the same column is tried first.
			if (last.bottom + into.height <= this.layoutHeight) {

				into.left = last.left;
				into.top = last.bottom;
				into.reset();

				// The spot under the previous tile overlaps an earlier tile, so use the slot to
				// the right of the chosen earlier tile, below what its magnetHeight already holds.
				if (!measure(into)) {
					LayoutParams inset = GetInsetLayoutParams(into);
					LayoutParams insetParent = PARAMS.get(inset.thisId);
					into.left = insetParent.right;
					into.top = insetParent.top + insetParent.magnetHeight;
					insetParent.magnetHeight += into.height;
					into.reset();
				} else {
					// Even when the spot below fits, a slot further left beside an earlier tile
					// wins, which fills gaps before the current column grows.
					LayoutParams inset = GetInsetLayoutParams(into);
					LayoutParams insetParent = PARAMS.get(inset.thisId);
					if (insetParent.right < into.left) {
						into.left = insetParent.right;
						into.top = insetParent.top + insetParent.magnetHeight;
						insetParent.magnetHeight += into.height;
						into.reset();
					}
				}
			} else {
				// Column is full: the tile goes into the best free slot beside an earlier tile.
				LayoutParams inset = GetInsetLayoutParams(into);
				LayoutParams insetParent = PARAMS.get(inset.thisId);

				into.left = insetParent.right;
				into.top = insetParent.top + insetParent.magnetHeight;
				insetParent.magnetHeight += into.height;
				into.reset();
			}
			// Only indices below the new one are compared, since the new tile is not in PARAMS
			// yet.
			setSealoff(into, Math.max(0, PARAMS.size() - 1));
		} else {
			into.reset();
		}

		PARAMS.add(into);
		maxRight = Math.max(maxRight, into.right);

		// Example: layoutX 50, right 1200, layoutWidth 1000, freePlace 100 gives 350 pixels of
		// scrolling.
		int scrollWidth = layoutX + (into.right - this.layoutWidth)
				+ freePlace;

		if (scrollWidth > mScrollWidth) {
			mScrollWidth = scrollWidth;
		}

	}

	/**
	 * Scans tiles not yet sealed off and proposes the slot at each one's right edge, at its top
	 * plus magnetHeight, sized like into. A fitting candidate replaces the best so far when its
	 * left is smaller, or equal with a smaller top; the result's thisId names the tile that owns
	 * the slot.
	 */
	LayoutParams GetInsetLayoutParams(LayoutParams into) {
		LayoutParams inset = new LayoutParams(into);
		LayoutParams moved = new LayoutParams(into);

		// Starting from the largest value lets the first fitting candidate win.
		inset.left = Integer.MAX_VALUE;
		inset.top = Integer.MAX_VALUE;

		for (LayoutParams params : PARAMS) {
			if (!params.sealoff) {
				if (params.right < inset.left) {
					moved.left = params.right;
					moved.top = params.top + params.magnetHeight;
					moved.reset();
					if (measure(moved)) {
						inset = new LayoutParams(moved);
						inset.thisId = params.thisId;
					}

				}
				if (params.right == inset.left && params.top < inset.top) {
					moved.left = params.right;
					moved.top = params.top + params.magnetHeight;
					moved.reset();
					if (measure(moved)) {
						inset = new LayoutParams(moved);
						inset.thisId = params.thisId;
					}
				}
			}
		}

		return inset;
	}

	/**
	 * 设置禁区，要跟所有的左边比较
	 */
	protected void setSealoff(LayoutParams other, int property) {
		LayoutParams measure;
		// Calls each tile's setSealoff with other for indices 0 through property inclusive; add
		// passes the last existing index, removeLayoutParams the tile's own index.
		for (int index = 0; index <= property; index++) {
			measure = getLayoutParams(index);
			measure.setSealoff(other);
		}
	}

	/**
	 * 是否能放下：不超出高度且不与其他项重叠
	 * 
	 * @return false->重叠或超出,true->不重叠
	 */
	boolean measure(LayoutParams params) {
		boolean result = false;
		// A tile may end exactly at layoutHeight; only extending past it fails.
		if (params.bottom > this.layoutHeight) {
			return result;
		}

		for (LayoutParams others : PARAMS) {
			// Rect.intersects treats shared edges as no overlap, so edge-to-edge tiles such as
			// (0,0,200,200) and (0,200,200,400) both pass.
			if (Rect.intersects(params.getRectSrc(), others.getRectSrc())) {
				return result;
			}
		}

		return true;
	}

	/**
	 * The view id is set to the tile's upcoming index before add appends it; getChildAtReal and
	 * the click and focus callbacks depend on this.
	 */
	public void add(View child, android.view.ViewGroup.LayoutParams params) {
		child.setId(PARAMS.size());
		child.setOnClickListener(this);
		child.setOnFocusChangeListener(this);

		LayoutParams into = new LayoutParams(params);
		add(into);
		super.addView(child, into);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {

			View child = getChildAt(i);

			// Item focus views are skipped; every tile is measured exactly at its params width and
			// height.
			if (itemFocusViewCache.containsValue(child)) {
				continue;
			}

			LayoutParams childLayoutParams = (LayoutParams) child
					.getLayoutParams();

			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
					childLayoutParams.width, MeasureSpec.EXACTLY);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
					childLayoutParams.height, MeasureSpec.EXACTLY);
			measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
		}

		setMeasuredDimension(MeasureSpec.makeMeasureSpec(layoutWidth,
				MeasureSpec.UNSPECIFIED), heightMeasureSpec);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerPoint.set(w / 2, h / 2);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i(TAG, "onLayout...");
		// Iterates tile indices, not child positions, and looks each view up by id, so views
		// without a matching index are not placed here.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAtReal(i);
			layout(child);
		}

		mChildrenContentHasChanged = false;
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// Every child, tiles and item focus views alike, gets click handling and gap-sized
		// padding, matching the inner rectangle getRealParams computes.
		super.addView(child, index, params);
		child.setOnClickListener(this);
		child.setOnLongClickListener(this);
		child.setPadding(gap, gap, gap, gap);
	}

	/**
	 * Hook called after each child is positioned; empty here.
	 */
	protected void onLayoutView(View child) {

	}

	public void layout(View child) {
		if (child == null) {
			return;
		}

		if (!(child.getLayoutParams() instanceof LayoutParams)) {
			return;
		}

		LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
		// Stored rectangle shifted by the layout origin and the per-tile x/y offsets.
		child.layout(layoutX + layoutParams.x + layoutParams.left, layoutY
				+ layoutParams.y + layoutParams.top, layoutX + layoutParams.x
				+ layoutParams.right, layoutY + layoutParams.y
				+ layoutParams.bottom);

		onLayoutView(child);
	}

	/**
	 * Placement in add reads these values, so this must be called before tiles are added.
	 */
	public void setLayout(int layoutX, int layoutY, int layoutWidth,
			int layoutHeight, int freePlace) {
		this.layoutX = layoutX;
		this.layoutY = layoutY;
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		this.freePlace = freePlace;
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			// The view id is the tile index, so listeners get the position directly.
			onItemClickListener.onItemClicked(v.getId(), v, this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press only when a listener exists.
		if (onItemLongClickListener != null) {
			onItemLongClickListener.onItemLongClicked(v.getId(), v, this);
			return true;
		}

		return false;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Records the focused tile's index from the view id.
			selection = v.getId();

			LayoutParams params = getLayoutParams(selection);
			if (params == null) {
				return;
			}

			// Example: layoutX 50, tile left 600, width 200, view width 1000: centre 700, target
			// 50+700-500 = 250, then clamped to (maxRight - layoutWidth) + 2*freePlace and to 0.
			int paramsPoint = params.left + params.width / 2;

			// 让获得焦点的项尽量居中
			int point = layoutX + paramsPoint - centerPoint.x;

			if (point > (maxRight - layoutWidth) + freePlace * 2) {
				point = (maxRight - layoutWidth) + freePlace * 2;
			}

			if (point < 0) {
				point = 0;
			}

			// Only x changes; y stays at the scroller's current value.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), point, mScroller.getCurrY(), duration);
			
		}
		// Listeners hear about both gaining and losing focus; on loss, selection still holds the
		// last focused index.
		if (onItemFocusChangedListener != null) {
			onItemFocusChangedListener.onItemFocusChangedListener(hasFocus,
					selection, v, this);
		}
	}

	protected void scrollTo(int x, int y, int xto, int yto) {
		scrollTo(x, y, xto, yto, duration);
	}

	/**
	 * Starts from the scroller's current x with zero distance, then moves the end point, so the
	 * animation begins where the previous one stands rather than at x.
	 */
	protected void scrollTo(int x, int y, int xto, int yto, int duration) {
		int currx = mScroller.getCurrX();
		mScroller.startScroll(currx, y, 0, 0, duration);
		mScroller.setFinalX(xto);
		mScroller.setFinalY(yto);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's position and redraws until computeScrollOffset reports
		// the animation done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate(); // Keep on drawing until the animation has
								// finished.
		}
	}
	public int getSelection() {
		return selection;
	}
	public void setSelection(int selection) {
		this.selection = selection;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getLayoutX() {
		return layoutX;
	}
	public void setLayoutX(int layoutX) {
		this.layoutX = layoutX;
	}
	public int getLayoutY() {
		return layoutY;
	}
	public void setLayoutY(int layoutY) {
		this.layoutY = layoutY;
	}
	public int getLayoutWidth() {
		return layoutWidth;
	}
	public void setLayoutWidth(int layoutWidth) {
		this.layoutWidth = layoutWidth;
	}
	public int getLayoutHeight() {
		return layoutHeight;
	}
	public void setLayoutHeight(int layoutHeight) {
		this.layoutHeight = layoutHeight;
	}
	public int getFreePlace() {
		return freePlace;
	}
	public void setFreePlace(int freePlace) {
		this.freePlace = freePlace;
	}
	public Scroller getScroller() {
		return mScroller;
	}
	public int getGap() {
		return gap;
	}
	public void setGap(int gap) {
		this.gap = gap;
	}
	/**
	 * Returns a new list, so callers cannot reorder tiles; the LayoutParams objects themselves are
	 * shared.
	 */
	public List<LayoutParams> getParams() {
		return new ArrayList<LayoutParams>(PARAMS);
	}
	/**
	 * Null for any index outside the list, including -1.
	 */
	public LayoutParams getLayoutParams(int appId) {
		return appId >= 0 && appId < PARAMS.size() ? PARAMS.get(appId) : null;
	}
	/**
	 * Direction must be left, right, top or bottom; any other string gives null.
	 */
	public LayoutParams getNeighbour(String direction, LayoutParams params) {
		return "left".equals(direction) ? getLayoutParams(params.leftId)
				: "right".equals(direction) ? getLayoutParams(params.rightId)
						: "top".equals(direction) ? getLayoutParams(params.topId)
								: "bottom".equals(direction) ? getLayoutParams(params.bottomId)
										: null;
	}
	/**
	 * Removes the tile at appId, then renumbers every remaining tile and rebuilds its neighbour
	 * ids, sealoff flag and magnetHeight by calling setSealoff in order; stored positions keep
	 * their values.
	 */
	public LayoutParams removeLayoutParams(int appId) {
		if (getLayoutParams(appId) == null) {
			return null;
		}
		LayoutParams oldParams = PARAMS.remove(appId);

		for (int sum = 0; sum < PARAMS.size(); sum++) {
			LayoutParams index = PARAMS.get(sum);

			index.thisId = sum;
			index.bottomId = 0;
			index.rightId = 0;
			index.topId = 0;
			index.leftId = 0;
			index.sealoff = false;
			index.magnetHeight = 0;

			setSealoff(index, sum);
		}

		return oldParams;
	}
	public int getCount() {
		return PARAMS.size();
	}
	/** 真实的视图View位置 */
	public View getChildAtReal(int appId) {
		return this.findViewById(appId);
	}

	@Override
	public View getFocusedChild() {
		// Focus is reported from selection rather than from the framework's focused child.
		return getChildAtReal(selection);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key down the focused tile gets the first chance; otherwise this layout handles the
		// key with its neighbour links whenever it holds at least one tile.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			View focused = getFocusedChild();
			Log.i(TAG, "focused=" + focused);
			if (focused != null && focused.onKeyDown(event.getKeyCode(), event)) {
				return true;
			}
			if (getCount() > 0) {
				return onKeyDown(event.getKeyCode(), event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LayoutParams params;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			params = getLayoutParams(selection);
			// A tile at the top of the area has nothing above it, so the key is not handled.
			if (params.top <= 0) {
				return false;
			}
			View top = getChildAtReal(params.topId);
			if (top != null) {
				return top.requestFocus();
			}
			// 上方找不到视图时，按向下处理
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Down shares the bottom-neighbour lookup after the switch with up.
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			params = getLayoutParams(selection);
			// A tile at the left edge hands the key to the boundary listener when one is set.
			if (params.left == 0 && onFocusChangedFromBoundaryListener != null) {
				return onFocusChangedFromBoundaryListener
						.onFocusChangedFromBoundary(BOUNDARY_LEFT);
			}
			View left = getChildAtReal(params.leftId);
			if (left != null) {
				left.requestFocus();
				return true;
			}
			if (onFocusChangedFromBoundaryListener != null) {
				return onFocusChangedFromBoundaryListener
						.onFocusChangedFromBoundary(BOUNDARY_LEFT);
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			params = getLayoutParams(selection);
			// A rightId of 0 is read as no right neighbour.
			if (params.rightId != 0) {
				View right = getChildAtReal(params.rightId);
				if (right != null) {
					right.requestFocus();
					// Selection is also set directly, besides the focus callback.
					selection = params.rightId;
					return true;
				}
				if (onFocusChangedFromBoundaryListener != null) {
					return onFocusChangedFromBoundaryListener
							.onFocusChangedFromBoundary(BOUNDARY_RIGHT);
				}
			}
			// A tile never sealed off on its right is treated as lying on the right edge.
			if (!params.sealoff && onFocusChangedFromBoundaryListener != null) {
				return onFocusChangedFromBoundaryListener
						.onFocusChangedFromBoundary(BOUNDARY_RIGHT);
			}
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}

		params = getLayoutParams(selection);
		// As with rightId, 0 means no tile below.
		if (params.bottomId != 0) {
			View bottom = getChildAtReal(params.bottomId);
			if (bottom != null) {
				return bottom.requestFocus();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Values passed to OnFocusChangedFromBoundaryListener; onKeyDown sends only LEFT and RIGHT.
	 */
	public static final int BOUNDARY_LEFT = 1;
	public static final int BOUNDARY_RIGHT = 2;
	public static final int BOUNDARY_TOP = 3;
	public static final int BOUNDARY_BOTTOM = 4;
	public static final int NONE = 0;
	
	public void setOnFocusChangedFromBoundaryListener(
			OnFocusChangedFromBoundaryListener onFocusChangedFromBoundaryListener) {
		this.onFocusChangedFromBoundaryListener = onFocusChangedFromBoundaryListener;
	}
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	public void setOnItemLongClickListener(
			OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}
	public void setOnItemFocusChangedListener(
			OnItemFocusChangedListener onItemFocusChangedListener) {
		this.onItemFocusChangedListener = onItemFocusChangedListener;
	}
	public void setOnFastFocusListener(OnFastFocusListener onFastFocusListener) {
		this.onFastFocusListener = onFastFocusListener;
	}
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Clamps selection into 0..count-1; with no tiles it becomes 0 and the lookup falls back
		// to the default request.
		if (selection >= getCount()) {
			selection = getCount() - 1;
		}
		selection = Math.max(selection, 0);
		View view = getChildAtReal(selection);
		return view != null ? view.requestFocus() : super.requestFocus(
				direction, previouslyFocusedRect);
	}
	/**
	 * Notifies the focus listener of a loss for the selected tile without moving focus.
	 */
	public void unRequestFocus() {
		this.onFocusChange(getChildAtReal(selection), false);
	}
	@Override
	public void clearFocus() {
		unRequestFocus();
		super.clearFocus();
	}
	public View getItemFocusView(String name) {
		return itemFocusViewCache.get(name);
	}
	/**
	 * The view is disabled, cached by name and added as a normal child; onMeasure leaves it out.
	 */
	public void addItemFocusView(String name, View child) {
		child.setEnabled(false);
		itemFocusViewCache.put(name, child);
		this.addView(child);
	}

	/**
	 * Caches the view but leaves attaching it to the callback.
	 */
	public void addItemFocusView(String name, View child, JointCallback callback) {
		child.setEnabled(false);
		itemFocusViewCache.put(name, child);
		callback.onJoint(JointCallback.JOINT_TYPE_ADD, this, child);
	}
	public void removeItemFocusView(View child) {
		if (child != null) {
			removeView(child);
		}
	}

	public void removeItemFocusView(View child, JointCallback callback) {
		callback.onJoint(JointCallback.JOINT_TYPE_REMOVE, this, child);
	}
	/**
	 * Drops the name from the cache first, then removes the view; an unknown name passes null and
	 * nothing is removed.
	 */
	public void removeItemFocusView(String name) {
		removeItemFocusView(itemFocusViewCache.remove(name));
	}

	public void removeItemFocusView(String name, JointCallback callback) {
		removeItemFocusView(itemFocusViewCache.remove(name), callback);
	}
	/**
	 * 移动到最前面
	 */
	public void fastToFirst() {
		// abortAnimation jumps the scroller to its final x of 0 before the content is moved there.
		setSelection(0);
		mScroller.setFinalX(0);
		mScroller.abortAnimation();
		scrollTo(0, mScroller.getFinalY());

		if (onFastFocusListener != null) {
			onFastFocusListener.onFastFocus(OnFastFocusListener.TO_FIRST);
		}
	}
	/**
	 * 移动到最右边
	 */
	public void fastToLast() {
		setSelection(getCount() - 1);
		LayoutParams last = getLayoutParams(getCount() - 1);

		// Scrolls only when the last tile's right edge, offset by the current scroll target and
		// layoutX, passes layoutWidth - freePlace. Example: right 2400, layoutWidth 1000,
		// freePlace 100, layoutX 50 gives lastX 1550.
		if (last != null
				&& last.right - mScroller.getFinalX() + layoutX > layoutWidth
						- freePlace) {

			int lastX = last.right - layoutWidth + freePlace + layoutX;

			mScroller.setFinalX(lastX);
			mScroller.abortAnimation();
			scrollTo(lastX, mScroller.getFinalY());
		}

		if (onFastFocusListener != null) {
			onFastFocusListener.onFastFocus(OnFastFocusListener.TO_LAST);
		}
	}
	public LayoutParams getRealParams(LayoutParams params) {
		// Inner rectangle in layout coordinates: with gap 10, left 200, width 200 and layoutX 50,
		// left becomes 260, width 180 and right 440.
		LayoutParams layout = new LayoutParams(params);
		layout.left = params.left + params.gap + getLayoutX();
		layout.top = params.top + params.gap + getLayoutY();

		layout.width = params.width - params.gap * 2;
		layout.height = params.height - params.gap * 2;
		layout.reset();

		return layout;
	}
	@Override
	protected int getScrollWidth() {
		return mScrollWidth;
	}
	@Override
	protected int getScrollHeight() {
		return mScrollHeight;
	}

	/**
	 * A tile's rectangle in layout coordinates plus its neighbour indices into PARAMS.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public int gap = 0;
		/**
		 * Neighbour indices; 0 doubles as none in the key and link checks.
		 */
		public int bottomId;
		public int rightId;
		public int topId;
		public int leftId;

		public int thisId;
		/**
		 * Extra offsets added only when the view is laid out.
		 */
		public int x;
		public int y;

		/** 已经对齐的 */
		public int left;
		public int top;
		public int right;
		public int bottom;

		public boolean changed = true;
		/**
		 * Scratch rectangles one pixel wide, so setSealoff compares only vertical extents.
		 */
		Rect rectSrc = new Rect();
		Rect rectThis = new Rect();
		/**
		 * Set once a newer tile to the right reaches this tile's bottom; GetInsetLayoutParams then
		 * offers no slot beside it.
		 */
		public boolean sealoff;
		/**
		 * The list holding this tile, kept by PARAMS's add and remove.
		 */
		List<LayoutParams> queue;
		/**
		 * Height already taken by tiles stacked in the slot to the right of this one, counted from
		 * its top.
		 */
		int magnetHeight;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Copies only the rectangle and gap from another tile's params; ids, offsets, magnetHeight
		 * and sealoff keep their defaults.
		 */
		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);

			if (source instanceof LayoutParams) {
				LayoutParams layoutParams = (LayoutParams) source;
				this.left = layoutParams.left;
				this.top = layoutParams.top;
				this.right = layoutParams.right;
				this.bottom = layoutParams.bottom;

				this.gap = layoutParams.gap;

				reset();
			}
		}

		/**
		 * right and bottom derive from left, top, width and height; call after changing any of
		 * these.
		 */
		public void reset() {
			this.right = this.left + width;
			this.bottom = this.top + height;
		}

		public void setChanged() {
			changed = true;
		}

		Rect convertRect(LayoutParams params) {
			return new Rect(params.left, params.top, params.right, params.bottom);
		}

		Rect getRectSrc() {
			return convertRect(this);
		}

		/**
		 * this is an earlier tile and other a newer one. When other starts at this tile's right
		 * edge with overlapping vertical spans, they become left/right neighbours; when one
		 * touches the other's top or bottom with an aligned edge, they become top/bottom
		 * neighbours.
		 */
		protected void setSealoff(LayoutParams other) {
			if (other.left == this.right) {
				// Rect.intersect below also shrinks rectSrc to the overlap, so the contains and
				// equals checks after it test whether the overlap covers this tile's whole height.
				this.rectSrc.set(0, other.top, 1, other.bottom);
				this.rectThis.set(0, this.top, 1, this.bottom);

				/** 属于紧挨着的 */
				if (this.rectSrc.intersect(this.rectThis)) {
					other.leftId = this.thisId;
					if (this.rightId == 0) {
						this.rightId = other.thisId;
					}
				}

				if (this.rectSrc.contains(this.rectThis)) {
					other.leftId = this.thisId;
					if (this.rightId == 0) {
						this.rightId = other.thisId;
					}
				}

				/** 完美貌合,否则超出判断,可能造成脱节 */
				if (this.rectSrc.equals(this.rectThis)) {
					other.leftId = this.thisId;
					this.rightId = other.thisId;
				}

				/** 超出时,有可能就不是依次排列 */
				if (other.bottom >= this.bottom) {
					// Example: tile 0 at (0,0,200,200) and a new tile at (200,0,400,200):
					// other.bottom 200 ≥ 200, so tile 0 is sealed off and its rightId names the
					// new tile.
					this.sealoff = true;
				}

				if (other.bottom == this.bottom) {
					other.leftId = this.thisId;
					if (this.rightId == 0) {
						this.rightId = other.thisId;
					}
				}

				if (other.top == this.top) {
					if (other.leftId == 0) {
						other.leftId = this.thisId;
					}
					this.rightId = other.thisId;
				}
			}

			// Vertical links need an exact edge touch plus an aligned left or right edge.
			if (other.top == this.bottom) {
				if (other.right == this.right) {
					this.bottomId = other.thisId;

					other.topId = this.thisId;
				}

				if (other.left == this.left) {
					other.topId = this.thisId;
					this.bottomId = other.thisId;
				}
			} else if (other.bottom == this.top) {
				if (other.right == this.right) {
					this.topId = Math.min(this.topId, other.thisId);
					other.bottomId = this.thisId;
				}

				if (other.left == this.left) {
					this.topId = other.thisId;
					other.bottomId = this.thisId;
				}
			}
		}

	}

	/**
	 * position is the clicked view's id, which is the tile index.
	 */
	public static interface OnItemClickListener {
		void onItemClicked(int position, View child, ViewGroup parent);
	}

	public static interface OnItemLongClickListener {
		boolean onItemLongClicked(int position, View child, ViewGroup parent);
	}

	/**
	 * Told which end fastToFirst or fastToLast moved to.
	 */
	public static interface OnFastFocusListener {
		public static final int TO_FIRST = 0;
		public static final int TO_LAST = 1;

		void onFastFocus(int postion);
	}

	public static interface OnItemFocusChangedListener {
		void onItemFocusChangedListener(boolean hasFocus, int position,
				View child, ViewGroup parent);
	}

	public static interface OnFocusChangedFromBoundaryListener {
		/**
		 * 
		 * @param fromBoundary
		 *            离开时所在的边界
		 * @return 是否已处理该按键
		 */
		boolean onFocusChangedFromBoundary(int fromBoundary);
	}

	/**
	 * Lets the caller attach or detach an item focus view itself instead of addView/removeView.
	 */
	public static interface JointCallback {
		public static final int JOINT_TYPE_ADD = 0;
		public static final int JOINT_TYPE_REMOVE = 1;

		/**
		 * 
		 * @param jiontType
		 *            JOINT_TYPE_ADD JOINT_TYPE_REMOVE
		 * @param parent
		 * @param jointView
		 */
		void onJoint(int jiontType, ViewGroup parent, View jointView);
	}
}
