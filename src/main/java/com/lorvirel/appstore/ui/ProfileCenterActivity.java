/*
 * Shows the user's own reviews in a paged grid, with a footer giving the total count and "current
 * page/total pages". The handler links the steps: message 11 calls requestServer, 33 parses the
 * response held by netThread, and 0 handles a failed request. Reviews are fetched in batches of
 * requestCount starting at the 1-based offset start. When start is 1 the list is replaced;
 * otherwise the batch is appended. The adapter's page listener calls isLastPage, which fetches
 * another batch while the server total is larger than what is loaded. A successful review posted
 * from the detail screen resets start to 1 and reloads.
 */
package com.lorvirel.appstore.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.entity.AppCount;
import com.lorvirel.appstore.entity.AppRemark;
import com.lorvirel.appstore.entity.AppUserInfo;
import com.lorvirel.appstore.portal.AppNetComThread;
import com.lorvirel.appstore.portal.AppXMLParse;
import com.lorvirel.appstore.ui.adapter.CommonAdapter;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.view.MyGridView;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ProfileCenterActivity.java
 * @Package com.lorvirel.appstore.ui
 * @Description: 个人中心界面（个人中心--我的评论）
 */
public class ProfileCenterActivity extends HuanTabActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		BaseTabHost.OnTabChangeListener, CommonAdapter.PageListener {
	private static final String TAG = ProfileCenterActivity.class
			.getSimpleName();
	private TextView footerTitle; // 底部榜单标题
	private TextView footerAppCount; // 底部应用总数
	private TextView footerPageCount; // 底部页数
	private LinearLayout appcount_area; // 底部应用总数区域
	private MyGridView mGridView; // gridview网格
	private CommonAdapter<AppRemark> remarkAdapter;
	private Button but_profile_manager; // 返回个人中心管理页面
	private TextView myBalance; // 积分
	private TextView userName; // 用户名
	
	private boolean firstExeOnResumeTag = true; // onResume首次执行的标志
	//首次进入软件中心评论界面的标志
	private boolean firstExeOnRemarkPageTag = true;
	/**
	 * Set after a review is posted; the next full reload then focuses the first item and clears
	 * the flag.
	 */
	private boolean is4ActivityResult = false;
	/**
	 * With a value of 1, every position satisfies mPosition % collPage == 0 and (mPosition + 1) %
	 * collPage == 0. Left and right therefore switch pages whenever the grid has focus; for
	 * example, mPosition 2 gives 2 % 1 == 0.
	 */
	private int collPage = 1; // 列数：等于gridview的一页显示的列数
	/**
	 * Also passed to the adapter in creatAdapter, and used to derive pageCount.
	 */
	private int pageSize = 4; // 每页显示数量
	private int pageCount = 0; // 页面总数：
	/**
	 * 1-based offset of the next review to request; after each parse it is set to
	 * remarkTotalList.size() + 1, so 32 loaded reviews give 33.
	 */
	private int start = 1; // 记录当前网格单元的最后一个下标的下一个
	/**
	 * One batch of 32 fills 8 pages of 4.
	 */
	private int requestCount = 32; // 每次请求的评论数量
	private int mPosition = 0; // 记录当前网格单元选中item的下标
	private AppNetComThread netThread = null;

	/**
	 * Holds the first batch and is given to the adapter; remarkTempList holds only a later batch
	 * before it is appended.
	 */
	private List<AppRemark> remarkTotalList = new ArrayList<AppRemark>();
	private List<AppRemark> remarkTempList = new ArrayList<AppRemark>();
	/**
	 * Filled by the parser with the server's total review count; it drives pageCount, the grid
	 * item count and isLastPage.
	 */
	private AppCount remarkCount = new AppCount();
	
	private LinearLayout remarkPage_emptyData_prompt;// 无评论提示信息区域
	private TextView prompt_text;// 无评论时的特定提示信息
	
