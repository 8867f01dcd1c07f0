/*
 * Runs an app search for a keyword passed in the launching intent, showing results in an
 * AppSearchListView below a search box, a clear button and a search button. The list reports
 * result counts through onSrearchResult, which posts them to a Handler so that handleMessage
 * updates the count banner; the list view is given the same handler. dispatchKeyEvent moves D-pad
 * focus between the box, the clear button, the search button and the grid. A receiver, registered
 * in onCreate and unregistered in onDestroy, swaps the window background when the wallpaper
 * broadcast arrives.
 */
package com.lorvirel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.theme.ThemeInfo;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.TabWidget;
import com.lorvirel.appstore.ui.view.impl.AppSearchListView;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ThemeUtil;

import java.text.MessageFormat;

public class AppSearchResultActivity extends ThemeListenerActivity implements
		AppSearchListView.SearchResultListener, View.OnClickListener, Handler.Callback,
		TextWatcher, TextView.OnEditorActionListener {
	private ViewGroup container;
	String TAG = AppSearchResultActivity.class.getSimpleName();
	private TabManager tabManager;
	Context mContext;
	private AppSearchListView appSearchListView;
	private ImageView backView;
	private TextView tilte;
	private ImageView focunsView;
	private EditText searchEditText;
	private Button searchBtn;
	private ImageButton search_edit_del;
	String mKeyWords;
	private LinearLayout searchRemindLayout;
	private TextView searchRemindKeyword;
	private TextView searchRemindend;

	/**
	 * Message codes read in handleMessage; besides these two, code 0 there shows the
	 * network-failure toast.
	 */
	private static final int Search_Appcount_Result = 10002;// 搜索结果，总应用个数
	private static final int Search_Start = 10003;// 开始

	/**
	 * Reads the background name from the broadcast extra, falls back to the first background if
	 * reading throws, and sets the decor view background to the resource that ThemeUtil maps the
	 * name to.
	 */
	private BroadcastReceiver WallpaperReceiver = new BroadcastReceiver() { // 壁纸变化

		@Override
		public void onReceive(Context context, Intent intent) {
			String bacName="";
			try{
				bacName=intent.getStringExtra(ThemeInfo.WallpaperExtraName);
			}catch(Exception ex){
				bacName=ThemeInfo.BacName1;
			}
			
			if (this != null) {
				getWindow().getDecorView().setBackgroundResource(
						ThemeUtil.getWallpaperResID(bacName));
			}
		}
	};
	private Handler mHandler;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_search_result);
		mContext = this.getApplicationContext();
		this.init();
		Intent intent=getIntent();
		// The handler uses this activity as its callback on the thread running onCreate, so
		// messages it receives are handled by handleMessage here.
		mHandler = new Handler(this);
		// The intent must carry extras with a non-null keyword, because the keyword is later
		// copied with new String.
		mKeyWords=intent.getExtras().getString("keyword");
		tabManager = new TabManager(this);
		container = (ViewGroup) findViewById(R.id.container);
		// The container layout must be a TabWidget; tab 0 is selected once setup has run.
		tabManager.setContainer((TabWidget) container);
		tabManager.setup(savedInstanceState);
		tabManager.setCurrent(0, true);
		// Must run before the list view calls below, since it looks up appSearchListView and the
		// search controls.
		initview();
		appSearchListView.setKeyWords(mKeyWords);
		appSearchListView.setmHandler(mHandler);
		appSearchListView.SetOnSearchResultListener(this);
		// When the grid hands focus upward, the first container child gets onUnFocus by reflection
		// and focus moves to the search button.
		appSearchListView.SetOnKeycodeDpadUp(new AppSearchListView.KeycodeDpadUp() {
			
			@Override
			public void onKeycodeDpadUp() {
				ReflexUtil.execute(container.getChildAt(0), "onUnFocus");
				searchBtn.setFocusable(true);
				searchBtn.requestFocus();
			}
		});
		
		searchEditText.setText(new String(mKeyWords));
		// The clear button is made focusable only for a non-empty keyword; otherwise it is hidden.
		if (mKeyWords!=null&&!("".equalsIgnoreCase(mKeyWords))) {
			search_edit_del.setFocusable(true);
		} else {
			search_edit_del
			.setVisibility(View.INVISIBLE);
		}
		
		searchBtn.setFocusable(true);
		searchBtn.requestFocus();
		this.RegisterWallpaperReceiver(this);
	}

	private void initview() {
		tilte = (TextView) findViewById(R.id.title);
		backView = (ImageView) findViewById(R.id.back);
		appSearchListView = (AppSearchListView) findViewById(R.id.appSearchListView);
		focunsView = (ImageView) findViewById(R.id.nav_focusView);
		searchEditText = (EditText) findViewById(R.id.search_edittext);
		searchEditText.addTextChangedListener(this);
		searchEditText.setOnEditorActionListener(this);
		searchBtn = (Button) findViewById(R.id.app_search_btn);
		searchBtn.setOnClickListener(this);

		search_edit_del = (ImageButton) findViewById(R.id.search_edit_del);
		search_edit_del.setOnClickListener(this);

		searchRemindLayout = (LinearLayout) findViewById(R.id.app_search_remind_layout);
		// The count banner stays hidden until a result count arrives.
		searchRemindLayout.setVisibility(View.INVISIBLE);
		searchRemindKeyword = (TextView) findViewById(R.id.app_search_remind_keyword);
		searchRemindend = (TextView) findViewById(R.id.app_search_remind_end);
		appSearchListView.setNextFocusUpId(R.id.app_search_btn);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(WallpaperReceiver);
		
	}

	/**
	 * Posts the count in a Bundle under "appcount" instead of touching views, so the banner update
	 * runs in handleMessage.
	 */
	@Override
	public void onSrearchResult(int count) {
		Message msg = new Message();
		msg.what = Search_Appcount_Result;
		Bundle bundle = new Bundle();
		bundle.putInt("appcount", count);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	
	
	/**
	 * When the tab container has focus, the tab manager sees every key first. Otherwise, on
	 * key-down: Up is swallowed inside the search row; Left moves from the clear button to the
	 * edit text, and from the search button to the clear button; Left in the edit text and Right
	 * on the search button are swallowed; Down from the search row jumps into the grid. Swallowed
	 * keys return true without default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		final int action = event.getAction();
		final int keycode = event.getKeyCode();
		if(container.hasFocus()){
			boolean flag = tabManager.dispatchKeyEvent(event);
			if(flag == true)
				return result;
		}
		if(action == KeyEvent.ACTION_DOWN){
			switch(keycode){
				case KeyEvent.KEYCODE_DPAD_UP:
					if(searchBtn.hasFocus() ||searchEditText.hasFocus()||search_edit_del.hasFocus())return result;
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:{
					if(search_edit_del.hasFocus()){
						searchEditText.setFocusable(true);
						searchEditText.requestFocus();
						return result;
					}
					// Skipped while the clear button is hidden, so Left from the search button
					// then falls through to default handling.
					if(search_edit_del.getVisibility() == View.VISIBLE && searchBtn.hasFocus()){
						search_edit_del.setFocusable(true);
						search_edit_del.requestFocus();
						return result;
					}
					if(searchEditText.hasFocus())return result;
					break;
				}
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(searchBtn.hasFocus())return result;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if(searchBtn.hasFocus() ||searchEditText.hasFocus()||search_edit_del.hasFocus()){
						appSearchListView.requestgridfocus();
						return result;
					}
					break;
			}
		}
		result = super.dispatchKeyEvent(event);
		return result;
	}

	@Override
	public void onClick(View v) {
		int key = v.getId();
		switch (key) {
		// Clearing empties the text, hides the clear button and puts focus back in the edit text.
		case R.id.search_edit_del:
			searchEditText.setText("");
			search_edit_del.setVisibility(View.INVISIBLE);
			searchEditText.setFocusable(true);
			searchEditText.requestFocus();
			break;
		case R.id.app_search_btn:

			Logger.i(TAG, "click app_search_btn...");
			// With no network the search is abandoned behind a 5000 ms toast; a keyword that is
			// empty after trimming gets a different toast.
			if (!AppUtil.isNetworkAvailable(mContext)) {
				MsgUtil.getInstance().showToast(
						getString(R.string.app_store_network_fail), 5000L,
						1);
				break;
			}
			mKeyWords = searchEditText.getText().toString().trim();
			if (mKeyWords == null || "".equalsIgnoreCase(mKeyWords)) {
				MsgUtil.getInstance().showToast(
						getResources().getString(R.string.keyword_empty));
				break;
			}
			// A valid keyword hides the old banner and passes the trimmed keyword to the list
			// view.
			searchRemindLayout.setVisibility(View.INVISIBLE);
			appSearchListView.setKeyWords(mKeyWords);
			break;
		default:
			break;
		}
	}

	/**
	 * Returning false lets the Handler's own handleMessage run as well, which does nothing for a
	 * plain Handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			MsgUtil.getInstance().showToast(
					getString(R.string.app_store_network_fail), 5000L,
					1);
			break;
		case Search_Appcount_Result:
			// The count is turned into a string before formatting, so MessageFormat inserts it as
			// text without number grouping: 1234 appears as "1234" rather than "1,234".
			String str = msg.getData().getInt("appcount") + "";
			searchRemindend.setText(MessageFormat.format(
					getString(R.string.search_search_remind_txt_end), str));
			searchRemindKeyword.setText(mKeyWords);
			searchRemindLayout.setVisibility(View.VISIBLE);
			break;
		// Hides the banner but still refreshes its text; if the message has no "appcount",
		// Bundle.getInt returns 0.
		case Search_Start:
			searchRemindLayout.setVisibility(View.INVISIBLE);
			String strstart = msg.getData().getInt("appcount") + "";
			searchRemindend.setText(MessageFormat.format(
					getString(R.string.search_search_remind_txt_end), strstart));
			searchRemindKeyword.setText(mKeyWords);
			break;
		default:
			break;
		}
		return false;
	}
	
	private void RegisterWallpaperReceiver(Context context) {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ThemeInfo.ChangeWallpaperAction);
		context.registerReceiver(WallpaperReceiver, intentFilter);
	}

	@Override
	protected View getBG_View() {
		return findViewById(R.id.search_result);
	}

	
	/**
	 * Resyncs the clear button to the current text before normal back handling.
	 */
	@Override
	public void onBackPressed() {
		String str=searchEditText.getText().toString();
		if(str!=null&&!"".equalsIgnoreCase(str)){
			search_edit_del.setVisibility(View.VISIBLE);
		}else{
			search_edit_del.setVisibility(View.INVISIBLE);
		}
		 super.onBackPressed();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Both this and afterTextChanged show the clear button exactly when the text is non-empty.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str=searchEditText.getText().toString();
		if(str!=null&&!"".equalsIgnoreCase(str)){
			search_edit_del.setVisibility(View.VISIBLE);
		}else{
			search_edit_del.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str=searchEditText.getText().toString();
		if(str!=null&&!"".equalsIgnoreCase(str)){
			search_edit_del.setVisibility(View.VISIBLE);
		}else{
			search_edit_del.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	protected View onCreateMsgBar() {
		return findViewById(R.id.msgBar);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
	
	
	/**
	 * Only the IME search action starts a search, by clicking the search button so that its
	 * network and empty-keyword checks run; returning false keeps default editor handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(actionId){
		case EditorInfo.IME_ACTION_UNSPECIFIED:
		case EditorInfo.IME_ACTION_NONE:
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_NEXT:
		case EditorInfo.IME_ACTION_SEND:
			break;
		case EditorInfo.IME_ACTION_SEARCH:
			searchBtn.performClick();
			break;
		default:
			break;
		}
		return false;
	}
  
}
