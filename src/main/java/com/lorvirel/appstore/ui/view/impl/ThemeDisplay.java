/*
 * Shows a grid of six built-in theme backgrounds and lets the user pick one. attach rebuilds the
 * theme list, marks the entry whose name equals ThemeInfo.CurrentThemeNAME, sizes the grid, adds
 * one cell per theme and binds a ThemeAdapter. A click shows the item's bc_flag mark, sets the
 * theme as current and, when its name differs from the stored one, saves it and broadcasts the
 * change.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.theme.ThemeInfo;
import com.lorvirel.appstore.ui.adapter.ThemeAdapter;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeDisplay extends BaseListView{
	
	static final String TAG = ThemeDisplay.class.getSimpleName();
	private List<ThemeInfo> list = null;
	private ThemeAdapter adapter;
	private Context mContext = null;
	public ThemeDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	@Override
	protected void onItemClicked(View view, int position) {
		//排查时，发现有label时直接看第一个target中image是否有点击标记（bc_flag）就查询
		//有的话，把其他的点击效果都去除
		FloatLayout.ItemLayout layout = (FloatLayout.ItemLayout)view;
		// The mark is taken from the clicked item's first target.
		ImageView bcimg = (ImageView) layout.targets.get(0).findViewById(R.id.bc_flag);
		// refreshItem is called for every entry whose selected value is 1; no entry's selected
		// value is reset here.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getSelected()==1){
				adapter.refreshItem(i);
			}
		}
		// isShown is also false when an ancestor is hidden; when the mark is already visible, the
		// click changes nothing else.
		if(!bcimg.isShown()){
			bcimg.setVisibility(View.VISIBLE);
			if(list!=null){
				list.get(position).setSelected(1);
				ThemeInfo.CurrentThemeNAME=list.get(position).getName();
				sendChangeBackgroundBroadcast(mContext,ThemeInfo.CurrentThemeNAME);
			}
		}
	}
	/**
	 * 使用图片NAME发送壁纸修改广播
	 * @param context
	 * @param changewallper
	 */
	public void sendChangeBackgroundBroadcast(Context context,String changewallper){
		// The name is stored in the "thems" preferences under "themName", with the string "null"
		// as default. Example: stored "bac2" and clicked "bac2" sends nothing.
		if( changewallper != null) {
			SharedPreferences sharePreferences = context.getSharedPreferences("thems", Context.MODE_MULTI_PROCESS
					| Context.MODE_PRIVATE);
			String bgName = sharePreferences.getString("themName", "null");
			if  (!bgName.equals(changewallper)) {
				SharedPreferences.Editor editor = sharePreferences.edit();
				editor.putString("themName", changewallper);
				// commit writes synchronously, so the new name is stored before the broadcast goes
				// out.
				editor.commit();
				final Intent mIntent = new Intent("com.lorvirel.appstore.wallpaper");
				mIntent.putExtra("backgroundchange", changewallper);
				context.sendBroadcast(mIntent);
			}
			
		}
	}
	@Override
	public void attach() {
		initList();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Sizes come from dip2px, so they are pixels; the third value is the display's full width.
		setLayout(ResolutionUtil.dip2px(getContext(),50),ResolutionUtil.dip2px(getContext(),100),wm.getDefaultDisplay().getWidth(),ResolutionUtil.dip2px(getContext(),480));
		grid.setFreePlace(ResolutionUtil.dip2px(getContext(), 100));
		bind();
	}
	public void bind() {
		// One 320x160 dp cell with 4-unit gaps per theme, added in list order before the adapter
		// is set.
		int countSize = list.size();
		for (int i = 0; i < countSize; i++) {
			FloatLayout.LayoutParams param = new FloatLayout.LayoutParams(ResolutionUtil.dip2px(getContext(),320), ResolutionUtil.dip2px(getContext(),160));
			param.bottomGap = 4;
			param.rightGap = 4;
			param.topGap = 4;
			param.leftGap = 4;
			grid.add(param);
		}
		adapter = new ThemeAdapter(getContext());
		adapter.setData(list);
		setAdapter(adapter);
		requestFocusLayout();
		// Posted so the focus request runs after the layout that requestFocusLayout asks for.
		post(new Runnable() {
			@Override
			public void run() {
				grid.requestFocus();
			}
		});
	}
	void initList(){
		// Rebuilt on every attach, so the selected flags always come fresh from CurrentThemeNAME.
		list = new ArrayList<>();
		ThemeInfo thinfo1=new ThemeInfo();
		thinfo1.setResID(R.drawable.app_bg_big_1);
		thinfo1.setCirResID(R.drawable.app_bg_1);
		thinfo1.setName("bac1");
		ThemeInfo thinfo2=new ThemeInfo();
		thinfo2.setResID(R.drawable.app_bg_big_2);
		thinfo2.setCirResID(R.drawable.app_bg_2);
		thinfo2.setName("bac2");
		ThemeInfo thinfo3=new ThemeInfo();
		thinfo3.setResID(R.drawable.app_bg_big_3);
		thinfo3.setCirResID(R.drawable.app_bg_3);
		thinfo3.setName("bac3");
		ThemeInfo thinfo4=new ThemeInfo();
		thinfo4.setResID(R.drawable.app_bg_big_4);
		thinfo4.setCirResID(R.drawable.app_bg_4);
		thinfo4.setName("bac4");
		ThemeInfo thinfo5=new ThemeInfo();
		thinfo5.setResID(R.drawable.app_bg_big_5);
		thinfo5.setCirResID(R.drawable.app_bg_5);
		thinfo5.setName("bac5");
		ThemeInfo thinfo6=new ThemeInfo();
		thinfo6.setResID(R.drawable.app_bg_big_6);
		thinfo6.setCirResID(R.drawable.app_bg_6);
		thinfo6.setName("bac6");
		list.add(thinfo1);
		list.add(thinfo2);
		list.add(thinfo3);
		list.add(thinfo4);
		list.add(thinfo5);
		list.add(thinfo6);	
		// A null CurrentThemeNAME matches no entry, so nothing is marked.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getName().equals(ThemeInfo.CurrentThemeNAME)){
				list.get(i).setSelected(1);
			}
		}
	}

}
