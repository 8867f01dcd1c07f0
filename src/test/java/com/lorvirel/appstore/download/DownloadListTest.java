package com.lorvirel.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.DetailTest;
import com.lorvirel.appstore.ui.DownloadActivity;
import com.lorvirel.appstore.ui.MainTabsTest;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadListTest extends PortalTestCase {

	/** Clicks the clickable cell that holds the text. */
	public static void clickCellShowing(View root, String text) {
		for (TextView view : MainTabsTest.find(root, TextView.class, new ArrayList<TextView>())) {
			if (text.equals(view.getText().toString())) {
				View cell = view;
				while (!cell.isClickable()) {
					cell = (View) cell.getParent();
				}
				cell.performClick();
				return;
			}
		}
	}

	@Test
	public void aFailedDownloadIsListedInItsErrorStateAndCanBeDeleted() throws Exception {
		Intent intent = new Intent().putExtra("appid", "1014");
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		waitFor("the app's detail", DetailTest.shows(detail.findViewById(R.id.app_title), "Radio Lost"));
		detail.findViewById(R.id.app_install).performClick();
		waitFor("the failed download's report", new Callable<Boolean>() {
			public Boolean call() {
				return reported("com.example.radiolost", "300", "0");
			}
		});

		final DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		final View list = downloads.findViewById(R.id.container);
		waitFor("the download list", DetailTest.shows(list, "Radio Lost"));
		assertTrue(DetailTest.shows(list, downloads.getString(R.string.MODEL_ERROR)).call());

		clickCellShowing(list, "Radio Lost");
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor("the dialog's buttons", DetailTest.shows(dialog.getWindow().getDecorView(),
				downloads.getString(R.string.restart) + downloads.getString(R.string.download)));
		assertEquals("Cancel download", ((Button) dialog.findViewById(R.id.button2)).getText().toString());
		assertEquals("Details", ((Button) dialog.findViewById(R.id.button3)).getText().toString());
		((Button) dialog.findViewById(R.id.button2)).performClick();
		waitFor("the download to leave the list", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !DetailTest.shows(list, "Radio Lost").call();
			}
		});
		assertEquals("Radio Lost", ((TextView) dialog.findViewById(R.id.dialog_item_title)).getText().toString());
	}
}
