package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.dialog.WriteRemarkDialog;
import com.lorvirel.appstore.ui.view.FloatLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends PortalTestCase {

	public static Callable<Boolean> shows(final View root, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				for (TextView view : MainTabsTest.find(root, TextView.class, new ArrayList<TextView>())) {
					if (text.equals(view.getText().toString())) {
						return true;
					}
				}
				return false;
			}
		};
	}

	@Test
	public void theDetailShowsTheAppItsRecommendationsAndRemarksAndTakesARemark() throws Exception {
		Intent intent = new Intent().putExtra("appid", "1001");
		final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		waitFor("the app's detail", shows(detail.findViewById(R.id.app_title), "Ocean Video"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.app_install).getVisibility());
		waitFor("the recommendations", shows(detail.findViewById(R.id.recommed_view), "Sports Live"));
		assertFalse(shows(detail.findViewById(R.id.recommed_view), "Ocean Video").call());
		View remarks = detail.findViewById(R.id.remark_view);
		waitFor("the remarks", shows(remarks, "Great picture quality."));

		FloatLayout.ItemLayout write = MainTabsTest.find(remarks, FloatLayout.ItemLayout.class,
				new ArrayList<FloatLayout.ItemLayout>()).get(0);
		write.performClick();
		Field field = remarks.getClass().getDeclaredField("writeRemarkDialog");
		field.setAccessible(true);
		WriteRemarkDialog dialog = (WriteRemarkDialog) field.get(remarks);
		dialog.editText.setText("Lovely on the big screen.");
		dialog.button.performClick();
		waitFor("the new remark", shows(remarks, "Lovely on the big screen."));
		assertEquals("1001", portal.remarks.get(0).getString("appid"));

		write.performClick();
		dialog.editText.setText("");
		dialog.button.performClick();
		waitFor("the second remark request", new Callable<Boolean>() {
			public Boolean call() {
				return portal.requests.indexOf("/appstore3/remarkapp4json") != portal.requests
						.lastIndexOf("/appstore3/remarkapp4json");
			}
		});
		assertEquals(1, portal.remarks.size());
	}
}
