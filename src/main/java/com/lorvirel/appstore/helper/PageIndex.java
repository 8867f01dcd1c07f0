/*
 * Draws a row of page-indicator images, one per page, with the current page shown in a focused
 * image. bindScrollViewGroup stores the page count and the 1-based current page and rebuilds the
 * row, clearing the previous children first.
 */
package com.lorvirel.appstore.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirel.appstore.R;

public class PageIndex extends LinearLayout {

	private Context context;
	private final String TAG = "Pagechange";

	public int currentpage;

	public int Totalpage;

	private LayoutInflater appInf = null;

	public PageIndex(Context context) {
		super(context);
		init(context);
	}

	public PageIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * page is 1-based: with totalpage 3 and page 2 the second of three images is focused; a page
	 * of 0 or above totalpage leaves every image unfocused.
	 */
	public void bindScrollViewGroup(int totalpage, int page) {
		this.Totalpage = totalpage;
		currentpage = page;
		generatePageControl();
	}

	private void init(Context context) {
		this.context = context;
	}

	private void generatePageControl() {

		// 为每个页面生成一个实例
		removeAllViews();
		// Fetched on the first rebuild and reused afterwards.
		if (appInf == null)
			appInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取系统服务布局解释器
		
		// Zero or negative totals leave the row empty, since the old views were already removed.
		if (Totalpage < 1)
			return;
		for (int i = 0; i < Totalpage; i++) {
			// Inflated with no parent, so the item's layout_ attributes from XML are not applied
			// before addView.
			View mView = appInf.inflate(R.layout.imageview_item_layout, null, false);
			ImageView imageView = (ImageView) mView.findViewById(R.id.image);

			if ((i + 1) == currentpage) {
				imageView.setImageResource(R.drawable.page_focuse_true);
				if(Totalpage == 1){
				}
			} else {
				imageView.setImageResource(R.drawable.page_focuse_false);
			}
			this.addView(mView);
		}
	}

}
