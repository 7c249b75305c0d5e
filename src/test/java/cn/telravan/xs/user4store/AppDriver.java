package cn.telravan.xs.user4store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the user's and Android's part in a test: lets time pass on the main looper while the
 * stand-in server answers, grants what a screen asks for, and hands over the screens it starts.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Lets the given real time pass, running the main looper's due work as its clock moves along. */
	public static void idle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			sleep();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits until a screen is started and returns its intent, skipping the ones started before it. */
	public static Intent nextStarted(Class<? extends Activity> screen, long timeoutMillis) {
		for (long t = 0; t < timeoutMillis; t += 50) {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
					return intent;
				}
			}
			sleep();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		throw new AssertionError(screen.getSimpleName() + " was not started");
	}

	/** Answers the screen's last permission request as a user tapping "allow". */
	public static void allowPermissions(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
	}

	/** Leaves in the preferences what a login as this stand-in user leaves there, with a new session. */
	public static void loginAs(StandInServer server, String userId) {
		StandInServer.User u = server.user(userId);
		StandInServer.Store s = server.store(u.storeId);
		String session = "S" + userId + System.nanoTime();
		server.sessions.put(session, userId);
		String[] prefs = {"session", session, "userId", userId, "loginId", u.loginName, "mobile", u.mobile,
				"userName", u.userName, "storeId", s.storeId, "shopId", s.shopId, "storeName", s.storeName};
		for (int i = 0; i < prefs.length; i += 2) {
			SharedPrefenceUtils.save2String("user_ems", prefs[i], prefs[i + 1]);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
