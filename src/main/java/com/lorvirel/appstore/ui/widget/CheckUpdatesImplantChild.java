/*
 * A settings tile that inflates the shared item layout, fills in a check-updates label and icon on
 * attach, and returns an intent for the self-upgrade screen. Once the tile has been laid out and a
 * reflect view has been supplied, onLayout snapshots the tile and draws a cut reflection of it
 * into that view. setReflectView must be called before a layout pass for any reflection to appear.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.AppStoreSelfUpgrade;
import com.lorvirel.appstore.utils.ImageReflect;

public class CheckUpdatesImplantChild extends RelativeLayout implements ImplantChild {

	public CheckUpdatesImplantChild(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(
			R.layout.implant_child_layout003, this, true);

		title = (TextView)findViewById(R.id.title);
		icon = (ImageView)findViewById(R.id.icon);
	}

	@Override
	public void attach() {
		
		title.setText(R.string.setting_check_updates);
		icon.setImageResource(R.drawable.settings_icon_update);

	}

	@Override
	public void detach() {

	}

	@Override
	public Intent getIntent() {
		return new Intent(getContext(), AppStoreSelfUpgrade.class);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// The builded flag limits the reflection to the first layout that has a reflect view, so
		// title or icon changes after that capture never reach the reflection.
		if(builded == false && reflectView != null) {
			// buildDrawingCache renders the current view tree into the bitmap that getDrawingCache
			// then returns.
			buildDrawingCache();
			Bitmap bitmap = getDrawingCache();
			Bitmap reflectBitmap = ImageReflect.createCutReflectedImage(getContext(), bitmap, 0);
			reflectView.setImageBitmap(reflectBitmap);
			builded = true;
		}
	}

	public void setReflectView(ImageView reflectView) {
		this.reflectView = reflectView;
	}
	
	private TextView title;
	private ImageView icon;
	/**
	 * Reflection target, left null until setReflectView is called.
	 */
	ImageView reflectView;
	/**
	 * Stays false until a reflection has been drawn.
	 */
	boolean builded;
}
