package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpThemeRemoteTest extends PortalTestCase {

	@Test
	public void helpShowsTheServersEntriesPageByPageAndWrapsAround() throws Exception {
		HelperActivity help = Robolectric.buildActivity(HelperActivity.class).setup().get();
		ViewFlipper details = (ViewFlipper) help.findViewById(R.id.details);
		waitFor("the first entry", DetailTest.shows(details.getCurrentView(), "How do I install an app?"));
		assertTrue(help.findViewById(R.id.question_page).isShown());
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(DetailTest.shows(details.getCurrentView(), "How do I uninstall an app?").call());
		// Right from the last of the three entries wraps to the first, left from the first to the last.
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(DetailTest.shows(details.getCurrentView(), "How do I install an app?").call());
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(DetailTest.shows(details.getCurrentView(), "How do I upgrade my apps?").call());
	}

	@Test
	public void aChosenThemeBecomesTheBackgroundOfOpenScreens() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		List<FloatLayout.ItemLayout> items = MainTabsTest.find(themes.findViewById(R.id.container),
				FloatLayout.ItemLayout.class, new ArrayList<FloatLayout.ItemLayout>());
		items.get(2).performClick();
		waitFor("the chosen theme", new Callable<Boolean>() {
			public Boolean call() {
				return "bac3".equals(ThemeUtil.queryMainSceneInfo(main));
			}
		});
		waitFor("the new background", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main.findViewById(R.id.theme_bg).getBackground()).getCreatedFromResId() == R.drawable.app_bg_big_3;
			}
		});
	}

	@Test
	public void theRemoteInstallQrCodeHoldsTheConfiguredAddress() throws Exception {
		RemoteInstallActivity remote = Robolectric.buildActivity(RemoteInstallActivity.class).setup().get();
		Bitmap qr = ((BitmapDrawable) ((ImageView) remote.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals(AppStoreApplication.commonMap.getProperty("qr.code.apk.url"), text);
		remote.findViewById(R.id.remote_install).performClick();
		Intent intent = shadowOf(remote).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), intent.getComponent().getClassName());
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		waitFor("the helper's detail", DetailTest.shows(detail.findViewById(R.id.app_title), "Remote Helper"));
	}
}