	private AppUserInfo user = new AppUserInfo();
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 33: // 获取评论数据成功
				parseMyRemarkXml();
				break;
			case 11: // 加载评论数据
				requestServer(10,
						String.valueOf(start), String.valueOf(requestCount));
				break;
			case 0: // 获取数据出错
				LogUtil.i(TAG, "请求服务器获取数据出错了");
				// The grid is blanked only when nothing is loaded; reviews already shown stay
				// visible behind the error dialog.
				if (remarkTotalList.size() == 0) {
					mGridView.setVisibility(View.INVISIBLE);
					prompt_text.setText("抱歉，当前评价数据为空...");
					remarkPage_emptyData_prompt.setVisibility(View.VISIBLE);
					appcount_area.setVisibility(View.VISIBLE);
				}
				showErrorDialog(R.string.get_resources_error);// 获取数据失败
				break;
			default:
				break;
			}
		}
	};
		
	/**
	 * When offline, shows a network error and no thread is started. When online, starts an
	 * AppNetComThread with command requestKey, and the loading dialog is tied to that thread. An
	 * empty or null start or count is left out of the request values.
	 */
	private void requestServer(int requestKey, String start, String count) {
		LogUtil.i(TAG, "requestServer...requestKey=" + requestKey);
		if (!AppUtil.isNetworkAvailable(ProfileCenterActivity.this)) { // 网络不可用
			if (remarkTotalList.size() == 0) { // 数据为空时
				// The empty-data prompt is shown only for key 10, the review request.
				if (requestKey == 10) {
					mGridView.setVisibility(View.INVISIBLE);
					prompt_text.setText("抱歉，当前评价数据为空...");
					remarkPage_emptyData_prompt.setVisibility(View.VISIBLE);
					appcount_area.setVisibility(View.VISIBLE);
				}
			}
			showErrorDialog(R.string.network_error);
		} else { // 网络可用
			netThread = new AppNetComThread(handler);
			//显示对话框dialog
			showLoadingDialog();
			mLoadDialog.setThread(netThread);
			netThread.setCmdIndex(requestKey);
			ContentValues mContentValues = new ContentValues();
			if (!"".equals(start) && start != null) {
				mContentValues.put("start", start);
			}
			if (!"".equals(count) && count != null) {
				mContentValues.put("count", count);
			}
			netThread.setContentValues(mContentValues);
			netThread.start();
		}
	}

	/**
	 * Reads the response from the thread that requestServer started, so it must only run after
	 * that thread has posted 33.
	 */
	protected void parseMyRemarkXml() {
		mLoadDialog.dismiss();
		String contentXml = netThread.getRetnString();
		boolean parseResult;
		if (start == 1) {
			remarkTotalList.clear();
			parseResult = AppXMLParse.parseUserSelfRemarkXML(contentXml,remarkTotalList, remarkCount);
			if (parseResult && remarkTotalList.size() > 0) {
				remarkPage_emptyData_prompt.setVisibility(View.INVISIBLE);
				mGridView.setVisibility(View.VISIBLE);
				appcount_area.setVisibility(View.VISIBLE);
				// Ceiling division: 9 reviews with pageSize 4 give 9 % 4 = 1, so 9 / 4 + 1 = 3
				// pages; 8 reviews give exactly 2.
				pageCount = remarkCount.getAppCount() % pageSize == 0 ? remarkCount
						.getAppCount() / pageSize
						: remarkCount.getAppCount() / pageSize + 1;// 最后一页不满也要占一页
				footerAppCount.setText(String.valueOf(remarkCount.getAppCount()));// 用户的评论总数量
				footerPageCount.setText(remarkAdapter.getCurrentPage() + "/"
						+ pageCount);
				remarkAdapter.setData(remarkTotalList);
				mGridView.setAdapter(remarkAdapter);
				// Uses the server total rather than the loaded count, so the grid knows about
				// pages that are not fetched yet.
				mGridView.setItemCount(remarkCount.getAppCount());
				mGridView.setup(true);
				if (is4ActivityResult) {
					((GridView) mGridView.getCurrentContentView())
							.requestFocus();
					((GridView) mGridView.getCurrentContentView())
							.setSelection(0);
					is4ActivityResult = false;
				}
			} else {
				mGridView.setVisibility(View.INVISIBLE);
				appcount_area.setVisibility(View.VISIBLE);
				// An empty result shows the empty prompt. A failed parse that still left items
				// shows an error dialog.
				if (remarkTotalList.size() == 0) {
					LogUtil.i(TAG, "服务器端没有用户自己的评价数据");
					remarkPage_emptyData_prompt.setVisibility(View.VISIBLE);
				} else if (!parseResult) {
					showErrorDialog(R.string.get_myRemark_error);
					prompt_text.setText("抱歉，当前评价数据为空！");
					remarkPage_emptyData_prompt.setVisibility(View.VISIBLE);
				}
			}
		} else {
			remarkTempList.clear();
			parseResult = AppXMLParse.parseUserSelfRemarkXML(contentXml,remarkTempList, remarkCount);
			if (parseResult && remarkTempList.size() > 0) {
				remarkAdapter.append(remarkTempList);
				remarkAdapter.notifyDataSetChanged();
				// A later batch is fetched only when paging past the loaded pages, so the grid
				// moves on to the next page once the batch is appended.
				mGridView.next();
			} else if (!parseResult) {
				// A failed later batch only shows a toast, and the pages already loaded are kept.
				showToast(R.string.get_myRemark_error);
			}
		}
		start = remarkTotalList.size() + 1;
		LogUtil.i(TAG, "解析用户自己的评价结果：" + parseResult + "  ，huanID:" + user.getHuanid());
	}
	
	DisplayImageOptions options; // 配置图片加载及显示选项（还有其他选项可以配置）
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreate...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_center);
		// Sets placeholder images for loading, an empty URI and a failure, enables memory and disc
		// caching, and uses RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		init();
		
	}

	/**
	 * @Description: 界面初始化
	 */
	private void init() {
		// 底部底栏
		footerTitle = (TextView) findViewById(R.id.app_tv_footer_title);
		footerTitle.setText(getString(R.string.user_center_nav_2));// 底部标题
		footerAppCount = (TextView) findViewById(R.id.app_tv_footer_appcount);// 底部应用数量
		footerPageCount = (TextView) findViewById(R.id.app_tv_footer_pagecount);// 底部页码
		appcount_area = (LinearLayout) findViewById(R.id.app_layout_footer_appcount_area);// 底部应用数量区域（显示数量与页码）
		
		//无评论时的提示信息
		remarkPage_emptyData_prompt = (LinearLayout) findViewById(R.id.profile_myRemarkPage_emptyData_prompt);
		remarkPage_emptyData_prompt.setVisibility(View.INVISIBLE);
		prompt_text = (TextView) findViewById(R.id.profile_myRemarkPage_prompt_text);

		// gridview网格
		mGridView = (MyGridView) findViewById(R.id.profile_myRemarkPage_myGridView);
		mGridView.group(this);
		mGridView.setWidget(R.id.profile_myRemarkPage_navi_arrow);
		mGridView.setContentArea(R.id.profile_myRemarkPage_space_grid);
		mGridView.addTabContentView(R.id.profile_myRemarkPage_gridview1);
		mGridView.addTabContentView(R.id.profile_myRemarkPage_gridview2);
		mGridView.setChangeAnimation(true);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemSelectedListener(this);
		mGridView.setOnTabChangeListener(this);
		mGridView.setVisibility(View.INVISIBLE);// 显示数据不可见
		appcount_area.setVisibility(View.VISIBLE);// 应用数量区域（显示数量与页码）可见

		// The request goes through the handler, so it runs after init returns and creatAdapter has
		// set remarkAdapter, which parseMyRemarkXml relies on.
		if (firstExeOnRemarkPageTag || remarkTotalList.size() == 0) {
			handler.sendEmptyMessage(11);// 获取当前页面的数据
			firstExeOnRemarkPageTag = false;
		}
		creatAdapter();
	}

	// 绑定适配器
	private void creatAdapter() {
		remarkAdapter = new CommonAdapter<AppRemark>(ProfileCenterActivity.this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a fresh row and does not reuse convertView. Any exception
				// while binding, such as a non-numeric comment level in parseFloat, is caught, and
				// the row is returned as far as it was filled.
				try {
					AppRemark appRemark = getItem(position);
					convertView = LayoutInflater.from(context).inflate(R.layout.app_detail_level_item,
									null);
					LogUtil.e(ProfileCenterActivity.TAG, "appRemark.getAvgLevel()is   "
							+ appRemark.getAvgLevel());
					ImageView appIcon = (ImageView) convertView.findViewById(R.id.level_icon);// 应用icon
					TextView appName = (TextView) convertView.findViewById(R.id.level_appname);// 应用名称
					TextView printTime = (TextView) convertView.findViewById(R.id.level_time);// 评论时间
					TextView totalLevel = (TextView) convertView.findViewById(R.id.total_level_list);// 星级评分
					RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.appDetail_level);// 各评论之间用星级显示
					TextView comment = (TextView) convertView.findViewById(R.id.level_content);// 评论内容

					appName.setText(appRemark.getApp().getTitle());
					printTime.setText(appRemark.getCommentDate());
					ratingBar.setRating(Float.parseFloat((appRemark.getCommentLevel())));
					comment.setText(appRemark.getComment());
					// The total-level text is always blanked; only the RatingBar shows the
					// review's level.
					totalLevel.setText("");// 显示总评分
					String appIconUrl=appRemark.getApp().getIcon();
					ProfileCenterActivity.this.imageLoader.displayImage(appIconUrl, appIcon,
							ProfileCenterActivity.this.options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				// A null observer is ignored instead of being passed to the superclass.
				if (null != observer) {
					super.unregisterDataSetObserver(observer);
				}
			}
		};
		// The adapter reports paging past either end through isFirstPage and isLastPage.
		remarkAdapter.setPageListener(this);
		remarkAdapter.setPageSize(pageSize);
	}

	@Override
	public void onReload() {
		LogUtil.i(TAG, "onReload...");
		super.onReload();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume...");
		if (firstExeOnResumeTag) {
			firstExeOnResumeTag = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause...");
	}

	@Override
	protected void onDestroy() {
		LogUtil.i(TAG, "onDestroy...");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (data != null) {
				Bundle bundle = data.getExtras();
				String code = bundle.getString("remarksuccess");// 返回是否评论成功的标志
				LogUtil.i(TAG, "code==" + code);
				if (!TextUtils.isEmpty(code)) {
					if ("1".equals(code)) {// 评论成功后，刷新评论信息

						is4ActivityResult = true;
						start = 1;
						handler.sendEmptyMessage(11);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key. Left and right flip pages at the grid edge, and up
		// moves focus from the grid to tabView.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:// 方向向左键
			LogUtil.i(TAG, "onKeyDown...LEFT");
			GridView currentGridView = (GridView) mGridView
					.getCurrentContentView();
			if (currentGridView != null && currentGridView.hasFocus()) {
				if ((mPosition % collPage) == 0) {
					mGridView.prev(); // 左移到首个item时，切换到上一页
					return true;
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: // 方向向右键
			LogUtil.i(TAG, "onKeyDown...RIGHT");
			currentGridView = (GridView) mGridView.getCurrentContentView();
			if (currentGridView != null && currentGridView.hasFocus()) {
				if (((mPosition + 1) % collPage) == 0
						|| (currentGridView.getLastVisiblePosition() == mPosition)) {
					mGridView.next(); // 右移到末尾item时，切换到下一页，记录切换标签
					return true;
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:// 方向向上键
			LogUtil.i(TAG, "onKeyDown...UP");
			currentGridView = (GridView) mGridView.getCurrentContentView();
			if (currentGridView != null && currentGridView.hasFocus()) {
				tabView.requestFocus();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onInitFocus() {
		LogUtil.i(TAG, "onInitFocus...");
		GridView currentGridView = (GridView) mGridView.getCurrentContentView();
		if (currentGridView != null) {
			currentGridView.requestFocus();
			currentGridView.setSelection(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.i(TAG, "onItemClick... position=" + position);
		mPosition = position;
		AppRemark appRemark = remarkAdapter.getItem(mPosition);
		App app = appRemark.getApp();
		if (app != null) {//做空值处理
			LogUtil.i(TAG, "app.getAppid()==" + app.getAppid());
			Intent intent = new Intent(this,
					com.lorvirel.appstore.ui.AppDetailActivity.class);
			intent.putExtra("appid", app.getAppid());// 跳到应用详情界面
			// This extra makes the detail screen open its review dialog straight away.
			intent.putExtra("remark", "remark");// 如果点击了评论页面的相应条目的话，才在详情界面立即弹出评论评分界面
			startActivityForResult(intent, 0x0);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.i(TAG, "onItemSelected... position=" + position);
		mPosition = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// 未使用的接口回调方法
	}

	@Override
	public void onTabChange(int position) {
		LogUtil.i(TAG, "onTabChange...position=" + position);
		// Updates the footer to the adapter's current page over pageCount after each page switch.
		footerPageCount.setText(remarkAdapter.getCurrentPage() + "/"
				+ pageCount);
	}

	@Override
	public void isFirstPage() {
		showToast(R.string.firstpage_remind);
	}

	@Override
	public void isLastPage() {
		// start - 1 is the number of reviews loaded so far. For example, with a total of 40 and
		// start 33, 40 > 32, so another batch is requested; after that batch start is 41, 40 > 40
		// is false, and the last-page toast is shown.
		if (remarkCount.getAppCount() > (start - 1)) {
			handler.sendEmptyMessage(11);
		} else {
			showToast(R.string.lastpage_remind);
		}
	}
}
