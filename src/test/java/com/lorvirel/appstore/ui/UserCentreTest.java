package com.lorvirel.appstore.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvirel.appstore.PortalTestCase;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.control.HuanDownloadManagerControl;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.service.AppControlService;
import com.lorvirel.appstore.service.HuanDownloadManager;
import com.lorvirel.appstore.ui.view.MyGridView;
import com.lorvirel.packageinstaller.service.IPackageInstallerService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The older version's user centre and its download and install pipeline. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends PortalTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	/** The APKs handed to the TV's companion installer. */
	private final List<String> installing = new CopyOnWriteArrayList<String>();
	private AppMainActivity main;
	private AppUserCenterActivity userCentre;

	@Before
	public void openTheUserCentre() throws Exception {
		hostEmbeddedActivities();
		// The companion installer, a system app, takes the store's APKs.
		Intent installer = new Intent("com.lorvirel.packageinstaller.PackageInstallerService")
				.setPackage("com.lorvirel.packageinstaller");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(installer,
				new ComponentName("com.lorvirel.packageinstaller", "PackageInstallerService"),
				new IPackageInstallerService.Stub() {
					public void install(String packageName, String path, boolean decrypt, boolean replace) {
					}

					public void appInstall(String path, boolean decrypt) {
						installing.add(path);
					}
				});
		// The store installed Chess Master 1 earlier; the catalogue has version 2.
		UpgradeTest.install("com.example.chessmaster", 1, null);
		App chess = new App();
		chess.setAppid("1003");
		chess.setTitle("Chess Master");
		chess.setApkpkgname("com.example.chessmaster");
		chess.setApkvercode("1");
		new AppInfoManageImpl(app).saveInstalleAppInfo(chess);
		main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		waitFor("the favourites and the upgrade", new Callable<Boolean>() {
			public Boolean call() {
				return AppManagerCacheQueue.favouriteQueue.size() == 3 && AppManagerCacheQueue.upgradeListQueue.size() == 1;
			}
		});
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(5).performClick();
		userCentre = Robolectric.buildActivity(AppUserCenterActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void theUpgradeListUpgradesAnAppThroughDownloadAndInstall() throws Exception {
		GridView grid = managerTab(2, R.id.updateListGridView);
		assertEquals("Chess Master", ((TextView) grid.getChildAt(0).findViewById(R.id.app_item_tv_name)).getText().toString());
		pressInDialog(grid, 0, 0);
		waitFor("the installer", new Callable<Boolean>() {
			public Boolean call() {
				return installing.size() == 1;
			}
		});
		assertArrayEquals(Files.readAllBytes(new File("target/portal/apk/com.example.chessmaster.apk").toPath()),
				Files.readAllBytes(new File(installing.get(0)).toPath()));
		// The system replaces it and says so: the old version's removal comes first.
		UpgradeTest.install("com.example.chessmaster", 2, null);
		Uri chess = Uri.parse("package:com.example.chessmaster");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, chess).putExtra(Intent.EXTRA_REPLACING, true));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, chess).putExtra(Intent.EXTRA_REPLACING, true));
		waitFor("the install report", new Callable<Boolean>() {
			public Boolean call() {
				return reportedBy("appid", "1003", "400", "100");
			}
		});
		assertTrue(reportedBy("appid", "1003", "300", "100"));
		// A replaced app was not uninstalled, so no screen is told it was.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertFalse(sent.toString(), "com.lorvirel.install.Broadcast.UNINSTALL".equals(sent.getAction()));
		}
		// The upgraded app stands once in the store's installed table, at its new version.
		List<App> installed = new AppInfoManageImpl(app).listInstalleAppInfo();
		assertEquals(1, installed.size());
		assertEquals("2", installed.get(0).getApkvercode());
		assertFalse(HuanDownloadManager.getIns().has("1003") && HuanDownloadManager.getIns().get("1003").isRunning());
	}

	@Test
	public void anUpgradeWhoseApkIsAlreadyWholeGoesStraightToTheInstaller() throws Exception {
		// An earlier run left the whole APK in the download folder.
		File whole = new File(com.lorvirel.appstore.util.AppUtil.getDownloadDesDir(), "1003.apk");
		whole.getParentFile().mkdirs();
		Files.copy(new File("target/portal/apk/com.example.chessmaster.apk").toPath(), whole.toPath());
		pressInDialog(managerTab(2, R.id.updateListGridView), 0, 0);
		waitFor("the installer", new Callable<Boolean>() {
			public Boolean call() {
				return installing.size() == 1;
			}
		});
	}

	@Test
	public void aFavouriteRemovedLeavesTheList() throws Exception {
		final GridView grid = managerTab(3, R.id.favouriteGridView);
		assertEquals(3, grid.getChildCount());
		assertEquals("Puzzle Blocks", ((TextView) grid.getChildAt(1).findViewById(R.id.app_item_tv_name)).getText().toString());
		pressInDialog(grid, 1, 0);
		waitFor("the favourite gone", new Callable<Boolean>() {
			public Boolean call() {
				MyGridView favourites = (MyGridView) manager().getLocalActivityManager().getActivity("favourite")
						.findViewById(R.id.favouriteGridView);
				return ((GridView) favourites.getCurrentContentView()).getChildCount() == 2;
			}
		});
		assertFalse(portal.favorites.containsKey("1008"));
	}

	@Test
	public void aFavouriteAddedElsewhereIsListedThroughTheControlService() throws Exception {
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (started.getComponent() == null
				|| !AppControlService.class.getName().equals(started.getComponent().getClassName()));
		Robolectric.buildService(AppControlService.class).create();
		portal.favorites.put("1001", "2026-12-15 10:00:00");
		final String[] answer = new String[1];
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				answer[0] = intent.getStringExtra("favorite");
			}
		}, new IntentFilter("com.lorvirel.appstore.response.FAVORITE"));
		app.sendBroadcast(new Intent("com.lorvirel.appstore.request.FAVORITE"));
		waitFor("the favourites' answer", new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		assertTrue(answer[0], answer[0].contains("Ocean Video") && answer[0].contains("Movie Vault"));
	}

	@Test
	public void theControlServiceDownloadsAMustInstallAppForTheInstaller() throws Exception {
		Robolectric.buildService(AppControlService.class).create();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("Kids Paint at the installer", new Callable<Boolean>() {
			public Boolean call() {
				return installing.size() == 1 && installing.get(0).endsWith("1005.apk");
			}
		});
		assertTrue(HuanDownloadManagerControl.getIns().has("1005"));
		// The system installs it and says so: the store records and reports it, and the task ends.
		UpgradeTest.install("com.example.kidspaint", 1, null);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.kidspaint")));
		waitFor("the install report", new Callable<Boolean>() {
			public Boolean call() {
				return reportedBy("appid", "1005", "400", "100");
			}
		});
		assertEquals("1005", new AppInfoManageImpl(app).getInstalleAppInfo("1005").getAppid());
		assertNull(new AppInfoManageImpl(app).getAppDownload("1005"));
	}

	@Test
	public void aFreeFavouriteDownloadsAndAPaidOneStopsAtTheUnpaidAnswer() throws Exception {
		// The pay service and its wallet are on the TV.
		UpgradeTest.install("tv.huan.sdk.pay2", 1, null);
		UpgradeTest.install("com.sumavision.android", 1, null);
		GridView grid = managerTab(3, R.id.favouriteGridView);
		pressInDialog(grid, 2, 1);
		assertFalse(HuanDownloadManager.getIns().has("1015"));
		final View cell = grid.getChildAt(0);
		pressInDialog(grid, 0, 1);
		assertEquals(app.getString(R.string.installing), ((TextView) cell.findViewById(R.id.show_txt)).getText().toString());
		waitFor("the installer", new Callable<Boolean>() {
			public Boolean call() {
				return installing.size() == 1;
			}
		});
		assertFalse(portal.requests.contains("/apk/com.example.movievault.apk"));
	}

	@Test
	public void theProfileShowsTheUsersRemarksAndTheHelpItsTexts() throws Exception {
		ViewGroup tabs = (ViewGroup) userCentre.findViewById(R.id.tabs);
		tabs.getChildAt(1).performClick();
		Activity profile = userCentre.getLocalActivityManager().getActivity("ProfileCenterActivity");
		final MyGridView remarks = (MyGridView) profile.findViewById(R.id.profile_myRemarkPage_myGridView);
		waitFor("the remarks", new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) remarks.getCurrentContentView()).getChildCount() == 3;
			}
		});
		View first = ((GridView) remarks.getCurrentContentView()).getChildAt(0);
		assertEquals("Great picture quality.", ((TextView) first.findViewById(R.id.level_content)).getText().toString());
		tabs.getChildAt(2).performClick();
		Activity help = userCentre.getLocalActivityManager().getActivity("HelpCenterActivity");
		assertTrue(((TextView) help.findViewById(R.id.soft_text)).getText().toString().startsWith("App Store for the TV."));
	}

	private ActivityGroup manager() {
		return (ActivityGroup) userCentre.getLocalActivityManager().getActivity("AppManagerActivity");
	}

	/** Picks a cell of the grid, then, once its click has played, a button of its dialog. */
	private static void pressInDialog(GridView grid, int position, int button) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((ViewGroup) grid.getChildAt(position).findViewById(R.id.itemDialog)).getChildAt(button).performClick();
	}

	/** Opens a tab of the app manager and waits for the first page of its grid. */
	private GridView managerTab(int index, int gridId) throws Exception {
		((ViewGroup) manager().findViewById(R.id.appManagerTabWeiget)).getChildAt(index).performClick();
		String id = new String[] { "installed", "download", "renewa", "favourite" }[index];
		final MyGridView grid = (MyGridView) manager().getLocalActivityManager().getActivity(id).findViewById(gridId);
		waitFor("the " + id + " list", new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) grid.getCurrentContentView()).getChildCount() > 0;
			}
		});
		return (GridView) grid.getCurrentContentView();
	}
}
