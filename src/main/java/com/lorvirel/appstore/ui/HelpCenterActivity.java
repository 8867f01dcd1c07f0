/*
 * Shows a help center with four tabs. Each tab holds a scroll view filled with text read from a
 * bundled asset file, and the app's own version name is shown in a label. onCreate wires the tabs
 * in order (soft, free, pay, login), and onKeyDown relies on that order when the Down key moves
 * focus into the current tab's text. Up moves focus back to the tab strip or the outer tab view.
 */
package com.lorvirel.appstore.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.tabhost.HuanTabHost;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;

import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.http.util.EncodingUtils;

/*
 *创建说明：帮助中心的实现
 */
public class HelpCenterActivity extends HuanTabActivity {

	private static final String TAG = HelpCenterActivity.class.getSimpleName();

	private HuanTabHost helpTab;
	private LinearLayout tabLinearLayout;

	private TextView softTextView;
	private TextView loginTextView;
	private TextView payTextView;
	private TextView freeTextView;
	private TextView osvercode;
	private ScrollView loginScrollView;
	private ScrollView softScrollView;
	private ScrollView payScrollView;
	private ScrollView freeScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure here, such as a missing asset, skips the rest of the setup and is only
		// printed.
		try {
			setContentView(R.layout.help_center);

			helpTab = (HuanTabHost) super.findViewById(R.id.HelpTab);

			softTextView = (TextView) this.findViewById(R.id.soft_text);
			loginTextView = (TextView) this.findViewById(R.id.login_text);
			payTextView = (TextView) this.findViewById(R.id.pay_text);
			freeTextView = (TextView) this.findViewById(R.id.free_text);
			osvercode = (TextView) this.findViewById(R.id.osvercode);
			softScrollView = (ScrollView) this.findViewById(R.id.soft_scrollview);
			loginScrollView = (ScrollView) this.findViewById(R.id.login_scrollview);
			payScrollView = (ScrollView) this.findViewById(R.id.pay_scrollview);
			freeScrollView = (ScrollView) this.findViewById(R.id.free_scrollview);
			tabLinearLayout = (LinearLayout) this.findViewById(R.id.HelpWeiget);
			// Tab组
			helpTab.group(this);

			helpTab.setWidget(R.id.HelpWeiget);
			// The order of addTabContentView sets the tab indices 0 to 3 checked in onKeyDown.
			helpTab.addTabContentView(softScrollView);
			helpTab.addTabContentView(freeScrollView);
			helpTab.addTabContentView(payScrollView);
			helpTab.addTabContentView(loginScrollView);
			// 切换动画区域
			helpTab.setContentArea(R.id.helpContent);
			helpTab.setChangeAnimation(false);

			helpTab.setOnItemChangeListener4System(new BaseTabHost.OnItemChangeListenerBySelector() {
				@Override
				public int unFocusSelector() {
					return R.drawable.tab_icon_default;
				}

				@Override
				public int onFocusSelector() {
					return R.drawable.tab_icon_focus;
				}

				@Override
				public int onCheckedSelector() {
					return R.drawable.tab_icon_link;
				}
			});
			// tabhost设置setup
			helpTab.setup(true);

			// Inserts the version name of the com.lorvirel.appstore package into the appstore_version
			// string.
			osvercode.setText(MessageFormat.format(getString(R.string.appstore_version),
				AppUtil.getVersionName(HelpCenterActivity.this, "com.lorvirel.appstore")));

			String softfileName = "version_info.txt";
			InputStream softinStream = this.getResources().getAssets().open(softfileName);
			// Each asset is read with a buffer sized by available() and a single read, then
			// decoded as UTF-8.
			int softlength = softinStream.available();
			byte[] softbuffer = new byte[softlength];
			softinStream.read(softbuffer);
			String softres = EncodingUtils.getString(softbuffer, "UTF-8");

			String loginfileName = "login_logon.txt";
			InputStream loginStream = this.getResources().getAssets().open(loginfileName);
			byte[] loginbuffer = new byte[loginStream.available()];
			loginStream.read(loginbuffer);
			String loginres = EncodingUtils.getString(loginbuffer, "UTF-8");

			String payfileName = "pay.txt";
			InputStream payinStream = this.getResources().getAssets().open(payfileName);
			byte[] paybuffer = new byte[payinStream.available()];
			payinStream.read(paybuffer);
			String payres = EncodingUtils.getString(paybuffer, "UTF-8");

			String statefileName = "statement.txt";
			InputStream stateinStream = this.getResources().getAssets().open(statefileName);
			byte[] buffer = new byte[stateinStream.available()];
			stateinStream.read(buffer);
			String stateres = EncodingUtils.getString(buffer, "UTF-8");

			softTextView.setText(softres);
			loginTextView.setText(loginres);
			payTextView.setText(payres);
			// The free tab shows statement.txt, and the soft tab shows version_info.txt.
			freeTextView.setText(stateres);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_UP:
				// From the tab strip, Up makes the strip and the outer tab view non-focusable,
				// then asks the outer tab view for focus. From any text page, Up returns focus to
				// the help tabs.
				if (tabLinearLayout.hasFocus()) {
					tabLinearLayout.setFocusable(false);
					tabView.setFocusable(false);
					tabView.requestFocus();
					return true;
				} else if ((softScrollView.hasFocus()) || (loginScrollView.hasFocus()) || (payScrollView.hasFocus()) || (freeScrollView.hasFocus())) {
					if (helpTab != null) {
						helpTab.requestFocus();
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Without an outer tab view, Down is consumed and does nothing; otherwise it moves
				// focus into the scroll view of the current tab. A tab index outside 0 to 3 falls
				// through to the default handling.
				if (tabView != null) {
					if (helpTab.getCurrentTab() == 0) {
						tabLinearLayout.setFocusable(false);
						softScrollView.setFocusable(true);
						softScrollView.requestFocus();
						return true;
					} else if (helpTab.getCurrentTab() == 1) {
						tabLinearLayout.setFocusable(false);
						freeScrollView.setFocusable(true);
						freeScrollView.requestFocus();
						return true;
					} else if (helpTab.getCurrentTab() == 2) {
						tabLinearLayout.setFocusable(false);
						payScrollView.setFocusable(true);
						payScrollView.requestFocus();
						return true;
					} else if (helpTab.getCurrentTab() == 3) {
						tabLinearLayout.setFocusable(false);
						loginScrollView.setFocusable(true);
						loginScrollView.requestFocus();
						return true;
					}
				} else {
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onInitFocus() {
		LogUtil.e(TAG, "HelpCenterActivity is onInitFocus===========");
		if (helpTab != null) {
			helpTab.requestFocus();
		}
		super.onInitFocus();
	}

}
