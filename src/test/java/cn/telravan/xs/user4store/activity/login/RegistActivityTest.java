/*
 * Drives the registration and password-reset screens through their JavaScript bridges against
 * TestServer. In the first test, the login page opens the registration screen by class name, and
 * the account posted there is then accepted by a login post. In the second, a mobile number that
 * is already taken gets an empty data array and a dialog, and leads to the reset screen, which
 * rewrites the stored password. AppDriver.post sends what a page would post and returns the parsed
 * JSON reply.
 */
package cn.telravan.xs.user4store.activity.login;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.methods.LoginJsScope;
import cn.telravan.xs.user4store.webutils.methods.RegistJsScope;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** login.html links to regist.html, which posts regist&; forgetpw.html posts forgetPW&; login.html then logs in with the password stored. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
	/**
	 * Base URL that each test appends an action name such as "regist&" or "forgetPW&" to.
	 */
	static final String SERVER = AppDriver.SERVER;

	/**
	 * Runs the full create, start and resume lifecycle with setup() and keeps only the screen's
	 * WebView, since these tests act on the page alone.
	 */
	private static WebView page(Class<? extends android.app.Activity> screen, Intent intent) {
		return (WebView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.webview);
	}

	/**
	 * Both regist& and forgetPW& take this body, a mobile and a password.
	 */
	private static JSONObject account(String mobile, String pw) throws Exception {
		return new JSONObject().put("mobile", mobile).put("password", pw);
	}

	@Test
	public void aNewNumberRegistersAndThenLogsInWithItsPassword() throws Exception {
		// The server must be running before any screen is built, so that the pages' posts get an
		// answer.
		TestServer.start();
		WebView login = page(LoginActivity.class, new Intent());
		// The login page asks for the registration screen by its class name, and the screen is
		// then built from the intent that the app actually started.
		LoginJsScope.intentWith(login, "login.RegistActivity", 0, 0);
		RegistActivity screen = Robolectric.buildActivity(RegistActivity.class,
				AppDriver.nextStarted(RegistActivity.class, 1000)).setup().get();
		WebView regist = (WebView) screen.findViewById(R.id.webview);
		// A single data row means the account was created; its userId is compared with the login
		// reply below.
		JSONObject reply = AppDriver.post(regist, SERVER + "regist&", account("13900000301", "pw0301"));
		assertEquals(1, reply.getJSONArray("data").length());
		// goBack has to finish the registration screen, which returns the user to the login page.
		RegistJsScope.goBack(regist);
		assertTrue(screen.isFinishing());

		// Logs in with the mobile as the username. A matching userId proves that the account just
		// registered is the one that logged in, with the mobile as its loginId.
		JSONObject user = AppDriver.post(login, LoginActivityTest.LOGIN,
				new JSONObject().put("username", "13900000301").put("password", "pw0301")).getJSONArray("data").getJSONObject(0);
		assertEquals(reply.getJSONArray("data").getJSONObject(0).getString("userId"), user.getString("userId"));
		assertEquals("13900000301", user.getString("loginId"));
	}

	@Test
	public void aNumberAlreadyRegisteredLeadsToThePasswordReset() throws Exception {
		// The user is seeded before the page opens, so the mobile already exists when regist&
		// runs.
		StandInServer server = TestServer.start();
		StandInServer.User u = new StandInServer.User();
		u.userId = "19302";
		u.loginName = u.mobile = "13900000302";
		u.password = u.userName = "pw0302";
		server.data.users.add(u);
		WebView regist = page(RegistActivity.class, new Intent());
		// A different password makes no difference: an empty data array shows that the
		// registration was refused because of the mobile.
		JSONObject reply = AppDriver.post(regist, SERVER + "regist&", account(u.mobile, "other"));
		assertEquals(0, reply.getJSONArray("data").length());
		// The reply's message is handed to the page's messageHave, which raises the AlertDialog
		// read next.
		RegistJsScope.messageHave(regist, reply.getString("message"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该手机号已注册!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The negative button leads to ForgetPWActivity, whose start is awaited below.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		WebView forget = page(ForgetPWActivity.class, AppDriver.nextStarted(ForgetPWActivity.class, 1000));
		AppDriver.post(forget, SERVER + "forgetPW&", account(u.mobile, "new0302"));
		// forgetPW& changes the seeded User object itself, so reading its field shows the new
		// password.
		assertEquals("new0302", u.password);
	}
}
