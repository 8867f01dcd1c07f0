/*
 * Search tab page of a tabbed main activity: a search box with a delete button and a search
 * button, above a flow of hot words fetched from the portal. getHotWords starts a PortalNetThread
 * whose reply comes back as message 12 on mHandler, and parseHotWords then fills the flow from the
 * parsed word list after a short delay. Tapping a hot word floats a copy of its label into the
 * search box. When that animation ends, the handler writes the word into the box and runs the
 * search-button click, which opens the result activity with the keyword. Key and touch dispatch
 * are overridden to move focus along the search row and to switch tabs through TabManager at its
 * edges.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.HotwordsResponse;
import com.lorvirel.appstore.json.entity.Item;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.AppSearchResultActivity;
import com.lorvirel.appstore.ui.MainActivity;
import com.lorvirel.appstore.ui.view.HotWordsFlow;
import com.lorvirel.appstore.ui.view.Tab;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.widget.ImplantChild;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词搜索页面
 */

public class SearchHotWords extends FrameLayout implements ImplantChild, 
Handler.Callback, View.OnClickListener, HotWordsFlow.OnLoadMoreHotWordsListener, AdapterView.OnItemClickListener, Tab, TextWatcher, TextView.OnEditorActionListener  {

	// view
	private final String TAG = getClass().getSimpleName();
	private HotWordsFlow hotWordsFlow;
	private ImageButton hotWordsRefreshBtn;
	private TextView searchRemindKeyword;
	private TextView searchRemindAppCount;
	private LinearLayout searchRemindLayout;

	// data
	private String mKeyword = ""; // 保存搜索关键字
	/**
	 * Page start for hot words. While it is 1, a reply replaces the whole list; after that,
	 * replies go to the append branch. It becomes list size plus one after each parse that gets
	 * past the early returns.
	 */
	private int hotWordStart = 1;
	private int requestHotWordCount = 40;
	
	private boolean firstExeOnResumeTag = true;
	/**
	 * Full list handed to hotWordsFlow.setData. The Runnable posted in parseHotWords reads it
	 * later, so it must not be cleared before that runs.
	 */
	private List<Item> hotWordsTotalList = new ArrayList<Item>();
	/**
	 * Holds only the words of the latest non-first-page reply.
	 */
	private List<Item> hotWordsTempList = new ArrayList<Item>();

	/**
	 * The one thread whose result parseHotWords reads, so a new getHotWords call replaces the
	 * reply that message 12 will parse.
	 */
	private PortalNetThread netThread = null;
	/**
	 * Created in the constructor with this class as callback, so network replies, animation end
	 * and focus requests all run in handleMessage on the constructing thread's looper.
	 */
	private Handler mHandler = null;
	private FrameLayout hotWordsLayout;
	private Button searchBtn;
	private EditText searchEditText;
	private FrameLayout hotWordItemClickAnimLayout;
	private ImageButton search_edit_del;

	TabManager mTabManager;
	/**
	 * Set true when a first-page reply with at least one word is accepted; show() refetches while
	 * it is false and the network is up.
	 */
	boolean issuccess = false;
	/** 热词点击动画结束时发给Handler的消息 */
	public static final int SEARCH_HOTWORDITEM_CLICK_ANIMATION_END = 10001;

	// data
	/** 热词Item点击动画进行时点击无效 */
	boolean canclick = true;
	View view;
	public MainActivity mMainActivity;

	/**
	 * The context must be a MainActivity, since the cast throws otherwise. mContext is set after
	 * initview, which works because the hot-word listener reads it only when clicked.
	 */
	public SearchHotWords(Context context) {
		super(context);
		removeAllViews();
		view = LayoutInflater.from(context).inflate(R.layout.app_search_hotwords, this , true);
		mMainActivity = (MainActivity) context;
		mHandler = new Handler(this);
		initview();
		mSearchHotWords = this;
		mContext = context;

	}

	SearchHotWords mSearchHotWords;

	@Override
	public void attach() {
		// Each attach starts a new fetch whatever issuccess holds.
		getHotWords();
	}

	@Override
	public void detach() {
	}

	private void initview() {
		hotWordsLayout = (FrameLayout) findViewById(R.id.app_search_hotword_layout);
		hotWordsLayout.setVisibility(View.VISIBLE);

		searchEditText = (EditText) findViewById( R.id.search_edittext);
		searchEditText.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(this);
		search_edit_del = (ImageButton) findViewById( R.id.search_edit_del);
		search_edit_del.setOnClickListener(this);
		searchEditText.addTextChangedListener(this);
		searchEditText.setClickable(true);

		searchBtn = (Button) findViewById( R.id.app_search_btn);
		searchBtn.setOnClickListener(this);

		hotWordsFlow = (HotWordsFlow) findViewById( R.id.app_search_hotwordsflow);
		hotWordItemClickAnimLayout = (FrameLayout) findViewById(R.id.app_search_hotword_item_clickanim_layout);

		hotWordsFlow.setfather(this);
		// Taps are ignored while offline, while another label is animating (canclick), or when the
		// word is blank.
		hotWordsItemOnClickListener = new OnClickListener() {
			private final int Y = 1;
			private final int X = 0;

			@Override
			public void onClick(View v) {

				if (!AppUtil.isNetworkAvailable(mContext)) {
					MsgUtil.getInstance().showToast(
							mContext.getString(R.string.app_store_network_fail));
					return;
				}
				if ( !canclick) return;
				Logger.i(TAG , "hotWordsItemOnClickListener..");
				// 依据热词按钮和搜索框在屏幕上的位置，完成热词滑入搜索框的动画
				if (v != null && v instanceof Button) {
					final Button hotWordsItem = (Button) v;
					String btnText = hotWordsItem.getText().toString().trim();
					if (btnText == null || "".equals(btnText)) {
						return;
					}
					// The tapped button stays unclickable until onAnimationEnd re-enables it
					// through the label's tag.
					hotWordsItem.setClickable(false);
					// The box holds only a space while the label flies in; the real word is
					// written when the animation ends.
					searchEditText.setText(" ");
					TextView view = new TextView(getContext());
					view.setTag(hotWordsItem);
					view.setText(btnText);
					view.setTextSize(hotWordsItem.getTextSize() - 3);
					view.setTextColor(hotWordsItem.getTextColors());
					view.setBackgroundResource(android.R.color.transparent);
					Paint paint = view.getPaint();
					int strWidth = (int) Math.ceil(paint
							.measureText(btnText));
					// The label's paint size times the box-to-label size ratio, i.e. the text
					// height once the scale animation brings it to the box's text size.
					int strHight = (int) Math.ceil(paint.getTextSize()
							* (searchEditText.getTextSize() / view
									.getTextSize()));
					int[] location1 = new int[2];
					hotWordsItem.getLocationOnScreen(location1);
					int[] location2 = new int[2];
					hotWordItemClickAnimLayout
							.getLocationOnScreen(location2);
					android.widget.FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Centres the label over the button: a button at x 300 and 120 wide with a 60
					// px label gives 300 + 60 - 30 = 330. topMargin is the button's screen y
					// relative to the animation layer.
					layParams.leftMargin = location1[X]
							+ hotWordsItem.getWidth() / 2 - strWidth / 2;
					layParams.topMargin = location1[Y] - location2[Y];
					hotWordItemClickAnimLayout.addView(view, layParams);
					int[] location3 = new int[2];
					searchEditText.getLocationOnScreen(location3);
					Logger.i(TAG, "x==" + location3[X] + "   y==" + location3[Y]);
					// X moves the label to the box's text start: box x 100 plus padding 10 minus
					// 330 gives -220. Y centres a text height of strHight/3*4 in the box: with
					// strHight 30, box height 60, button y 500 and box y 100, it is -(500 - 100 -
					// (60 - 40) / 2) = -390; the integer division rounds strHight/3 down first.
					slideHotWordsItemView(view, -(layParams.leftMargin
							- location3[X] - searchEditText.getPaddingLeft()),
							-(location1[1]
									- location3[1] - (searchEditText.getHeight() - strHight / 3 * 4) / 2));
				}
			}
		};
		hotWordsFlow.setOnItemClickListener(hotWordsItemOnClickListener);
		hotWordsFlow.setOnLoadMoreHotWordsListener(this);
		// mKeyword starts empty, so the delete button begins hidden.
		if (mKeyword == null || "".equalsIgnoreCase(mKeyword)) {
			search_edit_del.setVisibility(View.INVISIBLE);
		}
	}

	private void getHotWords() {
		// Requests start 1 and count 10 under command index 11; the reply arrives at mHandler as
		// message 12.
		netThread = new PortalNetThread(mHandler);
		netThread.setCmdIndex(11);
		ContentValues values = new ContentValues();
		values.put("start", "1");
		values.put("count", "10");
		netThread.setContentValues(values);
		netThread.start();
	}

	/**
	 * Runs from handleMessage on message 12; a null or empty reply string is ignored.
	 */
	private void parseHotWords() {
		String jsonString = netThread.getRetnString();
		boolean parseResult = false;
		if (jsonString != null && !"".equalsIgnoreCase(jsonString)) {
			// First page: a null response or empty word list returns early, leaving issuccess and
			// hotWordStart unchanged so that show() retries.
			if (hotWordStart == 1) {
				hotWordsTotalList.clear();
				HotwordsResponse response = JsonParse
						.parseGetHotwordsResponseJson(jsonString);
				if (response == null || response.getWordclass().getWord() == null 
						|| response.getWordclass().getWord().size() == 0) {
					return;
				}

				hotWordsTotalList.addAll(response.getWordclass().getWord());
				if (response != null && hotWordsTotalList.size() > 0) {
					// The flow gets the data 800 ms later through the handler, not during parsing.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							hotWordsFlow.setData(hotWordsTotalList);
							hotWordsFlow.go2Show(2);
						}
					}, 800);
					Logger.i(TAG, "hotWordsCount.getAppCount == "
							+ response.getWordclass().getWordcount());
					issuccess = true;
				} else {
					hotWordsLayout.setVisibility(View.INVISIBLE);
					issuccess = false;
				}

			} else {
				hotWordsTempList.clear();
				HotwordsResponse response = JsonParse
						.parseGetHotwordsResponseJson(jsonString);
				if ( response == null) {
					issuccess = false;
					return;
				}
				hotWordsTempList.addAll(response.getWordclass().getWord());
				if (parseResult && hotWordsTempList.size() > 0) {
					hotWordsFlow.appendData(hotWordsTempList);
					hotWordsFlow.go2Show(2);
				} else if (hotWordsTempList.size() <= 0) {
					hotWordsFlow.isMoreData(false);
				}
			}
			// With ten words in the first page, hotWordStart becomes 11.
			hotWordStart = hotWordsTotalList.size() + 1;
			Logger.i(TAG, "解析热词数据结果：" + parseResult + ", hotWordsTotalList size="
					+ hotWordsTotalList.size());
		}
	}


	/**
	 * When the flow has focus, left and right switch tab if hotWordsFlow.canleft() or canright()
	 * is true; otherwise the key goes to the flow itself.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
        if (hotWordsFlow.hasFocus()) {
        	if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (hotWordsFlow.canleft()) {
						toleft();
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (hotWordsFlow.canright()) {
						toright();
						return true;
					}
					break;
				}
			}
        	return hotWordsFlow.dispatchKeyEvent(event);
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Id of the currently focused view; it picks the focus move for left and right
				// below.
				int id = mMainActivity.getCurrentFocus().getId();
				switch (keyCode) {

				case KeyEvent.KEYCODE_DPAD_UP:
					if (searchEditText.hasFocus() || searchBtn.hasFocus()
							|| search_edit_del.hasFocus()) {
						return super.dispatchKeyEvent(event);
					}
					break;
				// Down from the search row clears the flow's position and moves focus into it.
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (searchEditText.hasFocus() || searchBtn.hasFocus()
							|| search_edit_del.hasFocus()) {
						hotWordsFlow.clearpos();
						hotWordsFlow.requestFocus();
						return true;
					}	
					break;
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:	
					if (searchEditText.hasFocus() || searchBtn.hasFocus()
							|| search_edit_del.hasFocus()) {
						// Enter on the search row acts as a click on the focused view, so on the
						// search button it starts the search.
						onClick(view.findFocus());
						return true;
					}
					break;
				// Left walks the row backwards: the button goes to delete (or to the box when
				// delete is hidden), delete goes to the box, and the box goes to the previous tab.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if ( id == R.id.search_edittext) {
						toleft();
						return true;
					}else if (id == R.id.app_search_btn) {
						if (search_edit_del.getVisibility() == View.VISIBLE) {
							search_edit_del.setFocusable(true);
							search_edit_del.requestFocus();
						} else {
							searchEditText.setFocusable(true);
							searchEditText.requestFocus();
						}
						return true;
					}else if (id == R.id.search_edit_del) {
						searchEditText.setFocusable(true);
						searchEditText.requestFocus();
						return true;
					}
					break;
				// Right walks forwards: the box goes to delete (or to the button when delete is
				// hidden), delete goes to the button, and the button goes to the next tab.
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (id == R.id.search_edittext) {
						if (search_edit_del.getVisibility() == View.VISIBLE) {
							search_edit_del.setFocusable(true);
							search_edit_del.requestFocus();
						} else {
							searchBtn.setFocusable(true);
							searchBtn.requestFocus();
						}
						 return true;
					}else if (id == R.id.search_edit_del) {
						searchBtn.setFocusable(true);
						searchBtn.requestFocus();
						return true;
					}else if (id == R.id.app_search_btn) {
						toright();
						return true;
					}
					break;
				}
			}
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean reval = true;
		// On ACTION_UP, taps on the delete button, edit box or search button are handled here;
		// every other event goes to normal dispatch.
		if ( ev.getAction() == MotionEvent.ACTION_UP) {
			if ( search_edit_del.getVisibility() == View.VISIBLE) {
				if (touch(ev, search_edit_del)) {
					search_edit_del.setFocusable(true);
					search_edit_del.requestFocusFromTouch();
					onClick(search_edit_del);
					return true;
				}
				if ( !touch(ev, search_edit_del) && touch(ev, searchEditText) ) {
					searchEditText.setFocusable(true);
					searchEditText.requestFocusFromTouch();
					onClick(searchEditText);
					return true;
				}
			}else {
				if ( !touch(ev, search_edit_del) && touch(ev, searchEditText) ) {
					searchEditText.setFocusable(true);
					searchEditText.requestFocusFromTouch();
					onClick(searchEditText);
					return true;
				} 
				// A tap inside the box that also falls on the hidden delete button's area is
				// swallowed.
				if ( touch(ev, search_edit_del) && touch(ev, searchEditText) ) {
					return true;  
				}
			}
			if ( touch(ev, searchBtn)) {
				onClick(searchBtn);
				return true;
			}
		}
		reval =  super.dispatchTouchEvent(ev);
		return reval;
	}

	/**
	 * Message 12 is the hot-words reply and message 0 is the focus request from show(). Returning
	 * false lets the Handler's own handleMessage run, which does nothing for a plain Handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		int what = msg.what;
		switch (what) {
		case 12: // 热词数据返回
			parseHotWords();
			break;
		case SEARCH_HOTWORDITEM_CLICK_ANIMATION_END:
			// The floating label is the first child of the animation layer. It is removed before
			// its text goes into the box, and then the search click runs.
			TextView txtView = (TextView) hotWordItemClickAnimLayout.getChildAt(0);
			if (txtView != null && searchBtn.isClickable() ) {
				txtView.setVisibility(View.INVISIBLE);
				String txt = txtView.getText().toString().trim();
				hotWordItemClickAnimLayout.removeAllViews();
				searchEditText.setText(txt);
				onClick(searchBtn);
				searchBtn.requestFocus();
			}
			break;
		case 0:
			onFocus();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Called for real clicks and also directly from key, touch and handler code; the view's id
	 * picks the action.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.search_edittext:
			InputMethodManager inputManager =

			(InputMethodManager) searchEditText.getContext().getSystemService(

			Context.INPUT_METHOD_SERVICE);

			inputManager.showSoftInput(searchEditText, 0);
			break;
		case R.id.search_edit_del:
			mKeyword = "";
			searchEditText.setText(mKeyword);
			search_edit_del.setVisibility(View.INVISIBLE);
			searchEditText.setFocusable(true);
			searchEditText.requestFocus();
			break;
		case R.id.app_search_btn:
			Logger.i(TAG, "click app_search_btn...");
			if ( !AppUtil.isNetworkAvailable(mContext)) {
				MsgUtil.getInstance().showToast(
						getResources().getString(
								R.string.app_store_network_fail));
				break;
			}
			// A keyword that is blank after trimming shows a toast instead of opening
			// AppSearchResultActivity.
			mKeyword = searchEditText.getText().toString().trim();
			if (mKeyword != null && !"".equalsIgnoreCase(mKeyword)) {
				Intent intent = new Intent();
				intent.setClass(getContext(), AppSearchResultActivity.class);
				Bundle data = new Bundle();
				String key = new String(mKeyword);
				data.putString("keyword", key);
				intent.putExtras(data);
				getContext().startActivity(intent);
			} else {
				MsgUtil.getInstance().showToast(
						getResources().getString(R.string.keyword_empty));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMoreHotWords() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	
	/**
	 * Scales the label to the box's text size and moves it by the given deltas over 600 ms.
	 * fillAfter keeps it at the end position until the handler removes it.
	 */
	public void slideHotWordsItemView(final TextView itemView, float toXDelta,
			float toYDelta) {
		AnimationSet animSet = new AnimationSet(true);
		animSet.setFillAfter(true);
		Interpolator aatInterpolator = AnimationUtils.loadInterpolator(getContext(),
				android.R.anim.accelerate_decelerate_interpolator);
		animSet.setInterpolator(aatInterpolator);
		animSet.setDuration(600);
		// A 20 px label and a 30 px box give a scale of 1.5.
		float toScale = searchEditText.getTextSize() / itemView.getTextSize();
		ScaleAnimation animScale = new ScaleAnimation(1.0f, toScale, 1.0f,
				toScale);
		TranslateAnimation animTranslate = new TranslateAnimation(0f, toXDelta,
				0f, toYDelta);
		animSet.addAnimation(animScale);
		animSet.addAnimation(animTranslate);
		animSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				canclick = false;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The end message is queued before the button is re-enabled and canclick reset;
				// the handler runs it afterwards.
				mHandler.sendEmptyMessage(SEARCH_HOTWORDITEM_CLICK_ANIMATION_END);
				((Button) itemView.getTag()).setClickable(true);
				canclick = true;
			}
		});
		itemView.startAnimation(animSet);
	}

	
	@Override
	public Intent getIntent() {
		return null;
	}

	// Tab-----------------------------------------------------------------------------
	public void setTabManager(TabManager mTabManager) {
		this.mTabManager = mTabManager;
	}

	/**
	 * Moves one tab left and returns false at tab 0.
	 */
	public boolean toleft() {
		boolean reval = false;
		int next = mTabManager.getCurrentTab() - 1;
		if (next >= 0) {
			mTabManager.setDirection(true);
			mTabManager.setCurrent(next, false);
			reval = true;
		}
		return reval;
	}

	/**
	 * With three tabs and current tab 2, next is 3, which is not below the count, so the tab stays
	 * and false is returned.
	 */
	public boolean toright() {
		boolean reval = true;
		int next = mTabManager.getCurrentTab() + 1;
		int count = mTabManager.getContainer().getCount();
		if (next < count) {
			mTabManager.setDirection(true);
			mTabManager.setCurrent(next, false);
		} else {
			reval = false;
		}
		return reval;
	}

	/**
	 * Requests focus unless type is 300 and compel is false. It also refetches when no hot words
	 * have been accepted yet and the network is up.
	 */
	@Override
	public void show(int type, boolean compel) {
		Logger.i(TAG, "被显示");
		if (compel ) {
			mHandler.sendEmptyMessage(0);
		}else if ( type != 300) {
			mHandler.sendEmptyMessage(0);
		}
		if ( !issuccess && AppUtil.isNetworkAvailable(mContext)) {
			getHotWords();
		}
	}

	@Override
	public void hidden() {
		onUnFocus();
	}

	/**
	 * requestFocus() reaches the override below, so focus lands on the search box.
	 */
	@Override
	public void onFocus() {
		clearFocus();
		requestFocus();
	}

	@Override
	public void onUnFocus() {
		clearFocus();
	}

	/**
	 * Every focus request on this page goes to the search box and reports success, whatever the
	 * direction.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		searchEditText.setFocusable(true);
		searchEditText.requestFocus();
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both watcher callbacks show the delete button only while the box has text.
		String kw = searchEditText.getText().toString();
		if (kw != null && !"".equalsIgnoreCase(kw)) {
			search_edit_del.setVisibility(View.VISIBLE);
		} else {
			search_edit_del.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String kw = searchEditText.getText().toString();
		if (kw != null && !"".equalsIgnoreCase(kw)) {
			search_edit_del.setVisibility(View.VISIBLE);
		} else {
			search_edit_del.setVisibility(View.INVISIBLE);
		}
		
	}


	/**
	 * Tests whether the event's raw point lies strictly inside the view's window rectangle; points
	 * on the border count as outside.
	 */
	public boolean touch(MotionEvent ev, View v) {
		float x = ev.getRawX(),y = ev.getRawY();
        int location[] = new int[2];
        v.getLocationInWindow(location);
        int t = location[1];
        int l = location[0];
        int r = l + v.getWidth();
        int b = t + v.getHeight();
		if ( x > l && x < r && y>t && y<b) {
			return true;
		}
		return false;
	}
	
	Context mContext;
	public View.OnClickListener hotWordsItemOnClickListener;

	/**
	 * The keyboard's search action clicks the search button, so it goes through the same network
	 * and empty-keyword checks.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchBtn.performClick();
			return true;
		}
		return false ;
	}

}
