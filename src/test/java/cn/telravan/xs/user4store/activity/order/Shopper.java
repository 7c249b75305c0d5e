package cn.telravan.xs.user4store.activity.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.wheel.db.DBManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** The seeded user 10001 signed in at store 101. */
public final class Shopper {
	public static final String SERVER = AppDriver.SERVER;

	private Shopper() {
	}

	public static StandInServer signIn() {
		StandInServer server = TestServer.start();
		MyApplication.session = "";
		// The address form's city picker copies its database there (README).
		new File(DBManager.DB_PATH).mkdirs();
		String[][] prefs = {{"userId", "10001"}, {"loginId", "13800000001"}, {"mobile", "13800000001"},
				{"loginName", "13800000001"}, {"storeId", "101"}, {"shopId", "11"}};
		for (String[] p : prefs) {
			SharedPrefenceUtils.save2String("user_ems", p[0], p[1]);
		}
		return server;
	}

	public static WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.webview);
	}

	/** The page's post(action, params, fn); returns the reply fn gets. */
	public static JSONObject post(Activity screen, String action, String params) throws Exception {
		return AppDriver.post(web(screen), SERVER + action, new JSONObject(params));
	}

	/** Lets time pass until the stand-in's answer has done what is awaited (at most 10 s). */
	public static void until(BooleanSupplier done) {
		for (int t = 0; t < 10000 && !done.getAsBoolean(); t += 100) {
			AppDriver.idle(100);
		}
	}

	/** What came back to the page last. */
	public static String page(Activity screen) {
		return shadowOf(web(screen)).getLastLoadedUrl();
	}
}
