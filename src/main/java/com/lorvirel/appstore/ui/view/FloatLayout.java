/*
 * Packs focusable tile views into columns and moves focus between them with the D-pad, scrolling
 * horizontally so the focused tile stays visible. Each added tile goes below the previous one if
 * it fits within layoutHeight and that area is free; otherwise it goes into the leftmost free slot
 * to the right of an existing tile. Each tile's absolute rectangle (l, t, r, b) lives in its own
 * LayoutParams, and a copy is kept in childsLayoutParams. Neighbour indexes for each key direction
 * are computed from shared edges and cached in the focus_* fields. Focus changes start a linear
 * Scroller animation, and a "scroll" blocking tag is held in DownloadPriorityManager until
 * computeScroll sees the scroller finish. setLayoutWidth and setLayoutHeight should be called
 * before add, because placement reads layoutHeight.
 */
package com.lorvirel.appstore.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.OrderHashMap;
import com.lorvirel.appstore.utils.ReflexUtil;

import java.util.ArrayList;

/**
 * 可获取焦点的浮动布局：子View按照定义的宽与高依次排列，焦点改变时通过Scroller做线性滚动（默认300ms）。<br>
 * 注意：<br>
 * <code>LayoutParams</code>中的leftGap、topGap、rightGap、bottomGap表示布局中View的缝隙，添加时会转为padding。
 */
