/*
 * Exercises the settings screen's cache size and clear, the about screen, and the update check run
 * by MyVerService. checkForUpdate clicks the check row, then creates and starts the service from
 * the intent the click recorded. Each update test edits the server's version record;
 * restoreVersion resets it after every test. The tests cover no offer, an accepted offer that
 * downloads and installs, a forced offer, a failed download, and a restart with a null intent.
 */
package cn.telravan.xs.user4store.activity.set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.commonutils.VariableConstants;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.service.MyVerService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	/**
	 * The test fills this folder by hand and expects it to be empty after the screen clears the
	 * cache.
	 */
	private static final String IMAGES = "/data/data/cn.telravan.xs.user4store/images/";
	private final StandInServer server = TestServer.start();
	/**
	 * The path is captured before any test changes it, so restoreVersion can put it back.
	 */
	private final String seedPath = server.data.version.path;
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@After
	public void restoreVersion() {
		// The update tests set versionNum to 3.3; resetting it to "" means no update is offered,
		// which the up-to-date test expects.
		server.data.version.versionNum = "";
		server.data.version.isCoercion = false;
		server.data.version.path = seedPath;
	}

	@Test
	public void showsAndClearsTheImageCacheAndOpensAbout() throws Exception {
		// The folder is the image loader's cache that other screens fill: the test starts from an empty one.
		new File(IMAGES).mkdirs();
		for (File old : new File(IMAGES).listFiles()) {
			old.delete();
		}
		new File(IMAGES + "books").mkdirs();
		Files.write(new File(IMAGES + "books/1.png").toPath(), new byte[2048]);
		Files.write(new File(IMAGES + "2.png").toPath(), new byte[1024]);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		TextView size = (TextView) set.findViewById(R.id.set_memory);
		// The nested 2048-byte file plus the 1024-byte one give 3072 bytes, shown as 3.00KB, so
		// the size includes subfolders.
		assertEquals("3.00KB", size.getText().toString());
		set.findViewById(R.id.RL_del_update).performClick();
		assertEquals("0B", size.getText().toString());
		// Clearing also removes the books subfolder, not just the files.
		assertEquals(0, new File(IMAGES).list().length);

		set.findViewById(R.id.RL_about_us).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, AppDriver.nextStarted(AboutActivity.class, 1000)).setup().get();
		assertEquals("书店", ((TextView) about.findViewById(R.id.tv)).getText().toString());
		assertEquals("v3.2", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	/** Clicks "check for update" and runs the update service as Android would. */
	private MyVerService checkForUpdate() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.RL_check_update).performClick();
		// The click only records the service start; Robolectric does not run it, so the helper
		// builds it here with start id 1.
		Intent started = app.getNextStartedService();
		MyVerService service = Robolectric.buildService(MyVerService.class, started).create().startCommand(0, 1).get();
		AppDriver.idle(1500);
		return service;
	}

	@Test
	public void checkingStopsTheRunningCheckAndSaysTheVersionIsNew() {
		checkForUpdate();
		// The check first stops any running MyVerService, which is recorded as a stopped service.
		assertEquals(MyVerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertEquals("当前已是最新版本：3.2", ShadowToast.getTextOfLatestToast());
	}

	/** Accepts the update the server offers and lets the download run; returns the install screen's intent, if any. */
	private Intent acceptUpdate(String question) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(2000);
		// Returns null when nothing was started, which the failed-download test relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void anOfferedUpdateIsDownloadedWithItsProgressAndInstalled() {
		// 3.3 is above the app's 3.2, so an update is offered.
		server.data.version.versionNum = "3.3";
		checkForUpdate();
		Intent install = acceptUpdate("发现新版本，是否更新？");
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file is 64 × 1024 bytes, and the progress dialog ends at 100 with its
		// done text.
		assertEquals(64 * 1024, new File(VariableConstants.saveFileName).length());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
		assertEquals("下载完成", ((TextView) progress.findViewById(R.id.progress)).getText().toString());
	}

	@Test
	public void aForcedUpdateOffersNoWayOut() {
		server.data.version.versionNum = "3.3";
		server.data.version.isCoercion = true;
		checkForUpdate();
		// With isCoercion set, the dialog's cancel button is hidden, so accepting is the only way
		// on.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertNotNull(acceptUpdate("发现新版本，需要更新后才能使用"));
	}

	@Test
	public void aFailedDownloadStopsTheServiceWithoutInstalling() {
		server.data.version.versionNum = "3.3";
		// Pointing the path at a file the server does not have makes the download fail.
		server.data.version.path = seedPath.replace(".apk", "-missing.apk");
		MyVerService service = checkForUpdate();
		assertNull(acceptUpdate("发现新版本，是否更新？"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// No partial file is left behind after the failed download.
		assertFalse(new File(VariableConstants.saveFileName).exists());
	}

	@Test
	public void aRestartWithoutAnIntentChecksSilentlyAndStops() {
		Robolectric.buildActivity(SetActivity.class).setup();
		MyVerService service = Robolectric.buildService(MyVerService.class).create().get();
		// Android passes a null intent when it restarts a service on its own. In that case the
		// service checks without any toast and stops itself.
		service.onStartCommand(null, 0, 1);
		AppDriver.idle(1500);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
