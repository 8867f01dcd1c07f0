/*
 * LinearLayout that inflates the banner item layout (text plus image) into itself. Its text is
 * shown only while the item is selected, so unselected items show just their image. Both
 * constructors run the same inflation.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;

public class HomeBnanerListItemLayout extends LinearLayout {

	private Context mContext;
	private ImageView imageView;
	private TextView mTextView;
	
	public HomeBnanerListItemLayout(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public HomeBnanerListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Passing this with attach=true adds the inflated children to this layout, so v is this
		// layout and the lookups search its new children.
		View v = inflater.inflate(R.layout.home_banner_grid_view_item, this, true);
		mTextView = (TextView) v.findViewById(R.id.homebannertext);
		imageView = (ImageView) v.findViewById(R.id.homebannerimage);
	}
	
	/*
	 * Shows the item's text and its background only while selected.
	 * @see android.view.ViewGroup#dispatchSetSelected(boolean)
	 */
	@Override
	public void dispatchSetSelected(boolean selected) {
		// Marks this layout selected too, not only its children, so its own selector-based
		// drawables follow the selection.
		setSelected(selected);
		if (selected) {
			mTextView.setBackgroundResource(R.drawable.special_item_bg);
			mTextView.setVisibility(View.VISIBLE);
		} else {
			// Resource 0 removes the background; INVISIBLE keeps the text's space in the layout,
			// so selecting an item does not shift it.
			mTextView.setBackgroundResource(0);
			mTextView.setVisibility(View.INVISIBLE);
		}
		super.dispatchSetSelected(selected);
	}
}