@SuppressLint("DrawAllocation")
public class FloatLayout extends RelativeLayout implements
		View.OnFocusChangeListener, View.OnClickListener {
	final String TAG = FloatLayout.class.getSimpleName();
	/** 默认的空闲区域 */
	protected int freePlace = 0;
	/** 布局的X,Y偏移 */
	protected int layoutX = 0, layoutY = 0;
	/** 子控件布局 */
	protected final OrderHashMap<Integer, View> childs = new OrderHashMap<Integer, View>();
	/**
	 * Copies of each tile's params, taken when the tile is added and kept in add order. Later
	 * changes to a tile's live params (seal, focus caches) do not reach these copies, but the
	 * sealSrc reference is copied along.
	 */
	protected final ArrayList<LayoutParams> childsLayoutParams = new ArrayList<LayoutParams>();
	/** 滚动器 */
	protected Scroller mScroller;
	/** 滚动时间 */
	protected int duration = 300;
	/** 被选中索引的位置 */
	int cursor = 0;
	/** 是否已回调过焦点改变 */
	boolean onFocusChangedFlag = false;
	/** 不滚动标志 */
	public final static int NOTSCROLL = 2147483647;
	/** 左边界标志、右边界标志 */
	public final static int BOUNDARY_LEFT = 0, BOUNDARY_RIGHT = 1;
	/** 布局的宽 */
	protected int layoutWidth;
	/** 布局的高 */
	protected int layoutHeight;
	/** 开始位置 */
	private int startPosition = 0;

	public FloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The linear interpolator makes the scroll move at a constant speed over the whole
		// duration.
		mScroller = new Scroller(context, new LinearInterpolator());
	}

	public FloatLayout(Context context) {
		this(context, null);
	}

	/**
	 * 添加一个View到布局中.
	 * 
	 * @param params
	 *            布局参数;
	 */
	public View add(LayoutParams params) {
		// Clears every cached neighbour index to -1, because a new tile may now be a closer
		// neighbour; dispatchKeyEvent recomputes -1 entries when a key is pressed.
		resetFocus();
		// The count before insertion becomes the tile's index, tag, childs key and params.focus,
		// so indexes stay dense from 0 to n-1.
		int index = getCount();
		params.focus = index;
		ItemLayout child = new ItemLayout(getContext());
		child.setImageResource(R.drawable.item_bg_50);
		child.setLayoutParams(params);
		child.setFocusable(true);
		child.setClickable(true);
		child.setOnFocusChangeListener(this);
		child.setOnClickListener(FloatLayout.this);
		child.setTag(index);
		// addView turns the gaps into padding first. layout then positions the tile and registers
		// it, so placement only checks against earlier tiles.
		addView(child);
		layout(index, child);
		// Only the new tile's neighbours are computed here; the others stay at -1 until a key
		// needs them.
		initFocus(index);
		return child;
	}

	/**
	 * 多余部分的缝隙转移至padding中
	 */
	public void addView(View child) {
		// Only this class's params carry gaps. The gaps become padding, so the image is inset
		// while l..r still spans the whole cell.
		if (child.getLayoutParams() instanceof LayoutParams) {
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.setPadding(lp.leftGap, lp.topGap, lp.rightGap, lp.bottomGap);
		}
		super.addView(child);
	}

	// 开始布局
	protected void layout(int index, View child) {
		// 获取child的属性
		LayoutParams params = (LayoutParams) child.getLayoutParams();
		// Example with layoutHeight 400 and 200x200 tiles: A goes to (0,0); B fits below A
		// (200+200<=400) and the area is free, so it goes to (0,200); C overflows the height, so
		// getMinPiece picks (200,0), just right of A.
		if (index > 0) {
			final LayoutParams prev = getLayoutParams(index - 1);
			// 获取视图宽高
			int width = child.getLayoutParams().width;
			int height = child.getLayoutParams().height;
			if (prev.b + height <= layoutHeight) {
				// 检查前一个View下方是否空闲
				boolean flag = insetFlag(prev.l, prev.b, prev.l + width, prev.b
						+ height);
				if (flag) {
					// 在空闲区域
					params.reset(prev.l, prev.b);
				} else {
					// 不在空闲区域，从剩余的空间找最小必要面块放置
					LayoutParams params0 = getMinPiece(width, height);
					if (params0 != null) {
						params.reset(params0.l, params0.t);
					} else {
						// Fallback: start a new column at the top, just right of the previous
						// tile.
						params.reset(prev.r, 0);
					}
				}
			} else {
				// 给出剩余空间中的最小面块,如果没有,放在前一个View的右边
				LayoutParams params0 = getMinPiece(width, height);
				if (params0 != null) {
					params.reset(params0.l, params0.t);
				} else {
					params.reset(prev.r, 0);
				}
			}
			// Runs before the new tile is registered. Every earlier tile whose right edge meets
			// the new tile's left edge and whose bottom matches its bottom becomes sealed, and
			// getMinPiece then skips it.
			setSealUp(params);
		} else {
			params.reset(0, 0);
		}
		// The same params object is assigned again so the view requests layout with its new
		// coordinates.
		child.setLayoutParams(params);
		childs.put(index, child);
		childsLayoutParams.add(new LayoutParams(params));
	}

	/**
	 * 设置默认的空闲区域.
	 * 
	 * @param freePlace
	 *            空闲得到区域范围.
	 * */
	public void setFreePlace(int freePlace) {
		this.freePlace = freePlace;
	}

	/** 空闲矩形检查 */
	boolean insetFlag(int l, int t, int r, int b) {
		// Returns false as soon as any registered tile claims the rectangle through isMyPiece;
		// with no tiles it returns true.
		boolean result;
		for (View child : childs.values()) {
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			if (params.isMyPiece(l, t, r, b)) {
				result = false;
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * 给所有的View检查封边
	 * */
	void setSealUp(LayoutParams src) {
		for (View child : childs.values()) {
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			params.sealUp(src);
		}
	}

	/**
	 * 获取最小可以允许布局的片块
	 * */
	protected LayoutParams getMinPiece(int w, int h) {
		// Each candidate slot sits just right of a tile, aligned to its top. The slot with the
		// smallest right edge wins. The method returns null when every tile is skipped or none
		// exist.
		int min = Integer.MAX_VALUE;
		LayoutParams p = null;
		for (View child : childs.values()) {
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			// 在合适的布局范围内
			if (h > params.b - params.t) {
				continue;
			}
			// 是否在当前View内
			if (params.isMyPiece(params.r, params.t, params.r + w, params.t + h)) {
				continue;
			}
			// 是否会放入封边内
			if (params.seal) {
				continue;
			}
			if (params.r < min) {
				min = params.r;
				p = new LayoutParams(min, params.t, min + w, params.t + h);
			} else if (params.r == min && params.t < p.t) {
				min = params.r;
				p = new LayoutParams(min, params.t, min + w, params.t + h);
			}
		}
		return p;
	}

	@Override
	public void computeScroll() {
		// While the animation runs, applies the current offset and asks for another frame. Once it
		// has finished, every later draw releases the "scroll" tag.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mScroller.isFinished()) {
			DownloadPriorityManager.removeBlocking("scroll");
		}
	}

	/**
	 * View的布置方法
	 * */
	protected void reset(View view, View parent) {
	}

	/**
	 * 键盘事件录入.
	 * */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bool = true;
		// Only key-down presses are handled here; key-up events go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// If the cursor points past the last tile (for example, an empty layout), every key
			// except BACK is consumed, so no missing tile is looked up.
			if (cursor >= getCount() && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
				return bool;
			}
			// 按键左
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				LayoutParams params = (LayoutParams) getChildAtReal(cursor)
						.getLayoutParams();
				if (params != null) {
					// A tile at x 0 is in the first column, so the boundary callback fires and the
					// key is consumed.
					if (params.l == 0) {
						Logger.i(TAG, "boundary left");
						onFocusBoundary(BOUNDARY_LEFT);
						return bool;
					}
					Logger.i(TAG, "focus left = " + params.focus_l);
					cursor = params.focus_l == -1 ? getLeft(params)
							: params.focus_l;
					// Caches the chosen neighbour on the tile being left, so the next press from
					// that tile reuses it.
					params.focus_l = cursor;
					return getChildAtReal(cursor).requestFocus();
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				LayoutParams params = (LayoutParams) getChildAtReal(cursor)
						.getLayoutParams();
				Logger.i(TAG, "focus right = " + params.focus_r);
				int focus_r = params.focus_r == -1 ? getRight(params)
						: params.focus_r;
				// When no tile is to the right, getRight returns the tile's own index. The
				// boundary is reported only for unsealed tiles; a sealed tile falls through to the
				// default handling.
				if (focus_r != cursor) {
					cursor = focus_r;
					params.focus_r = focus_r;
					return getChildAtReal(focus_r).requestFocus();
				} else if (!params.seal) {
					Logger.i(TAG, "boundary right");
					onFocusBoundary(BOUNDARY_RIGHT);
					return bool;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				LayoutParams params = (LayoutParams) getChildAtReal(cursor)
						.getLayoutParams();
				Logger.i(TAG, "focus bottom = " + params.focus_b);
				// Down has no boundary case: with nothing below, getBottom returns the current
				// index and focus stays on the same tile.
				cursor = params.focus_b == -1 ? getBottom(params)
						: params.focus_b;
				params.focus_b = cursor;
				return getChildAtReal(cursor).requestFocus();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				LayoutParams params = (LayoutParams) getChildAtReal(cursor)
						.getLayoutParams();
				// Top-row tiles hand the key to the default focus search so focus can leave the
				// layout upward.
				if (params.t == 0) {
					return super.dispatchKeyEvent(event);
				}
				Logger.i(TAG, "focus top = " + params.focus_t);
				cursor = params.focus_t == -1 ? getTop(params) : params.focus_t;
				params.focus_t = cursor;
				return getChildAtReal(cursor).requestFocus();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				// Center and Enter both call onClick with the current tile and consume the key.
				// onClick only logs here.
				onClick(getChildAtReal(cursor));
				return bool;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				onClick(getChildAtReal(cursor));
				return bool;
			}
		}
		bool = super.dispatchKeyEvent(event);
		return bool;
	}

	/**
	 * 是否相等
	 * 
	 * @param gap
	 *            缝隙大小
	 * @param c0
	 *            比较参数
	 * @param c1
	 *            比较参数
	 * @return 相等返回true
	 * */
	static boolean equals(final int gap, final int c0, final int c1) {
		// Compares absolute values within the gap. With gap 10, 205 and 200 differ by 5, so the
		// result is true; -200 and 200 also count as equal.
		return Math.abs(Math.abs(c0) - Math.abs(c1)) <= gap ? true : false;
	}

	public void clearFocus() {
		super.clearFocus();
		// Also clears focus on the tile at the cursor, provided that index exists.
		if (getCount() > cursor)
			getChildAtReal(cursor).clearFocus();
	}

	/**
	 * 有可能View无法获取焦点，这里用来初始化
	 */
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		boolean bool;
		int count = getCount();
		if (count == 0) {
			bool = super.requestFocus(direction, previouslyFocusedRect);
		} else {
			// Clamps a stale cursor; for example, with 3 tiles and cursor 5, focus goes to tile 2.
			if (cursor >= count) {
				cursor = count - 1;
			}
			// 如果面板没有获取焦点，则先回调
			if (!onFocusChangedFlag) {
				// If no child focus callback has run yet, it is invoked by hand so scrolling and
				// display() run before the tile takes focus.
				onFocusChange(getChildAtReal(cursor), true);
			}
			bool = getChildAtReal(cursor).requestFocus();
		}
		return bool;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v != null && hasFocus) {
			onFocusChangedFlag = true;
			Logger.i(TAG, "layoutWidth=" + layoutWidth);
			// The tag holds the add index set in add().
			cursor = Integer.parseInt("" + v.getTag());
			LayoutParams params = (LayoutParams) getChildAtReal(cursor)
					.getLayoutParams();
			// Measures against getFinalX, the target of any scroll already in progress, so quick
			// repeated presses build on where the content will end up. Example with width 1000,
			// freePlace 100 and layoutX 0: a tile with r=1000 gives 1000>900, so x=100 and its
			// right edge lands at 900.
			if (params.r - mScroller.getFinalX() + layoutX > layoutWidth
					- freePlace) {
				int x = (int) (params.r - layoutWidth + freePlace + layoutX);
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), x,
						mScroller.getCurrY(), duration);
			} else if (params.l - mScroller.getFinalX() + layoutX < freePlace) {
				// Left case example: l=300 with final X 400 gives -100<100, so x=200. A tile at
				// l=0 scrolls back to 0.
				int x = params.l == 0 ? params.l : (int) (params.l - freePlace + layoutX);
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), x,
						mScroller.getCurrY(), duration);
			}
			display();
		}
	}

	/**
	 * 滚动到最左边
	 * */
	public void scrollLeftMost() {
		cursor = 0;
		// Jumps with no animation: abortAnimation moves the scroller to its final position, then
		// the view is scrolled there directly. Only the cursor moves; focus does not.
		if (mScroller.getFinalX() != 0) {
			mScroller.setFinalX(0);
			mScroller.abortAnimation();
			mScroller.computeScrollOffset();
			scrollTo(0, mScroller.getCurrY());
		}
	}

	/**
	 * 滚动到最右边
	 * */
	public void scrollRightMost() {
		cursor = getCount() - 1;
		LayoutParams params = childsLayoutParams.get(cursor);
		// Uses the last tile's stored copy and needs at least one tile, since with none get(-1)
		// throws. Example: r=2200, width 1000, freePlace 100 and gaps 10+10 give x=1420. Content
		// narrower than the layout is clamped to 0.
		int x = (int) (params.r - layoutWidth + freePlace * 2 + params.rightGap + params.leftGap);
		if (x < 0)
			x = 0;
		mScroller.setFinalX(x);
		mScroller.abortAnimation();
		mScroller.computeScrollOffset();
		scrollTo(x, mScroller.getCurrY());
	}

	/**
	 * 滚动画面的回调方法,走Scroller类的标准值动画。
	 * */
	protected void scrollTo(int x, int y, int xto, int yto) {
		scrollTo(x, y, xto, yto, duration);
	}

	/**
	 * 滚动画面的回调方法,走Scroller类的标准值动画。
	 * */
	protected void scrollTo(int x, int y, int xto, int yto, int duration) {
		// The tag is released by computeScroll when the animation ends.
		DownloadPriorityManager.addBlocking("scroll");
		this.xto = xto;
		// Starts from the scroller's current X rather than the argument, so a new scroll continues
		// smoothly from one in progress. The zero-length startScroll followed by setFinalX/Y makes
		// it animate to xto and yto.
		x = mScroller.getCurrX();
		mScroller.startScroll(x, y, 0, 0, duration);
		mScroller.setFinalX(xto);
		mScroller.setFinalY(yto);
		postInvalidate();
		Logger.i(TAG, "duration=" + duration);
	}

	protected int xto;

	public Scroller getScroller() {
		return mScroller;
	}

	public LayoutParams getParams(int index) {
		return (LayoutParams) getChildAtReal(index).getLayoutParams();
	}

	public View getChildAtReal(int index) {
		return childs.getValue(index);
	}

	/**
	 * 获取动画时长
	 * */
	public int getDuration() {
		return duration;
	}

	/**
	 * 设置动画时长
	 * */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 焦点到达边界时的回调
	 * */
	protected void onFocusBoundary(int direction) {
		Log.i(TAG, "onFocusBoundary");
	}

	/**
	 * 获取焦点的索引
	 */
	public int getCursor() {
		return cursor;
	}

	/**
	 * 设置焦点的索引
	 * @param cursor 索引值
	 */
	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	/**
	 * 获取布局在X上的最小偏移坐标。
	 * */
	public int getLayoutX() {
		return layoutX;
	}

	/**
	 * 设置布局在X上的最小偏移坐标。
	 */
	public void setLayoutX(int layoutX) {
		this.layoutX = layoutX;
	}

	/**
	 * 获取布局在Y上的最小偏移坐标。
	 * */
	public int getLayoutY() {
		return layoutY;
	}

	/**
	 * 设置布局Y上的最小偏移坐标。
	 * */
	public void setLayoutY(int layoutY) {
		this.layoutY = layoutY;
	}

	/**
	 * 获取布局的宽度。
	 * */
	public int getLayoutWidth() {
		return layoutWidth;
	}

	/**
	 * 设置布局的宽度。
	 * @param layoutWidth 宽度大小
	 */
	public void setLayoutWidth(int layoutWidth) {
		this.layoutWidth = layoutWidth;
	}

	/**
	 * 获取布局的高度。
	 * */
	public int getLayoutHeight() {
		return layoutHeight;
	}

	/**
	 * 设置布局的高度。
	 * @param layoutHeight 高度大小
	 */
	public void setLayoutHeight(int layoutHeight) {
		this.layoutHeight = layoutHeight;
	}

	/**
	 * 获取开始位置的索引
	 * */
	int getStartPosition() {
		return startPosition;
	}

	/**
	 * 获取结束位置的索引。
	 * */
	int getEndPosition(int startPosition) {
		// Counts how many cells the size of the first tile fit in the layout. Example: 1000/200 ×
		// 400/200 = 10, plus the start. Needs at least one tile with a non-zero size.
		int width = layoutWidth / childsLayoutParams.get(0).width;
		int height = layoutHeight / childsLayoutParams.get(0).height;
		return height * width + startPosition;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 焦点改变后回调这个方法
	 * */
	void display() {

	}

	/**
	 * 按LayoutParams布局View的方法
	 * */
	public void layout(View view) {
		if (!(view.getLayoutParams() instanceof LayoutParams)) {
			Logger.e(TAG,
					"不能将 " + view.getLayoutParams().getClass() + " 赋值给 "
							+ LayoutParams.class + " 类型。");
			return;
		}
		// Hidden views are made visible first, so the next check always passes.
		if (view.getVisibility() != VISIBLE) {
			view.setVisibility(VISIBLE);
		}
		if (view.getVisibility() == VISIBLE) {
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			int layoutX = 0, layoutY = 0;
			// hasMargin, true by default, shifts the rectangle by this layout's X/Y offsets.
			if (params.hasMargin) {
				layoutX = this.layoutX;
				layoutY = this.layoutY;
			}
			view.layout(params.l + layoutX, params.t + layoutY, params.r
					+ layoutX, params.b + layoutY);
		}
	}

	/**
	 * 布局视图
	 * */
	public void layout() {
		int count = getCount();
		ItemLayout child;
		// Calls the getView hook on each tile in add order, then shows it.
		for (int i = 0; i < count; i++) {
			child = (ItemLayout) getChildAtReal(i);
			getView(i, child);
			child.setVisibility(VISIBLE);
		}
	}

	public void getView(int index, ItemLayout child) {
		Log.i(TAG, "getView");
	}

	/**
	 * 获取布局参数
	 * */
	public LayoutParams getLayoutParams(int index) {
		return childsLayoutParams.get(index);
	}

	@Override
	public void onClick(View v) {
		Logger.i(TAG, "click");
	}

	/**
	 * 获取当前View的数量
	 * */
	public int getCount() {
		return childs.size();
	}

	/**
	 * 释放所有的View
	 * */
	public void detach() {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ReflexUtil.execute(getChildAtReal(i), "detach");
		}
	}

	/**
	 * 移除一个子View.
	 * */
	@Override
	public void removeViewAt(int index) {
		// Always removes the last tile. From index onward, each tile takes over the next tile's
		// targets, which get the receiving tile's params. The removed index's original targets go
		// away with the last tile. Example with tiles 0 to 3 and index 1: the targets of 2 move to
		// 1, those of 3 move to 2, and tile 1's old targets are removed.
		int count = getCount();
		int lastIndex = count - 1;
		if (lastIndex == -1) {
			return;
		}
		LayoutParams params = childsLayoutParams.remove(lastIndex);
		// 删除封边，让其他接近它的View可以放入布局范围内
		if (params.sealSrc != null) {
			params.sealSrc.seal = false;
		}
		// 删除后，关联的视图都向前面递进一个
		ItemLayout mLayout = (ItemLayout) getChildAtReal(index);
		ArrayList<View> targets = mLayout.targets;
		for (int i = index + 1; i < count; i++) {
			ItemLayout mLayout1 = (ItemLayout) getChildAtReal(i);
			for (View v : mLayout1.targets) {
				v.setLayoutParams(mLayout.getLayoutParams());
			}
			mLayout.targets = mLayout1.targets;
			mLayout = mLayout1;
		}
		ItemLayout lastItem = (ItemLayout) childs.remove(lastIndex);
		resetFocus();
		lastItem.targets = targets;
		ArrayList<View> lastTargets = lastItem.targets;
		super.removeView(lastItem);
		for (View view : lastTargets) {
			super.removeView(view);
		}
		// Once no tiles remain, any leftover child views are cleared and "remove_focus" is invoked
		// on this layout by reflection.
		if (getCount() == 0) {
			Logger.i(TAG, "显示大小为：" + getCount() + "，真是大小为：" + getChildCount());
			super.removeAllViews();
			ReflexUtil.execute(this, "remove_focus");
		}
	}

	/**
	 * 移除所有Item关联的视图
	 * */
	public void removeDatas() {
		// Takes target views out of the layout but leaves them in each tile's targets list.
		int count = getCount();
		ItemLayout layout;
		for (int i = 0; i < count; i++) {
			layout = (ItemLayout) getChildAtReal(i);
			for (View v : layout.targets) {
				super.removeView(v);
			}
		}
	}

	public void removeAllViews() {
		// Clears both registries so the next add starts again at index 0; the cursor is left
		// unchanged.
		childs.clear();
		childsLayoutParams.clear();
		super.removeAllViews();
	}

	protected void initFocus(int index) {
		ViewGroup.LayoutParams layoutParams = getChildAtReal(index)
				.getLayoutParams();
		if (layoutParams instanceof FloatLayout.LayoutParams) {
			LayoutParams params = (LayoutParams) layoutParams;
			params.focus_l = getLeft(params);
			params.focus_r = getRight(params);
			params.focus_t = getTop(params);
			params.focus_b = getBottom(params);
		}
	}

	public void resetFocus() {
		LayoutParams params;
		for (int i = 0, j = getCount(); i < j; i++) {
			params = (LayoutParams) getChildAtReal(i).getLayoutParams();
			params.focus_b = -1;
			params.focus_r = -1;
			params.focus_t = -1;
			params.focus_l = -1;
		}
	}

	/**
	 * 从左边相连的可供焦点的View中，选择出底边离当前View比较接近的作为焦点控件。
	 * */
	int getLeft(LayoutParams params) {
		// Candidates are tiles whose right edge meets this tile's left edge within the candidate's
		// leftGap. The smallest bottom difference wins, an exact match ends the search, and the
		// default is the tile's own index. Example: this tile has l=200 and b=400; A (r=200,
		// b=200) scores 200 and B (r=200, b=400) scores 0, so B wins.
		int min = Integer.MAX_VALUE, temp, cursor = params.focus;
		int count = getCount();
		LayoutParams params0;
		for (int i = 0; i < count; i++) {
			params0 = (LayoutParams) getChildAtReal(i).getLayoutParams();
			if (equals(params0.leftGap, params0.r, params.l)) {
				temp = Math.abs(params0.b - params.b);
				if (temp < min) {
					min = temp;
					cursor = i;
				}
			}
			if (min == 0) {
				break;
			}
		}
		return cursor;
	}

	/**
	 * 从右边相连的可供焦点的View中，选择出Y离当前View比较接近的作为焦点控件。
	 * */
	int getRight(LayoutParams params) {
		// Matches candidates whose left edge meets this tile's right edge; the score is the
		// smaller of the top and bottom differences.
		int min = Integer.MAX_VALUE, temp, temp1, cursor = params.focus;
		int count = getCount();
		LayoutParams params0;
		for (int i = 0; i < count; i++) {
			params0 = (LayoutParams) getChildAtReal(i).getLayoutParams();
			if (equals(params0.leftGap, params0.l, params.r)) {
				temp = Math.abs(params0.t - params.t);
				temp1 = Math.abs(params0.b - params.b);
				if (temp < min) {
					min = temp;
					cursor = i;
				}
				if (temp1 < min) {
					min = temp1;
					cursor = i;
				}
			}
			if (min == 0) {
				break;
			}
		}
		return cursor;
	}

	/**
	 * 从下边相连的可供焦点的View中，选择出X离当前View比较接近的作为焦点控件。
	 * */
	int getBottom(LayoutParams params) {
		// Matches candidates whose top meets this tile's bottom within the candidate's topGap; the
		// score is the smaller of the right and left edge differences.
		int min = Integer.MAX_VALUE, temp, temp1, cursor = params.focus;
		int count = getCount();
		LayoutParams params0;
		for (int i = 0; i < count; i++) {
			params0 = (LayoutParams) getChildAtReal(i).getLayoutParams();
			if (equals(params0.topGap, params0.t, params.b)) {
				temp = Math.abs(params0.r - params.r);
				temp1 = Math.abs(params0.l - params.l);
				if (temp < min) {
					min = temp;
					cursor = i;
				}
				if (temp1 < min) {
					min = temp1;
					cursor = i;
				}
			}
			if (min == 0) {
				break;
			}
		}
		return cursor;
	}

	/**
	 * 从上边相连的可供焦点的View中，选择出X离当前View比较接近的作为焦点控件。
	 * */
	int getTop(LayoutParams params) {
		int min = Integer.MAX_VALUE, temp, temp1, cursor = params.focus;
		int count = getCount();
		LayoutParams params0;
		// Scans from the last tile backward, so on an equal score the tile added later wins.
		for (int i = count - 1; i >= 0; i--) {
			params0 = (LayoutParams) getChildAtReal(i).getLayoutParams();
			if (equals(params0.topGap, params0.b, params.t)) {
				temp = Math.abs(params0.r - params.r);
				temp1 = Math.abs(params0.l - params.l);
				if (temp < min) {
					min = temp;
					cursor = i;
				}
				if (temp1 < min) {
					min = temp1;
					cursor = i;
				}
			}
			if (min == 0) {
				break;
			}
		}
		return cursor;
	}

	@Override
	public boolean hasFocus() {
		boolean bool = false;
		if (getCount() > getCursor()) {
			// Uses getChildAt, which counts by view order, not by add index.
			bool = getChildAt(getCursor()).hasFocus();
		}
		return super.hasFocus() && bool;
	}

	/**
	 * 布置封包参数
	 * 
	 * @see {@link RelativeLayout.LayoutParams}
	 */
	public static class LayoutParams extends RelativeLayout.LayoutParams {
		/** 缝隙,缝隙不计入宽度与高度参数。 */
		public int topGap, rightGap, bottomGap, leftGap;
		/**
		 * 基准父控件的基准坐标.
		 */
		public int l, t, r, b;
		// 封边
		public boolean seal;
		/**
		 * Set on the newer tile and points to the tile it sealed; removeViewAt uses it to unseal
		 * that tile.
		 */
		public LayoutParams sealSrc;
		/**
		 * 焦点参数
		 * */
		int focus = -1;
		/**
		 * The focus_* fields cache neighbour indexes by direction; -1 means not yet computed.
		 */
		int focus_r = -1;
		int focus_l = -1;
		int focus_t = -1;
		int focus_b = -1;

		public int thisId, topId, leftId;

		public boolean hasMargin = true;

		public LayoutParams(int width, int height) {
			super(width, height);
			// l and t are still 0 here, so the rectangle starts at the origin until reset moves
			// it.
			r = l + width;
			b = t + height;
		}

		public LayoutParams(int l, int t, int r, int b) {
			super(r - l, b - t);
			this.l = l;
			this.t = t;
			this.r = r;
			this.b = b;
		}

		public LayoutParams(Context context, AttributeSet attr) {
			super(context, attr);
		}

		/**
		 * Copies the rectangle, gaps, seal flag and focus caches, and shares the sealSrc
		 * reference. The ids are not copied, and hasMargin keeps its default of true.
		 */
		public LayoutParams(LayoutParams params) {
			this(params.l, params.t, params.r, params.b);
			leftGap = params.leftGap;
			topGap = params.topGap;
			rightGap = params.rightGap;
			bottomGap = params.bottomGap;
			seal = params.seal;
			sealSrc = params.sealSrc;
			// 焦点设置
			focus = params.focus;
			focus_l = params.focus_l;
			focus_t = params.focus_t;
			focus_r = params.focus_r;
			focus_b = params.focus_b;
		}

		public void reset(int l, int t) {
			this.l = l;
			this.t = t;
			// Keeps the size; for example, width 200 with reset(200,0) gives r=400.
			r = this.l + width;
			b = this.t + height;
		}

		/**
		 * 给定区域是否落在本片块内
		 * */
		boolean isMyPiece(int l, int t, int r, int b) {
			// True if the region lies fully inside this rectangle, or if its left edge is strictly
			// inside the horizontal span and its top is within t..b. Example: region
			// (100,150,300,350) against (0,0,200,200) matches the second clause.
			boolean flag = (l >= this.l) && (r <= this.r) && (t >= this.t)
					&& (b <= this.b) || (l > this.l) && (l < this.r)
					&& (t >= this.t) && (t <= this.b);
			return flag;
		}

		/**
		 * 封边,判断src是否与本片块的右边和底边相接。
		 * */
		void sealUp(LayoutParams src) {
			// Example with zero gaps: this tile (0,0,200,400) and src (200,200,400,400) share an
			// edge at x 200 and a bottom of 400, so this tile becomes sealed.
			if (FloatLayout.equals(leftGap, src.l, this.r)
					&& FloatLayout.equals(topGap, src.b, this.b)) {
				seal = true;
				src.sealSrc = this;
			}
		}

		public String toString() {
			return "left:" + l + ",top:" + t + ",right=" + r + "bottom:" + b;
		}
	}

	/**
	 * FloatLayout中的子项，targets中保存与之关联的View。
	 * */
	public static class ItemLayout extends ImageView {
		static final String TAG = ItemLayout.class.getSimpleName();

		public ArrayList<View> targets = new ArrayList<View>() {
			public boolean add(View object) {
				// Only add() invokes "attach" by reflection; other ways of inserting skip it.
				attachChild(object);
				return super.add(object);
			}

			public void attachChild(View object) {
				ReflexUtil.execute(object, "attach");
			}
		};

		public ItemLayout(Context context) {
			super(context);
			setScaleType(ScaleType.FIT_XY);
		}

		/**
		 * 使所有的Items 的View释放
		 * */
		public void detach() {
			Logger.i(TAG, "detach");
			// FloatLayout.detach reaches this method by reflection for every tile.
			for (View view : targets) {
				Logger.i(TAG, "target class is " + view.getClass());
				ReflexUtil.execute(view, "detach");
			}
		}
	}

}
