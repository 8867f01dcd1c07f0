/*
 * Lays out adapter-supplied item views as a horizontally scrolling grid, and recycles them as the
 * scroller moves. While the item count fits one screen (visible_columns × visible_rows), positions
 * are computed here in row-major order, and keys move by ±1 across and ±visible_columns down.
 * Beyond that, placement goes through MagnetLayout's add, and keys treat indices as column-major,
 * moving by ±visible_rows across. setAdapter builds one LayoutParams per item, after which
 * notifyDataSetChanged decides which positions around the cursor get views. The inner WaterFallBin
 * keeps shown views in a position map and reuses off-screen ones through a free list.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.lorvirel.appstore.utils.SelfInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScrollGridView extends MagnetLayout {
	
	
	/**
	 * Both stay zero until set through the setters; setAdapter fills in any that are still zero
	 * from the layout size divided by the item size.
	 */
	private int visible_columns;
	private int visible_rows;
	/**
	 * First index of the refresh window; notifyDataSetChanged recomputes it from the cursor on
	 * every call.
	 */
	private int start_position=0;
	private  ViewGroup.LayoutParams defaultParams;
	/**
	 * Items per screen, visible_columns × visible_rows; adapter counts up to this use the
	 * single-screen, row-major layout.
	 */
	private int item_count;
	private int keep_count;
	
	private BaseAdapter adapter;
	private WaterFallBin mWaterFallBin;
	/**
	 * True while the single-screen layout is active; add and notifyDataSetChanged compare it with
	 * the item count to detect a switch between layouts and convert the cursor once.
	 */
	private boolean isScreenFull=false;
	public interface ScrollListener{
		public void onScroll(ScrollGridView layout,Scroller scroller);
	}
	public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller=new Scroller(context, new SelfInterpolator(0.2f));
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ScrollGridView(Context context) {
		this(context, null);
	}
	
	public void notifyDataSetChanged(boolean forceUpdate){
		boolean screenChangedFlag=false;
		// Drops the params of items that no longer exist, from the new count up to the old one.
		for (int i=adapter.getCount();i<getCount();i++) {
			removeParam(i);
			screenChangedFlag=true;
		}
		// A cursor past the last item moves back to the last item.
		if (cursor>=adapter.getCount()&&cursor>0) {
			onFocusChange(adapter.getCount()-1, true);
		}
		if (screenChangedFlag) {
			// Shrinking from scrolling mode to one screen or less returns to paged layout. add()
			// recomputes every position, so only the number of old entries matters. The cursor is
			// converted from column-major to row-major.
			if (adapter.getCount()<=item_count&&!isScreenFull) {
				List<LayoutParams> paramsT = new ArrayList<LayoutParams>(PARAMS);
				PARAMS.clear();
				for (LayoutParams params : paramsT) {
					LayoutParams newParams = new MagnetLayout.LayoutParams(defaultParams);
					add(newParams);
				}
				if (this.hasFocus()) {
					// Column-major back to row-major: cursor 3 with visible_rows 2 and
					// visible_columns 4 becomes 3/2 + 1×4 = 5.
					onFocusChange(convert(cursor, visible_rows, visible_columns), true);
				}
				isScreenFull=true;
			}
		}
		// Places the window so the cursor sits one column before the end of a screen, never below
		// 0; e.g. cursor 20, item_count 8 and visible_rows 2 give 14.
		start_position=(cursor-item_count+visible_rows)<0?0:(cursor-item_count+visible_rows);
		Logger.i(TAG, "start_position="+start_position);
		// Collecting off-screen views before the loop lets the listener calls below reuse them as
		// convert views.
		mWaterFallBin.gcViews();
		
		/**((-visible_rows*2)~(item_count+visible_rows))区域视图创建与更新**/
		for (int i=-visible_rows*2;i<item_count+visible_rows;i++) {
			int position=start_position+i;
			if (position<0) {
				continue;
			}
			mWaterFallBin.listener(position, mScroller,forceUpdate);
		}
		// With no items left, every child view and every queued view is dropped.
		if (adapter.getCount()==0) {
			Logger.i(TAG, "freeSize="+this.getChildCount());
			mWaterFallBin.freeQueue.clear();
			super.removeAllViews();
		}
	}
	
	public void setAdapter(ViewGroup.LayoutParams params,BaseAdapter adapter){
		this.defaultParams=params;
		this.adapter=adapter;
		// Any later data change rebinds the window with forceUpdate, so views already shown are
		// refreshed as well as created.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override public void onChanged() {
				notifyDataSetChanged(true);
			}
			@Override public void onInvalidated() {}
		});
		if (visible_columns==0) { visible_columns=layoutWidth/params.width; }
		if (visible_rows==0) { visible_rows=layoutHeight/params.height; }
		// item_count has to be known before the add calls below, because add picks the layout mode
		// from it.
		item_count=visible_columns*visible_rows;
		keep_count=getLayoutWidth()/params.width*visible_rows;
		mWaterFallBin=new WaterFallBin(visible_columns, visible_rows);
		// Old params and views are cleared so positions restart from index 0; add derives each
		// index from PARAMS.size().
		PARAMS.clear();
		this.removeAllViews();
		for (int i=0;i<adapter.getCount();i++) {
			this.add(null, new ViewGroup.LayoutParams(params));
		}
		// Creates views for the initial window, then scrolls to and reports the current cursor.
		notifyDataSetChanged(false);
		onFocusChange(this.cursor, true);
	}
	
	public BaseAdapter getAdapter() {
		return adapter;
	}
	
	@Override
	public void add(View child, ViewGroup.LayoutParams params) {
		// The child is not stored here; only params is wrapped as MagnetLayout params and placed
		// by add(LayoutParams).
		MagnetLayout.LayoutParams params0 = new MagnetLayout.LayoutParams(params);
		this.add(params0);
	}
	
	@Override
	public void add(LayoutParams params) {
		// Single-screen layout: thisId is the item index and the cell is computed row-major. With
		// visible_columns 4, visible_rows 2 and index 5, where is 0, left is 1 × width and top is
		// 1 × height.
		if (adapter.getCount()<=item_count) {
			isScreenFull=true;
			params.gap=gap;
			params.thisId=PARAMS.size();
			int temp=PARAMS.size();
			int where=temp/item_count;
			int left = (visible_columns*where+temp%visible_columns)*defaultParams.width;
			int top = ((temp-item_count*where)/visible_columns)*defaultParams.height;
			params.left=left;
			params.top=top;
			params.reset();
			setSealoff(params);
			PARAMS.add(params);
		}else {
			Log.i(TAG, "isScreenFull: "+isScreenFull);
			// The first add after leaving single-screen mode rebuilds every existing entry through
			// super.add, then appends the passed params. It converts the cursor from row-major to
			// column-major.
			if (isScreenFull) {
				// The old params are discarded, and as many fresh default ones go through
				// MagnetLayout's placement so every item shares the scrolling layout.
				int size=PARAMS.size();
				PARAMS.clear();
				for (int i=0;i<size;i++) {
					LayoutParams pms = new LayoutParams(defaultParams);
					super.add(pms);
				}
				super.add(params);
				// Row-major to column-major: with 4 columns and 2 rows, cursor 5 (row 1, column 1)
				// becomes 5/4 + 1×2 = 3.
				if (this.hasFocus())
					onFocusChange(convert(cursor, visible_columns,visible_rows), true);
				isScreenFull=false;
			}else {
				super.add(params);
			}
		}
	}
	
	/**
	 * start number into column number
	 */
	public int convert(int position,int columns,int rows){
		// Position 5 with columns 4 and rows 2 gives 1 + 1×2 = 3; swapping the last two arguments
		// gives the reverse mapping, which notifyDataSetChanged uses.
		return position/columns+position%columns*rows;
	}
	
	
	
	public int getStart_position() {
		return start_position;
	}

	public void setStart_position(int start_position) {
		this.start_position = start_position;
	}
	
	

	public int getItem_count() {
		return item_count;
	}

	/**
	 * Per-view focus changes are ignored; the cursor-based overload below tracks focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	/**
	 * A focused call clamps the cursor to 0 or more, stores it, and scrolls horizontally so the
	 * item stays freePlace inside the layout edges, measured against the scroller's final X. An
	 * unfocused call leaves the cursor alone but still reports to the listener, passing the kept
	 * view, which is null when that position has no view.
	 */
	public void onFocusChange(int cursor, boolean hasFocus) {
		if (hasFocus) {
			if (cursor<0)
				cursor=0;
			this.cursor=cursor;
			LayoutParams params=getParam(cursor);
			if (params.right -mScroller.getFinalX()+layoutX > layoutWidth -freePlace) {
				// Scrolls so the item's right edge lands freePlace short of the layout's right
				// edge.
				int x=params.right -layoutWidth+freePlace+layoutX;
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), x, mScroller.getCurrY(), duration);
			}else if(params.left -mScroller.getFinalX()+layoutX < freePlace){
				int x=params.left;
				// An item at left 0 scrolls back to exactly 0 instead of leaving freePlace before
				// it.
				if (params.left!=0) {
					x=params.left - freePlace+layoutX;
				}
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), x, mScroller.getCurrY(), duration);
			}
		}
		if (onItemFocusChangedListener != null)
			onItemFocusChangedListener.onItemFocusChangedListener(hasFocus, cursor, mWaterFallBin.keepQueue.get(cursor),this);
	}
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Clamps the cursor to the last item, then focuses its kept view, falling back to the
		// group itself when that position has no view.
		if (cursor>=getCount())
			cursor=getCount()-1;
		View child=getChildAtReal(cursor);
		return child!=null?child.requestFocus():super.requestFocus(direction, previouslyFocusedRect);
	}
	/**
	 * Scroller final X at the last window refresh; arrow keys refresh again only once the scroll
	 * target has moved more than freePlace from it.
	 */
	private int scrollX;
	/**
	 * Key handling for the single-screen, row-major layout: left and right stay within a row, and
	 * up and down move by visible_columns.
	 */
	public boolean dispatchKeyEvent1(KeyEvent event) {
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT) {
				// At the first column of a row the key is consumed without moving.
				if ((cursor%visible_columns)==0) {
					return true;
				}
					if (cursor-1>=0) {
						onFocusChange(cursor, false);
						onFocusChange(cursor-1, true);
					}else if (onFocusChangedFromBoundaryListener != null) {
						onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(1);
						return true;
					}
				if (Math.abs(scrollX-mScroller.getFinalX())>freePlace) {
					scrollX=mScroller.getFinalX();
					notifyDataSetChanged(false);
				}
				return requestFocus();
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (adapter!=null) {
					// At the last column of a row the key is consumed without moving.
					if ((cursor%visible_columns)==(visible_columns-1)) {
						return true;
					}
					if (cursor+1<adapter.getCount()) {
						onFocusChange(cursor, false);
						onFocusChange(cursor+1, true);
					}else if((cursor%visible_columns)<(visible_columns-1)){
						onFocusChange(cursor, false);
						onFocusChange(adapter.getCount()-1, true);
					}
				}
				if (Math.abs(scrollX-mScroller.getFinalX())>freePlace) {
					scrollX=mScroller.getFinalX();
					notifyDataSetChanged(false);
				}
				return requestFocus();
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP) {
				LayoutParams params = getParam(cursor);
				// Top 0 means the first row, so the key is consumed.
				if (params.top!=0) {
					onFocusChange(cursor, false);
					onFocusChange(cursor-visible_columns, true);
				}else
					return true;
				return requestFocus();
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN) {
				LayoutParams params = getParam(cursor);
				// An item whose bottom reaches 480 dp consumes the key.
				if (params.bottom>=ResolutionUtil.dip2px(getContext(), 480)) {
					return true;
				}
				if (adapter!=null) {
					if (cursor+visible_columns<adapter.getCount()) {
						onFocusChange(cursor, false);
						onFocusChange(cursor+visible_columns, true);
						return requestFocus();
					}else if (cursor<adapter.getCount()-1) {
						onFocusChange(cursor, false);
						onFocusChange(adapter.getCount()-1, true);
						return requestFocus();
					}
				}
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER) {
					// Both center and enter click the view kept for the cursor.
					onClick(getChildAtReal(cursor));
					return true;
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
				onClick(getChildAtReal(cursor));
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Up to one screen of items uses the row-major handler; larger sets use the column-major
		// rules below, where each run of visible_rows indices forms one column.
		if (adapter.getCount()<=item_count) 
			return dispatchKeyEvent1(event);
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT) {
				// In the first column there is nothing to the left, so the boundary listener gets
				// 1.
				if (cursor-visible_rows>=0) {
					onFocusChange(cursor, false);
					onFocusChange(cursor-visible_rows, true);
				}else if (onFocusChangedFromBoundaryListener != null) {
					onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(1);
					return true;
				}
				if (Math.abs(scrollX-mScroller.getFinalX())>freePlace) {
					scrollX=mScroller.getFinalX();
					notifyDataSetChanged(false);
				}
				return requestFocus();
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (adapter!=null) {
					if (cursor+visible_rows<adapter.getCount()) {
						onFocusChange(cursor, false);
						onFocusChange(cursor+visible_rows, true);
					}else{
						// No item sits one column right in this row. When sealoff is false and a
						// later item exists, focus jumps to the last item only if it starts where
						// this cell ends, that is, in the next column; otherwise the boundary
						// listener gets 2.
						LayoutParams params = getParam(cursor);
						if (!params.sealoff&&cursor+1<adapter.getCount()) {
							LayoutParams nextParams = getParam(adapter.getCount()-1);
							if (nextParams.left==params.right) {
								onFocusChange(cursor, false);
								onFocusChange(adapter.getCount()-1, true);
							} else if (onFocusChangedFromBoundaryListener != null) {
								onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(2);
								return true;
							}
						}else if (onFocusChangedFromBoundaryListener != null) {
							onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(2);
							return true;
						}
					}
				}
				if (Math.abs(scrollX-mScroller.getFinalX())>freePlace) {
					scrollX=mScroller.getFinalX();
					notifyDataSetChanged(false);
				}
				return requestFocus();
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP) {
				LayoutParams params = getParam(cursor);
				if (params.top!=0) {
					onFocusChange(cursor, false);
					// In column-major order the cell above is the previous index.
					onFocusChange(cursor-1, true);
				}else{
					return true;
				}
				return requestFocus();
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN) {
				getParam(cursor);
				// The bottom row of a column consumes the key.
				if (((cursor%visible_rows))==(visible_rows-1)) {
					return true;
				}
				if (adapter!=null) {
					if (cursor+1<adapter.getCount()) {
						onFocusChange(cursor, false);
						onFocusChange(cursor+1, true);
						return requestFocus();
					}else {
						// With no next item, focus goes to the index just before this column's
						// first cell, the bottom of the previous column; visible_rows 2 and cursor
						// 6 give 5.
						int i = cursor-(cursor%visible_rows)-1;
						if (i>=0) {
							onFocusChange(cursor, false);
							onFocusChange(i, true);
							return requestFocus();
						}
					}
				}
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER) {
				onClick(getChildAtReal(cursor));
				return true;
			}else if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
				onClick(getChildAtReal(cursor));
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * Owns the views of the visible window: keepQueue maps a position to its view, and freeQueue
	 * holds views that stay children of the group while waiting for reuse.
	 */
	class WaterFallBin{
		private final HashMap<Integer, View> keepQueue = new HashMap<Integer, View>();
		private final  ArrayList<View> freeQueue=new ArrayList<View>();
		private int columns;
		private int rows;
		private int count;
		WaterFallBin(int columns,int rows){
			this.columns=columns;
			this.rows=rows;
			this.count=columns*rows;
		}
		
		
		 /**
		  * For a position without a view whose params are on screen, hands the first free view to
		  * the adapter as convertView. If the adapter returns a different view, the unused one is
		  * removed from the group and the new one is added with this group's click listeners.
		  */
		 void hasViewInScreen(int position,LayoutParams params,boolean forceUpdate){
			if (!keepQueue.containsKey(position)){
			if (!isFree(params)) {
				View convertView = freeQueue.size()>0?freeQueue.remove(0):null;
				View adapterView=adapter.getView(position, convertView, ScrollGridView.this);
				if (adapterView!=convertView) {
					if (convertView!=null) {
						ScrollGridView.super.removeView(convertView);
					}
					adapterView.setFocusable(true);
					adapterView.setClickable(true);
					adapterView.setOnClickListener(ScrollGridView.this);
					adapterView.setOnLongClickListener(ScrollGridView.this);
					ScrollGridView.super.addView(adapterView);
					Logger.i(TAG, "创建了新的View"+position);
				}
				adapterView.setId(position);
				adapterView.setVisibility(View.VISIBLE);
				adapterView.setLayoutParams(params);
				keepQueue.put(position, adapterView);
				layout(adapterView);
			}
		}
			
			// forceUpdate rebinds the kept view through getView; the returned view is not used.
			if (forceUpdate) {
				adapter.getView(position, keepQueue.get(position), ScrollGridView.this);
			}
			
			
			
			// Records whether a cell exists one column to the right (a step of visible_rows); the
			// column-major right-key handler reads sealoff to detect this.
			if (position+ScrollGridView.this.visible_rows>=ScrollGridView.this.adapter.getCount()) {
				params.rightId=0;
				params.sealoff=false;
				params.magnetHeight=0;
			}else {
				params.sealoff=true;
				params.rightId=params.thisId+ScrollGridView.this.visible_rows;
			}
			
		}
		 
		 /**
		  * Tests against the scroll target: width 200, layout 1280 and final X 0 free cells whose
		  * right edge is below -400 or whose left edge is past 1480.
		  */
		 public boolean isFree(LayoutParams params){
			return  params.right-mScroller.getFinalX()<-params.width*2||
			params.left-mScroller.getFinalX()>getLayoutWidth()+params.width;
		}
		 
		
		void gcViews(){
			 // Keys are collected first and removed in a second pass, since removing from
			 // keepQueue while iterating its keySet would throw.
			 ArrayList<Integer> freeKeys=new ArrayList<Integer>();
			 for (Integer position : keepQueue.keySet()) {
				 LayoutParams lp=(LayoutParams) keepQueue.get(position).getLayoutParams();
				 boolean isFree = isFree(lp);
				 if (isFree) {
					 freeKeys.add(position);
				}
			}
			Logger.i(TAG, "gcViews:"+freeKeys);
			for (Integer position : freeKeys) {
				View remove = keepQueue.remove(position);
				// Keeps the same view from being queued twice.
				if (!freeQueue.contains(remove)) {
					freeQueue.add(remove);
				}
			}
		}
		
		 void listener(int position,Scroller scroller,boolean forceUpdate){
			// Positions past the end lose their view: it is hidden and queued for reuse while
			// scrolling, or removed outright when everything fits one screen.
			if (position<ScrollGridView.this.adapter.getCount()) {
					LayoutParams params=ScrollGridView.this.getParam(position);
					hasViewInScreen(position,params,forceUpdate);
				
			}else{
				View keepView = keepQueue.remove(position);
				if (keepView!=null) {
					if (ScrollGridView.this.adapter.getCount()>item_count) {
						keepView.setVisibility(View.GONE);
						if (!freeQueue.contains(keepView)) {
							freeQueue.add(keepView);
						}
					}else {
						ScrollGridView.super.removeView(keepView);
					}
				}
			}
		}
		
	}
	
	@Override
	public View getChildAtReal(int index) {
		// Only kept views are returned, so a position outside the window gives null.
		return mWaterFallBin!=null?mWaterFallBin.keepQueue.get(index):null;
	}
	/**
	 * Covers item_count positions from position: those past the end lose their view, and the rest
	 * are rebound in place.
	 */
	public void removeKeepPosition(int position){
		for (int i=position;i<position+item_count;i++) {
			if (i>=adapter.getCount()) {
				View keepView = mWaterFallBin.keepQueue.remove(i);
				if (keepView!=null) {
					keepView.setVisibility(GONE);
					super.removeView(keepView);
				}
			}else {
				adapter.getView(i, mWaterFallBin.keepQueue.get(i), this);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only kept views are laid out; the bounds passed in are not used here.
		if (mWaterFallBin!=null) {
			Logger.i(TAG, "onLayout ...");
			for (Integer key : mWaterFallBin.keepQueue.keySet()) {
				layout(mWaterFallBin.keepQueue.get(key));
			}
		}
	}
	
	/**
	 * Takes effect only when called before setAdapter; zero lets setAdapter compute the value.
	 */
	public void setVisible_columns(int visible_columns) {
		this.visible_columns = visible_columns;
	}
	
	public void setVisible_rows(int visible_rows) {
		this.visible_rows = visible_rows;
	}

}
