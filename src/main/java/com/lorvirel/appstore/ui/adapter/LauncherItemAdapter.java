/*
 * Builds each launcher tile from convertView with one of seven builder widgets, chosen by the
 * MenuData type 0 to 6. When the placeholder's layoutP.b equals 480 dp in pixels, an extra
 * ImageView is added to the parent. It is anchored to the placeholder's id and registered in the
 * placeholder's ItemLayout targets. getFontHeight is a separate line-height helper.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.widget.LauncherAppImplantChild_N;
import com.lorvirel.appstore.ui.widget.LauncherClassifyImplantChild_N;
import com.lorvirel.appstore.ui.widget.LauncherCookingImplantChild_N;
import com.lorvirel.appstore.ui.widget.LauncherNewsImplantChild_N;
import com.lorvirel.appstore.ui.widget.LauncherSearchImplantChild_N;
import com.lorvirel.appstore.ui.widget.LauncherSpecialImplantChild_N;
import com.lorvirel.appstore.ui.widget.LauncherTicketImplantChild_N;
import com.lorvirel.appstore.utils.FocusUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

public class LauncherItemAdapter extends CommonAdapter<MenuData> {

	public LauncherItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView must be non-null and carry FloatLayout.LayoutParams, since both are used
		// without checks.
		convertView.setBackgroundDrawable(null);
		convertView.setVisibility(View.INVISIBLE);
		View temp = null;
		MenuData menuData = getItem(position);
		if (menuData != null) {
			
			
			// Each case creates a new builder on every call. Any other type, or a null item,
			// leaves temp null, so the method returns null.
			switch (menuData.getType()) {
			case 0:
				temp = new LauncherAppImplantChild_N(context).getView(menuData, convertView);
				break;
			case 1:
				temp = new LauncherClassifyImplantChild_N(
						context).getView(menuData, convertView);
				break;
			case 2:
				temp = new LauncherSpecialImplantChild_N(context).getView(menuData, convertView);
				break;
			case 3:
				temp = new LauncherCookingImplantChild_N(
						context).getView(menuData, convertView);
				break;
			case 4:
				temp = new LauncherNewsImplantChild_N(context).getView(menuData, convertView);
				break;
			case 5:
				temp = new LauncherTicketImplantChild_N(context).getView(menuData, convertView);
				break;
			case 6:
				temp = new LauncherSearchImplantChild_N(context).getView(menuData, convertView);
				break;

			default:
				break;
			}
		}
		FloatLayout.LayoutParams layoutP = (FloatLayout.LayoutParams) convertView.getLayoutParams();
		// Tall items get a reflection view placed below them
		if (layoutP.b == ResolutionUtil.dip2px(context, 480f)) {
			// Whenever onFocusChange is called, the view is scaled on focus and shrunk on blur
			// through FocusUtil.
			ImageView imageView = new ImageView(context) {
				public void onFocusChange(boolean isFocus) {
					if (isFocus) {
						FocusUtil.scaleViewReflect(this, 220);
					} else {
						FocusUtil.shrinkViewReflect(this, 220);
					}
				}
			};
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			// The params start as a copy of the tile's params, are anchored to convertView by its
			// id, and are pulled up by bottomGap through a negative top margin.
			FloatLayout.LayoutParams params = new FloatLayout.LayoutParams(layoutP);
			params.addRule(3,
					convertView.getId());
			params.addRule(5,
					convertView.getId());
			params.addRule(7,
					convertView.getId());
			params.setMargins(0, -layoutP.bottomGap, 0, 0);
			params.reset(layoutP.l, layoutP.b);
			imageView.setLayoutParams(params);
			// The view is added to parent even when temp is null. convertView must be a
			// FloatLayout.ItemLayout for the targets cast.
			parent.addView(imageView);
			((FloatLayout.ItemLayout) convertView).targets.add(imageView);
		}
		return temp;
	}

	public int getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Line height from the font metrics, rounded up and scaled by 1.5. Example: top -20.3 and
		// bottom 5.1 span 25.4, ceil gives 26, and 26 times 1.5 gives 39.
		return (int) (Math.ceil(fm.bottom - fm.top) * 1.5);
	}

}
