/*
 * Shows a rating as a row of five star image views; setLevle turns a level into lit, unlit or
 * hidden stars.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirel.appstore.R;

public class StarView extends LinearLayout {
	
	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Five children are created once, so setLevle's clamp caps a level at 5.
		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(params);
			addView(imageView);
		}
	}
	
	/** isdeatil 表示是否在详解界面 如果true 五个星星都显示出来 否则只显示有值的 **/
	public void setLevle(int levle, boolean isdeatil) {
		try {
			int count = getChildCount();
			if (levle>count) {
				levle=count;
			}
			// For example, level 3 lights stars 0 to 2, and stars 3 and 4 show off in detail mode
			// or are hidden otherwise; a level of 0 or less lights none.
			for (int i = 0; i < count; i++) {
				if (isdeatil) {
					getChildAt(i).setVisibility(View.VISIBLE);
					if (i < levle) {
						getChildAt(i).setBackgroundResource(R.drawable.star_on);
					}else {
						getChildAt(i).setBackgroundResource(R.drawable.star_off);
					}
				}else if (i < levle) {
					getChildAt(i).setVisibility(View.VISIBLE);
					getChildAt(i).setBackgroundResource(R.drawable.star_on_small);
				}else{
					getChildAt(i).setVisibility(View.GONE);
				}
				   
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
