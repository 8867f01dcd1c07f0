/*
 * A settings tile for themes that opens ThemeActivity and can mirror its own rendered appearance
 * into a separate reflection view. The constructor inflates the layout and finds the title and
 * icon, and attach fills them. Once setReflectView has supplied a target, the next layout pass
 * captures this view's drawing cache and draws a cut reflection of it into that target, exactly
 * once.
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
import com.lorvirel.appstore.ui.ThemeActivity;
import com.lorvirel.appstore.utils.ImageReflect;

/**
 * 主题
 * 
 *
 */
public class ThemeImplantChild extends RelativeLayout implements ImplantChild {

	private TextView title;
	private ImageView icon;
	public ThemeImplantChild(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.implant_child_layout003, this, true);
		title = (TextView) findViewById(R.id.title);
		icon = (ImageView) findViewById(R.id.icon);
	}

	@Override
	public void attach() {
		title.setText(R.string.setting_theme);
		icon.setImageResource(R.drawable.settings_icon_theme);
	}

	@Override
	public void detach() {
	}

	@Override
	public Intent getIntent() {
		return new Intent(getContext(), ThemeActivity.class);
	}
	/**
	 * Set after the first capture, so later layouts never rebuild the reflection, even when the
	 * content has changed.
	 */
	boolean builded;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The capture shows whatever the title and icon display at this layout. If setReflectView
		// comes after the first layout, the capture waits until a later layout.
		if (!builded && reflectView!=null) {
			buildDrawingCache();
			final Bitmap bitmap = getDrawingCache();
			Bitmap rb = ImageReflect.createCutReflectedImage(getContext(), bitmap, 0);
			reflectView.setImageBitmap(rb);
			builded = true;
		}
	}
	ImageView reflectView;
	public void setReflectView(ImageView reflectView) {
		this.reflectView = reflectView;
	}
}
