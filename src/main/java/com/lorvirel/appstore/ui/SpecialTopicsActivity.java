/*
 * Shows a topic page for one class id. It reads the class id, name and layout type from intent
 * extras or from a packed "params" string, then asks a background PortalNetThread for that class's
 * apps and partner data. When the handler's callback arrives, it fills one of four tab views,
 * chosen by type. Two foreground images and a background image are loaded from the response URLs
 * and slide sideways in short animations as D-pad focus moves across tabs. dispatchKeyEvent
 * records the direction and recomputes dx before focus changes, so the TabManager focus callback
 * in show() reads state set by the key that caused it.
 */
package com.lorvirel.appstore.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.GetByClassIdResponse;
import com.lorvirel.appstore.json.entity.Partnerdata;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.impl.FoodView;
import com.lorvirel.appstore.ui.view.impl.NewsView;
import com.lorvirel.appstore.ui.view.impl.SpecialTopicsView;
import com.lorvirel.appstore.ui.view.impl.TabContainer;
import com.lorvirel.appstore.ui.view.impl.TourView;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi") @TargetApi(11)
public class SpecialTopicsActivity extends ThemeListenerActivity {
	private static final String TAG="SpecialTopicsActivity";
	private PortalNetThread netComThread;
	private ImageView bgimg;
	private String params;
    private int type;
    private List<Object> list;
	private String classId;
	private String className;
	private ImageView img1;
	private ImageView img2;
	/**
	 * dx is the gap from img2's left edge, minus img1's width, recomputed on every key event;
	 * movex is the part of dx moved per tab step.
	 */
	private int dx=0;
	private int movex=0;
	/**
	 * toLeft stays -1 until a left or right key arrives; then it is 0 for right and 1 for left.
	 */
	private int toLeft=-1;
	private boolean ismove=false;
	/**
	 * dwidth is the screen width in pixels; it bounds the image positions in move, move1, left and
	 * right.
	 */
	private int dwidth;
	private Bundle savedInstanceState;
	/**
	 * Messages come from the PortalNetThread built in getClassData. Code 4 parses the thread's
	 * returned string, code 0 shows a failure toast, and any other code is ignored.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 4:
				parseClassData();
				break;
			case 0:
				MsgUtil.getInstance().showToast(getString(R.string.getDataResourceFail));
				break;
			}
		}
	};
	private SpecialTopicsView specialTopicsView;
	private TourView tourView;
	private FoodView foodView;
	private NewsView zakerView;
	private TextView title;
	private TabManager tabManager;
	private Bitmap bgBitmap;
	private String bgUrl;
	private String leftUrl;
	private String rightUrl;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_topics);
		init();
		// A non-empty params string takes priority; the separate classid, classname and type
		// extras are read only when params is null or empty.
		params = (String)getIntent().getCharSequenceExtra("params");
		if (params==null||"".equals(params)) {
			classId = (String)getIntent().getCharSequenceExtra("classid");
			className = (String)getIntent().getCharSequenceExtra("classname");
			type = getIntent().getIntExtra("type",-1);
		}else {
			parseParams();
		}
       
        // Without a class id the activity finishes before any view lookup or network request, so
        // later methods can assume classId is set.
        if (classId==null||"".equals(classId)) {
			finish();
			MsgUtil.getInstance().showToast(getString(R.string.get_specialData_fail));
		}else {
			WindowManager wm = this.getWindowManager();
			dwidth = wm.getDefaultDisplay().getWidth();
			initdata();
			initOptions();
			// Start index 1 requests the first page.
			getClassData(1);
			
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    // Sends a synthesized BACK down and up through dispatchKeyEvent, so the
				    // on-screen back button takes the same path as a BACK key, including
				    // tabManager.onDestroy.
				    SpecialTopicsActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
					SpecialTopicsActivity.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));
				}
			});
		}
	}

	/**
	 * Accepts either "key:value" or "k1:v1;k2:v2;k3:v3". For example,
	 * "classid:12;classname:Food;type:3" splits into [classid,12,classname,Food,type,3]. The pairs
	 * at indices 0/1, 2/3 and 4/5 are checked: classid or classname sets that field, and any other
	 * key parses its value as the int type. Pairs after the third are ignored. Without ";", a
	 * single pair sets classId when its key is classid and className otherwise, and type keeps its
	 * default. Any exception, such as a non-numeric type, finishes the activity with a toast.
	 */
	private void parseParams() {
		try{
			List<String> paramsList=new ArrayList<String>();
			if (params.contains(";")) {
				String[] strs = params.split(";");
				if (strs!=null&&strs.length>0) {
					String[] strs1;
					for (int i = 0; i < strs.length; i++) {
						strs1=strs[i].split(":");
						for (int m = 0; m < strs1.length; m++) {
							System.out.println("" + strs1[m]);
							paramsList.add(strs1[m]);
						}
					}
						if (paramsList!=null&&paramsList.size()>1) {
							System.out.println(paramsList.get(0)+" "+paramsList.get(1));
							if ("classid".equals(paramsList.get(0))) {
								classId = paramsList.get(1);
							}else if ("classname".equals(paramsList.get(0))) {
								className = paramsList.get(1);
							}else {
								type = Integer.parseInt(paramsList.get(1));
							}
						}
				}
				if (paramsList!=null&&paramsList.size()>3) {
					System.out.println(paramsList.get(2)+" "+paramsList.get(3));
					if ("classid".equals(paramsList.get(2))) {
						classId = paramsList.get(3);
					}else if ("classname".equals(paramsList.get(2))) {
						className = paramsList.get(3);
					}else {
						type = Integer.parseInt(paramsList.get(3));
					}
				}
				if (paramsList!=null&&paramsList.size()>5) {
					System.out.println(paramsList.get(4)+" "+paramsList.get(5));
					if ("classid".equals(paramsList.get(4))) {
						classId = paramsList.get(5);
					}else if ("classname".equals(paramsList.get(4))) {
						className = paramsList.get(5);
					}else {
						type = Integer.parseInt(paramsList.get(5));
					}
				}
			}else if (params.contains(":")) {
				String[] strs1 = params.split(":");
				if (strs1!=null&&strs1.length>1) {
					System.out.println(strs1[0]+" "+strs1[1]);
					if ("classid".equals(strs1[0])) {
						classId = strs1[1];
					}else{
						className = strs1[1];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			Toast.makeText(this, R.string.get_applistData_fail, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Binds the views and sets the title from className, which must already be resolved. It also
	 * creates the list that parseClassData refills.
	 */
	private void initdata() {
		img1=(ImageView)findViewById(R.id.moveview1);
		img2=(ImageView)findViewById(R.id.moveview2);
	bgimg =(ImageView)findViewById(R.id.imagebg);
	specialTopicsView = (SpecialTopicsView) findViewById(R.id.specialTopics_view);
	zakerView = (NewsView) findViewById(R.id.zakerview);
	foodView = (FoodView) findViewById(R.id.foodview);
	tourView = (TourView) findViewById(R.id.tourview);
	title = (TextView) findViewById(R.id.title);
	title.setText(className);
	Logger.i(TAG, "img1 getX is "+img1.getX());
	Logger.i(TAG, "img2 getX is "+img2.getX());
	list=new ArrayList<Object>();
	}
	
	/**
	 * Images are cached on disk, show no placeholder, and are decoded with integer subsampling.
	 */
	private void initOptions(){
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null) 
				.showImageForEmptyUri(null) 
				.showImageOnFail(null) 
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的缩放类型
				.build();
	}
	
	/**
	 * 通过接口获取数据
	 */
	private void getClassData(int start) {
		if (AppUtil.isNetworkAvailable(this)) {
			netComThread = new PortalNetThread(handler);
			netComThread.setCmdIndex(3);
			ContentValues cv=new ContentValues();
			cv.put("classid", classId);
			cv.put("start", start);
			cv.put("count", "10");
			cv.put("pastart", "1");
			cv.put("pacount", "10");
			netComThread.setContentValues(cv);
			netComThread.start();
		}else {
			MsgUtil.getInstance().showToast(getString(R.string.app_store_network_fail));
		}
		
	}
	
	/**
	 * A null parse result leaves the page unchanged. alist and plist stay empty when their section
	 * is absent from the response.
	 */
	private void parseClassData() {
		List<App> alist=new ArrayList<App>();
		List<Partnerdata> plist=new ArrayList<Partnerdata>();
		String content = netComThread.getRetnString();
		GetByClassIdResponse responseContent = JsonParse.parseGetByClassIdResponseJson(content);
		if (responseContent!=null) {
			if (responseContent.getAppclass()!=null) {
				bgUrl = responseContent.getAppclass().getB_url();
			    leftUrl = responseContent.getAppclass().getT_url();
				rightUrl = responseContent.getAppclass().getM_url();
				// The background view is made visible only for a non-empty URL, but loading is
				// attempted either way. The completed bitmap is kept in bgBitmap so onDestroy can
				// recycle it.
				if (bgUrl!=null&&!"".equals(bgUrl)) {
					bgimg.setVisibility(View.VISIBLE);
				}
				imageLoader.displayImage(bgUrl, bgimg,options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap arg2) {
								bgBitmap = arg2;
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
				imageLoader.displayImage(leftUrl, img1,options);
				imageLoader.displayImage(rightUrl, img2,options);
				alist=responseContent.getAppclass().getApp();
			}
			if (responseContent.getPartnerclass()!=null) {
				plist=responseContent.getPartnerclass().getPartnerdata();
			}
			// list mirrors the items behind the shown tabs; its size sets the movement step and
			// the last-tab position in show().
			list.clear();
			// Type 2 shows the app grid, 3 the food view with partner data, 4 the news view plus
			// the app grid, and 5 the tour view with partner data; any other value shows no
			// container.
			if (type==2) {
				/**
				 * app
				 */
				list.addAll(alist);
				show((TabContainer)findViewById(R.id.special_container));
				specialTopicsView.setList(alist,type);
			}else if (type==3) {
				/**
				 * 美味精选
				 */
				list.addAll(plist);
				show((TabContainer)findViewById(R.id.foodcontainer));
				foodView.setData(plist);
			}else if (type==4) {
				// show() runs twice for type 4, and the second TabManager, on the app grid,
				// replaces the first in tabManager. list holds only the apps, while the news view
				// receives both lists.
				list.addAll(alist);
				show((TabContainer)findViewById(R.id.zakercontainer));
				zakerView.setData(plist, alist);
				show((TabContainer)findViewById(R.id.special_container));
				specialTopicsView.setTab((TabContainer)findViewById(R.id.special_container));
				specialTopicsView.setList(alist,type);
			}else if (type==5) {
				list.addAll(plist);
				show((TabContainer)findViewById(R.id.tourcontainer));
				tourView.setData(plist);
			}
		}
	}
	
	/**
	 * Makes the container visible, builds a TabManager whose focus callback slides the images, and
	 * selects tab 0 without animation.
	 */
	private void show(TabContainer container){
		container.setVisibility(View.VISIBLE);
		tabManager=new TabManager(this){
			public void onFocusChange(View view) {
				// Integer step: dx / (n-1) / 2. For example, dx=900 with 4 items gives 900/3/2 =
				// 150 px; with 0 or 1 item the step is 0.
				movex=list.size()>1?dx/(list.size()-1)/2:0;
				// Tab x positions are taken as 60dp+4dp from the start with a 290dp spacing. Focus
				// on the first tab calls left() and on the last calls right(); for example, 3
				// items at density 1.0 put the first tab at 64px and the last at 644px.
				if (view.getX()==ResolutionUtil.dip2px(SpecialTopicsActivity.this,60)+ResolutionUtil.dip2px(SpecialTopicsActivity.this,4)){
					left();
				}else if(view.getX()==ResolutionUtil.dip2px(SpecialTopicsActivity.this,290)*(list.size() - 1)+ResolutionUtil.dip2px(SpecialTopicsActivity.this,60)+ResolutionUtil.dip2px(SpecialTopicsActivity.this,4)){
					right();
				}else{
					// Middle tabs move only when the triggering key set ismove. A right key
					// spreads img1 right and img2 left toward the centre and shifts the background
					// left by movex-10; a left key does the reverse, shifting the background right
					// by movex+10.
					if (ismove==true) {
							if (toLeft==0) {
								move(img1,img1.getX(), img1.getX()+movex,false);
								move1(img2, img2.getX(), img2.getX()-movex,false);
								movebg(bgimg, bgimg.getX(), bgimg.getX()-(movex-10),false);
							}else{
								move(img1,img1.getX(), img1.getX()-movex,true);
								move1(img2, img2.getX(), img2.getX()+movex,true);
								movebg(bgimg, bgimg.getX(), bgimg.getX()+(movex+10),true);
							}
					}
				}
			}
		};
		tabManager.setContainer(container);
		tabManager.setup(savedInstanceState);
		tabManager.setCurrent(0, false);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Recomputed before default dispatch moves focus, so onFocusChange sees the current
		// layout.
		dx=img2.getLeft()-img1.getWidth();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Reset on every key-down, so only left or right keys on a content view, set below,
			// trigger middle-tab movement.
			ismove = false;
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (tabManager!=null) {
					tabManager.onDestroy();
				}
				return super.dispatchKeyEvent(event);
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				// For type 4, Up from the app grid calls "onUnFocus" by reflection on the current
				// tab and moves focus to the news view, consuming the key.
				if (type == 4 && specialTopicsView.hasFocus()) {
					TabContainer container = (TabContainer) findViewById(R.id.special_container);
					View tabView = container.getChildAt(tabManager.getCurrentTab());
					ReflexUtil.execute(tabView, "onUnFocus");
					zakerView.setFocus();
					return true;
				} else if (specialTopicsView.hasFocus() || foodView.hasFocus() || tourView.hasFocus()) {
					return true;
				} else if (zakerView.hasFocus() && getCurrentFocus().getTop() == ResolutionUtil
						.dip2px(this, 120)+ResolutionUtil.dip2px(this,4)) {
					return true;
				}
			}else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				Logger.i(TAG, "getCurrentFocus().getTop() is "+getCurrentFocus().getTop());
				Logger.i(TAG, " getCurrentFocus().getWidth() is "+getCurrentFocus().getWidth());
				// Down from the news view moves to the grid when the focused item is wider than
				// 440dp or is not in the top row.
				if (zakerView.hasFocus() && ((getCurrentFocus().getWidth() > ResolutionUtil.dip2px(this, 440))||getCurrentFocus().getTop()!=ResolutionUtil
						.dip2px(this, 120)+ResolutionUtil.dip2px(this,4))) {
					TabContainer container = (TabContainer) findViewById(R.id.zakercontainer);
					View tabView = container.getChildAt(tabManager.getCurrentTab());
					ReflexUtil.execute(tabView, "onUnFocus");
					specialTopicsView.requestgridfocus();
					return true;
				}
			}
			// Records the direction for onFocusChange, which runs while the default dispatch below
			// moves focus.
			if (specialTopicsView.hasFocus() || foodView.hasFocus() || tourView.hasFocus()) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
					ismove = true;
					toLeft=0;
				}else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
					ismove = true;	
					toLeft=1;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Bounds img1: moving right, it stops at dwidth/2 minus its width (for example 1920/2-300 =
	 * 660); moving left, it stops at 10dp.
	 */
	private void move(View view,float fromXDelta,float toXDelta,boolean checklift){
		if (!checklift) {
			if (toXDelta >= dwidth/2 - img1.getWidth()) {
				toXDelta=dwidth/2 - img1.getWidth();
			}
		}else{
			if (toXDelta <= ResolutionUtil.dip2px(this,10)) {
				toXDelta=ResolutionUtil.dip2px(this,10);
			}
		}
		moveX(view, fromXDelta,toXDelta);
	}
	
	/**
	 * Bounds img2: moving left, it stops at dwidth/2; moving right, it stops at dwidth minus its
	 * width minus 10dp.
	 */
	private void move1(View view,float fromXDelta,float toXDelta,boolean checkleft){
		if (!checkleft) {
			if (toXDelta <= dwidth/2) {
				toXDelta=dwidth/2;
			}
		}else{
			if (toXDelta >= dwidth - img2.getWidth()-ResolutionUtil.dip2px(this,10)) {
				toXDelta=dwidth - img2.getWidth()-ResolutionUtil.dip2px(this,10);
			}
		}
		moveX(view, fromXDelta,toXDelta);
	}
	
	/**
	 * Only rightward moves are bounded, keeping the background's left edge at or below 0; leftward
	 * moves have no limit.
	 */
	private void movebg(View view,float fromXDelta,float toXDelta,boolean checkleft){
		if (checkleft) {
			if (toXDelta >= 0) {
				toXDelta=0;
			}
		}
		moveX(view, fromXDelta,toXDelta);
	}
	
	/**
	 * On the first tab both images snap to their outer limits, and the background shifts right,
	 * capped at 0.
	 */
	private void left(){
		if (img1.getX()!=ResolutionUtil.dip2px(this,10)) {
			moveX(img1,img1.getX(), ResolutionUtil.dip2px(this,10));
		}
		if (img2.getX()!=dwidth - img2.getWidth()-ResolutionUtil.dip2px(this,10)) {
			moveX(img2,img2.getX(), dwidth - img2.getWidth()-ResolutionUtil.dip2px(this,10));
		}
		movebg(bgimg, bgimg.getX(), bgimg.getX()+(movex+10),true);
	}
	
	/**
	 * On the last tab both images meet at the screen centre.
	 */
	private void right(){
		moveX(img1,img1.getX(), dwidth/2 - img1.getWidth());
		moveX(img2,img2.getX(), dwidth/2);
		movebg(bgimg, bgimg.getX(), bgimg.getX()-(movex-10),false);
	}
	
	@TargetApi(11) @SuppressLint("NewApi")
	private void moveX(View view,float fromXDelta,float toXDelta){
		System.out.println("每次移动的dx is "+dx);
		AnimatorSet set=new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x",fromXDelta,toXDelta);
		set.setDuration(150);
		set.play(animator);
		set.start();
	}

	@Override
	protected View getBG_View() {
		return findViewById(R.id.layout) ;
	}

	@Override
	protected View onCreateMsgBar() {	
		return findViewById(R.id.msgBar);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches before any data has arrived skip the tab manager, since tabManager is created
		// only in show().
		if (tabManager == null) {
			return super.dispatchTouchEvent(event);
		}
		tabManager.dispatchTouchEvent(event);
		title.requestFocusFromTouch();
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		Logger.i(TAG, "bgBitmap is recycle!");
		if (bgimg!=null) {
			bgimg.setBackgroundDrawable(null);
		}
		// bgBitmap is set only if the background load completed.
		if (bgBitmap!=null) {
			bgBitmap.recycle();
			bgBitmap=null;
		}
		super.onDestroy();
	}
	
}
