package cn.telravan.xs.user4store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.BaseJsScope;

import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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

	/**
	 * Lets the given real time pass, running the main looper's due work as its clock moves along; on a
	 * slow machine it goes on (up to 10 s more) until the app's HTTP requests have been quiet for 200 ms.
	 */
	public static void idle(long millis) {
		for (long t = 0, quiet = 0; t < millis || quiet < 200 && t < millis + 10000; t += 50) {
			sleep();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			quiet = requestsInFlight() ? 0 : quiet + 50;
		}
	}

	/** Whether the app's HTTP client is still sending a request or reading its answer. */
	private static boolean requestsInFlight() {
		return ((ThreadPoolExecutor) HttpUtils.getClient().getThreadPool()).getActiveCount() > 0;
	}

	/** Waits until a screen is started and returns its intent, skipping the ones started before it (longer while requests are in flight). */
	public static Intent nextStarted(Class<? extends Activity> screen, long timeoutMillis) {
		for (long t = 0; t < timeoutMillis || requestsInFlight() && t < timeoutMillis + 10000; t += 50) {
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

	/** Signs the phone in (as the login screen leaves it) as a new stand-in user bound to the store, cart empty. */
	public static StandInServer.User signInNewUser(StandInServer server, String storeId) {
		StandInServer.User u = new StandInServer.User();
		u.userId = String.valueOf(20001 + server.data.users.size());
		u.loginName = u.mobile = "139" + u.userId;
		u.password = u.userName = "u" + u.userId;
		u.storeId = storeId;
		server.data.users.add(u);
		String[] prefs = {"userId", u.userId, "loginId", u.mobile, "mobile", u.mobile, "storeId", storeId,
				"shopId", server.store(storeId).shopId};
		for (int i = 0; i < prefs.length; i += 2) {
			SharedPrefenceUtils.save2String("user_ems", prefs[i], prefs[i + 1]);
		}
		return u;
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

	/** The server's dispatcher, as the pages name it: SERVER + action. */
	public static final String SERVER = "http://www.bookstore.example/jl-xs-mobile/mobile/exec?m=";

	/** Plays a page's Activity.doPost(true, url, params, fn): the reply fn gets, or null when none comes in 5 s (the app toasts a failure). */
	public static JSONObject post(WebView page, String url, JSONObject params) throws JSONException {
		page.loadUrl("about:blank");
		BaseJsScope.doPost(page, true, url, params, new JsCallback(page, "Activity", 0));
		for (long t = 0; t < 5000; t += 50) {
			idle(50);
			if (shadowOf(page).getLastLoadedUrl().startsWith("javascript:")) {
				return lastCallback(page).getJSONObject(2);
			}
		}
		return null;
	}

	/** The last callback run in the page, javascript:Activity.callback(index, permanent, args...), as [index, permanent, args...]. */
	public static JSONArray lastCallback(WebView page) throws JSONException {
		String url = shadowOf(page).getLastLoadedUrl();
		return new JSONArray("[" + url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')) + "]");
	}
}
