package com.lorvirel.appstore.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorvirel.appstore.PortalTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program in its host, as a user does: the manifest's launcher activity, with the
 * app's Application, then each screen it opens in turn. Each screen reached is saved as a PNG in
 * target/screens/. -Dstart.activity names another first screen (the older version's
 * com.lorvirel.appstore.ui.AppMainActivity). Not part of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		Intent intent = new Intent(launch).setClassName(RuntimeEnvironment.getApplication(),
				System.getProperty("start.activity", launchers.get(0).activityInfo.name));
		PortalTestCase.hostServices();
		PortalTestCase.hostEmbeddedActivities();
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int screen = 1; intent != null && screen <= 5; screen++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// The screen's network and image threads work in real time meanwhile.
			for (long i = Long.getLong("start.seconds", 5) * 10; i > 0; i--) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(100);
			}
			File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
			save(activity.getWindow().getDecorView(), png);
			System.out.println("Screen " + screen + ": " + type.getName() + " -> " + png);
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void save(View view, File png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
