/*
 * A ranked tile showing up to five apps from one AppClass, each with a number badge, plus a "more"
 * row. Focus and D-pad movement are handled by hand. Key events update selection and call
 * onFocusChange directly, which moves a shared focus frame through mFocusScrollerAnimatorUtil.
 * Left and right keys hand focus to a sibling TopImplantChild in the TopDiaplay parent and copy
 * the row index to it. Clicks open AppDetailActivity for rows 0 to 4, or AppListActivity for
 * "more". setFocusScrollerAnimatorUtil must be called before any focus change, and setAppClass
 * must be called before any click.
 */
package com.lorvirel.appstore.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.AppClass;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.AppListActivity;
import com.lorvirel.appstore.ui.view.MagnetLayout;
import com.lorvirel.appstore.ui.view.impl.TopDiaplay;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopImplantChild extends FrameLayout implements ImplantChild, View.OnClickListener, View.OnFocusChangeListener{
	private ScrollerAnimatorUtil mFocusScrollerAnimatorUtil;
	private ScrollerAnimatorUtil mFocusShadowAnimatorUtil;
	/**
	 * Focused row index: 0 to 4 are the app rows and 5 is "more". It is kept between focus visits
	 * and copied to neighbouring tiles.
	 */
	private int selection = 0;

	private List<App> dataList = new ArrayList<App>();
	private List<View> refList = new ArrayList<View>();
	private View item01, item02, item03, item04, item05, more;
	
	/**
	 * Maps row index 0 to 4 to its number badge drawable. There is no entry for "more".
	 */
	private static HashMap<Integer, Integer> keyMapping = new HashMap<Integer, Integer>();
	private AppClass appClass;
	protected DisplayImageOptions options;
	static{
		keyMapping.put(0, R.drawable.number_1);
		keyMapping.put(1, R.drawable.number_2);
		keyMapping.put(2, R.drawable.number_3);
		keyMapping.put(3, R.drawable.number_4);
		keyMapping.put(4, R.drawable.number_5);
	}
	
	public TopImplantChild(Context context) {
		super(context);
		LayoutInflater.from(getContext())
				.inflate(R.layout.top_item_layout, this, true);
		item01 = findViewById(R.id.item01);
		item02 = findViewById(R.id.item02);
		item03 = findViewById(R.id.item03);
		item04 = findViewById(R.id.item04);
		item05 = findViewById(R.id.item05);
		more = findViewById(R.id.more);
		
		// Each tag is the row index. onClick, onFocusChange and adapterView read it back with
		// Integer.parseInt on its string form.
		item01.setTag(0);
		item02.setTag(1);
		item03.setTag(2);
		item04.setTag(3);
		item05.setTag(4);
		more.setTag(5);
		
		item01.setOnFocusChangeListener(this);
		item02.setOnFocusChangeListener(this);
		item03.setOnFocusChangeListener(this);
		item04.setOnFocusChangeListener(this);
		item05.setOnFocusChangeListener(this);
		more.setOnFocusChangeListener(this);
		
		item01.setOnClickListener(this);
		item02.setOnClickListener(this);
		item03.setOnClickListener(this);
		item04.setOnClickListener(this);
		item05.setOnClickListener(this);
		more.setOnClickListener(this);
		
		// The corner radius is 10 raw pixels here; new Float(10).intValue() gives 10, with no dp
		// conversion.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_mainitem_bg_color_03)
				.showImageForEmptyUri(R.drawable.app_mainitem_bg_color_03)
				.showImageOnFail(R.drawable.app_mainitem_bg_color_03)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(
						new RoundedBitmapDisplayer(new Float(10).intValue())).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void attach() {

	}

	@Override
	public void detach() {

	}

	/**
	 * Returns null because this tile starts its activities itself in onClick rather than through
	 * an Intent.
	 */
	@Override
	public Intent getIntent() {
		return null;
	}

	public void setFocusShadowAnimatorUtil(
			ScrollerAnimatorUtil focusShadowAnimatorUtil) {
		this.mFocusShadowAnimatorUtil = focusShadowAnimatorUtil;
	}

	public void setFocusScrollerAnimatorUtil(
			ScrollerAnimatorUtil focusScrollerAnimatorUtil) {
		this.mFocusScrollerAnimatorUtil = focusScrollerAnimatorUtil;
	}

	/**
	 * This tile's position among its TopDiaplay siblings. DPAD_LEFT moves only when it is above 0,
	 * and DPAD_RIGHT only when it is below 4.
	 */
	private int parentId;

	public void setParentId(int index) {
		this.parentId = index;
	}

	/**
	 * Not bounds-checked. A value outside 0 to 5 makes requestFocus fall back to the FrameLayout
	 * default.
	 */
	public void setSelection(int selection) {

		this.selection = selection;

	}

	public int getSelection() {
		return selection;
	}

	/**
	 * dataList is appended to, not replaced, so a second call adds the new apps after the old ones
	 * while the rows still show the first five. With fewer than five apps, "more" is hidden. For
	 * example, 3 apps leave rows 0 to 2 visible and rows 3, 4 and "more" gone.
	 */
	public void setAppClass(AppClass appClass) {
		this.appClass = appClass;
		dataList.addAll(appClass.getApp());
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(appClass.getTitle());
		adapterView(item01);
		adapterView(item02);
		adapterView(item03);
		adapterView(item04);
		adapterView(item05);
		if(dataList.size() < 5){
			this.more.setVisibility(View.GONE);
		}
		TextView txt = (TextView) more.findViewById(R.id.title);
		txt.setText(getContext().getString(R.string.more) + appClass.getTitle());
		
		// The class icon goes into item01's own item01_icon view, separate from the row icon that
		// adapterView sets.
		if(appClass.getIcon() != null){
			ImageLoader.getInstance().displayImage(appClass.getIcon(),(ImageView) item01.findViewById(R.id.item01_icon),options);
		}
	}

	/**
	 * Incoming focus goes to the row matching selection. onFocusChange is called explicitly so the
	 * frame moves. A row set to GONE cannot take focus, in which case the call returns false.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		if (item01 != null) {
			switch (selection) {
			case 0:
				onFocusChange(item01, true);
				return item01.requestFocus();
			case 1:
				onFocusChange(item02, true);
				return item02.requestFocus();
			case 2:
				onFocusChange(item03, true);
				return item03.requestFocus();
			case 3:
				onFocusChange(item04, true);
				return item04.requestFocus();
			case 4:
				onFocusChange(item05, true);
				return item05.requestFocus();
			case 5:
				onFocusChange(more, true);
				return more.requestFocus();
			default:
				break;
			}
		}
		return super.requestFocus(direction, previouslyFocusedRect);
	}

	public List<View> getRefList() {
		return refList;
	}
	@Override
	public void onClick(View v) {
		// Rows 0 to 4 index straight into dataList. Tag 5 is "more", which checks the network and
		// then opens the class list with classid as a string and type 1.
		int index = Integer.parseInt("" + v.getTag());
		if(index < 5){
			App app = dataList.get(index);
			Intent intent = new Intent(getContext(), AppDetailActivity.class);
			intent.putExtra("appid", app.getAppid());
			intent.putExtra("packagename", app.getApkpkgname());
			getContext().startActivity(intent);
		}else{
			if(!AppUtil.isNetworkAvailable(getContext())){
				MsgUtil.getInstance().showToast(getContext().getString(R.string.app_store_network_fail), 5 * 1000L, Toast.LENGTH_LONG);
			}else{
				Intent intent = new Intent(getContext(), AppListActivity.class);
				intent.putExtra("classid", appClass.getClassid()+"");
				intent.putExtra("classname", appClass.getTitle());
				intent.putExtra("type", 1);
				getContext().startActivity(intent);
			}
		}
	}

	/**
	 * On focus gain, this records the row, cancels any running frame animation, shows the frame
	 * and computes its rectangle. Left is the grandparent's MagnetLayout left plus 26.5 dp plus
	 * the row's left. Top is 100 dp, minus 33 dp for row 0 or 32.5 dp otherwise, plus the row's
	 * top. The first placement jumps; later ones animate over 220. On focus loss the frame is only
	 * hidden.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int index = Integer.parseInt("" + v.getTag());
		if(mShadowAnimator != null){
			mShadowAnimator.cancel();
			mShadowAnimator = null;
		}
		if (hasFocus) {
			selectedView = v;
			selection = index;
			mFocusScrollerAnimatorUtil.cancel();
			mFocusScrollerAnimatorUtil.getTarget().getTarget().setVisibility(View.VISIBLE);
			// The row's grandparent must carry MagnetLayout.LayoutParams, or this cast throws.
			MagnetLayout.LayoutParams lp = (MagnetLayout.LayoutParams) ((ViewGroup) v
					.getParent().getParent()).getLayoutParams();
			int l = lp.left + ResolutionUtil.dip2px(getContext(), 26.5f)
					+ v.getLeft();
			int t = ResolutionUtil.dip2px(getContext(), 100f)
					+ ResolutionUtil.dip2px(getContext(),
							selection == 0 ? -33 : -32.5f) + v.getTop();
			int w = v.getWidth();
			int h = v.getHeight();
			// Grows the frame by about 0.5% on each side, truncated. A width of 400 gives (int)
			// 1.999998 = 1, so left shifts by 1 and width becomes 402. A height of 200 gives (int)
			// 0.999999 = 0, so there is no vertical growth.
			int mL = (int) (w * 0.004999995f);
			l -= mL;
			int mT = (int) (h * 0.004999995f);
			t -= mT;
			w = w + mL * 2;
			h = h + mT * 2;
			// focused is false only before the first placement, or after setFocused(false). In
			// that case the frame is laid out at the target first, so the animation starts from
			// there.
			if (!focused) {
				mFocusScrollerAnimatorUtil.layout(l, t, w, h);
				focused = true;
			}
			mFocusScrollerAnimatorUtil.animation(l, t, w,
					h, 220);
		} else {
			mFocusScrollerAnimatorUtil.getTarget().getTarget().setVisibility(View.INVISIBLE);
		}
	}

	void adapterView(View view) {
		// Fills one row from the dataList entry at its tag index: the badge from keyMapping, the
		// icon through ImageLoader and the app title.
		ImageView num = (ImageView) view.findViewById(R.id.num);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView title = (TextView) view.findViewById(R.id.title);
		int index = Integer.parseInt("" + view.getTag());
		// Rows with no matching app are hidden. Left and right navigation still steps onto them by
		// selection.
		if(dataList.size() > index){
			view.setVisibility(View.VISIBLE);
			App app = dataList.get(index);
			num.setImageResource(keyMapping.get(index));
			ImageLoader.getInstance().displayImage(app.getIcon(), icon, options);
			if(index < 5){
				title.setText(app.getTitle());
			}else{
				title.setText(getContext().getString(R.string.more));
			}
		}else{
			view.setVisibility(View.GONE);
		}
	}

	private boolean focused = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is handled here. Every other action, and any key not consumed below,
		// goes to the FrameLayout default.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				// At row 0, UP is not consumed, so the default dispatch can move focus out of the
				// tile.
				if (selection > 0) {
					switch (selection) {
					case 1:
						onFocusChange(item02, false);
						onFocusChange(item01, true);
						return item01.requestFocus();
					case 2:
						onFocusChange(item03, false);
						onFocusChange(item02, true);
						return item02.requestFocus();
					case 3:
						onFocusChange(item04, false);
						onFocusChange(item03, true);
						return item03.requestFocus();
					case 4:
						onFocusChange(item05, false);
						onFocusChange(item04, true);
						return item04.requestFocus();
					case 5:
						onFocusChange(more, false);
						onFocusChange(item05, true);
						return item05.requestFocus();
					}
					return true;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Stops DOWN at the last app. For example, with 3 apps and selection 2, 2 < 4 and
				// 3 >= 3, so the key is consumed without moving. With 5 apps, row 4 moves on to
				// "more".
				if (selection < 4 && selection + 1 >= dataList.size()) {
					return true;
				}
				switch (selection) {
				case 0:
					boolean b = item02.requestFocus();
					onFocusChange(item01, false);
					onFocusChange(item02, true);
					return b;
				case 1:
					onFocusChange(item02, false);
					onFocusChange(item03, true);
					return item03.requestFocus();
				case 2:
					onFocusChange(item03, false);
					onFocusChange(item04, true);
					return item04.requestFocus();
				case 3:
					onFocusChange(item04, false);
					onFocusChange(item05, true);
					return item05.requestFocus();
				case 4:
					onFocusChange(item05, false);
					onFocusChange(more, true);
					return more.requestFocus();
				default:
					// DOWN on "more" is consumed so that focus stays inside the tile.
					if(selection == 5){
						return true;
					}
				}

			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (parentId > 0) {
					// The sibling one position to the left takes this tile's row index. This
					// tile's frame state is cleared first. If the sibling has fewer apps, that row
					// may be GONE and requestFocus returns false.
					TopImplantChild view = (TopImplantChild) ((TopDiaplay) this
							.getParent()).getChildAtReal(parentId - 1);
					view.selection = selection;
					if (selectedView != null) {
						onFocusChange(selectedView, false);
					}
					return view.requestFocus();
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (parentId < 4) {
					TopImplantChild view = (TopImplantChild) ((TopDiaplay) this
							.getParent()).getChildAtReal(parentId + 1);
					view.selection = selection;
					if (selectedView != null) {
						onFocusChange(selectedView, false);
					}
					return view.requestFocus();
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
					|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// CENTER and ENTER click the last focused row, and are consumed even when no row
				// has been focused yet.
				if (selectedView != null) {
					onClick(selectedView);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private View selectedView;
	private ObjectAnimator mShadowAnimator;

	/**
	 * Passing false makes the next focus gain place the frame directly before animating it,
	 * instead of only animating from its current position.
	 */
	public void setFocused(boolean f) {
		this.focused = f;
	}
}
