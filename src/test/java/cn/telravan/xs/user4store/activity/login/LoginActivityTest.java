/*
 * Tests the native half of logging in: the post to LOGIN, then LoginJsScope.login with the reply
 * and the typed password, and what follows. A good login saves the session and store and opens the
 * main screen; a wrong password toasts and stays on the page; a saved store that was withdrawn
 * brings up a dialog offering the nearest store.
 */
package cn.telravan.xs.user4store.activity.login;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.methods.LoginJsScope;

import com.amap.api.location.AMapLocationClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** login.html's part: the post to the login path, then Activity.login with the reply and the password typed. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	static final String LOGIN = "http://www.bookstore.example/jl-xs-mobile/login";

	private static WebView open() {
		// loginFlag 1 is the only flag these tests open with.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("loginFlag", 1)).setup().get();
		return (WebView) screen.findViewById(R.id.webview);
	}

	private static void logIn(WebView page, String mobile, String pw) throws Exception {
		// The reply's data[0] holds the user fields; S is the session the server created.
		JSONObject u = AppDriver.post(page, LOGIN, new JSONObject().put("username", mobile).put("password", pw))
				.getJSONArray("data").getJSONObject(0);
		LoginJsScope.login(page, new JSONObject().put("userId", u.getString("userId")).put("S", u.getString("S"))
				.put("loginId", u.getString("loginId")).put("loginName", u.getString("loginName"))
				.put("userName", u.getString("userName")).put("mobile", u.getString("mobile")).put("pw", pw).put("autologin", "1"));
	}

	@Test
	public void aUserLogsInAndTheirStoreOpensOnTheMainScreen() throws Exception {
		StandInServer server = TestServer.start();
		logIn(open(), "13800000001", "123456");
		AppDriver.nextStarted(MyActivity.class, 5000);
		// The saved session must be a live key on the server that maps to user 10001.
		assertEquals("10001", server.sessions.get(SharedPrefenceUtils.get8String("user_ems", "session", "")));
		assertEquals("101", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
		assertEquals("1", SharedPrefenceUtils.get8String("user_ems", "autologin", ""));
		assertTrue(MyApplication.authentication());
	}

	@Test
	public void aWrongPasswordShowsTheServersTipsAndStaysOnThePage() throws Exception {
		TestServer.start();
		WebView page = open();
		// A refused login makes AppDriver.post return null and toasts the server's tips.
		assertNull(AppDriver.post(page, LOGIN, new JSONObject().put("username", "13800000001").put("password", "654321")));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// No session is saved after the refusal.
		assertEquals("", SharedPrefenceUtils.get8String("user_ems", "session", ""));
	}

	@Test
	public void aWithdrawnStoreLeftOnThePhoneOffersTheNearestStore() throws Exception {
		StandInServer server = TestServer.start();
		StandInServer.User u = new StandInServer.User();
		u.userId = "19101";
		u.loginName = u.mobile = "13900000101";
		u.password = u.userName = "pw0101";
		// The user is added without setting a storeId, while the phone holds store 106.
		server.data.users.add(u);
		SharedPrefenceUtils.save2String("user_ems", "storeId", "106");
		SharedPrefenceUtils.save2String("user_ems", "storeName", "杭州上城书店");
		// A position near store 101, which becomes the store offered in the dialog.
		AMapLocationClient.setPosition(118.7975, 32.0585);
		WebView page = open();
		logIn(page, u.mobile, "pw0101");
		AppDriver.idle(2000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("杭州上城书店已下架！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Accepting binds the user to the offered store and opens the main screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.nextStarted(MyActivity.class, 5000);
		assertEquals("101", u.storeId);
		assertEquals("101", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
	}
}
