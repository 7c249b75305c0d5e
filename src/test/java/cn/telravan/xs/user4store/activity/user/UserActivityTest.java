/*
 * Checks the user centre screen that hosts myinfo.html: how it is reached from the main screen,
 * the parameters its bridge gives the page, and where the menu entries and the back key lead. The
 * page's script is not run. The test calls the UserJsScope methods the page would call, then reads
 * either the javascript: url the WebView last loaded or the next activity intent Robolectric
 * recorded.
 */
package cn.telravan.xs.user4store.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.activity.address.ReceiptAddrEditActivity;
import cn.telravan.xs.user4store.activity.book.MineBookActivity;
import cn.telravan.xs.user4store.activity.login.LoginActivity;
import cn.telravan.xs.user4store.activity.msg.MessageListActivity;
import cn.telravan.xs.user4store.activity.order.MyOrderActivity;
import cn.telravan.xs.user4store.activity.set.SetActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.UserJsScope;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

	/**
	 * Takes the next recorded intent off the queue and returns its class name; if no intent is
	 * pending, getNextStartedActivity returns null and this throws.
	 */
	private static String started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theAvatarOpensTheCentreWithTheAccountAndStoreAgainOnReturn() {
		AppDriver.loginAs(TestServer.start(), "10001");
		MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
		main.findViewById(R.id.iv_main_user).performClick();
		ActivityController<UserActivity> centre = Robolectric.buildActivity(UserActivity.class,
				AppDriver.nextStarted(UserActivity.class, 1000)).setup();
		WebView web = (WebView) centre.get().findViewById(R.id.webview);
		assertEquals("file:///android_asset/html/myinfo.html", shadowOf(web).getLastLoadedUrl());

		// getParams answers callback 0 with values taken from the login and the preferences.
		UserJsScope.getParams(web, new JsCallback(web, "Activity", 0));
		// The session is read back from the preferences rather than fixed, because the login sets
		// it.
		String params = "\"11\",\"101\",\"新华书店玄武门店\",\"" + SharedPrefenceUtils.get8String("user_ems", "session", "")
				+ "\",\"10001\",\"13800000001\",\"13800000001\",\"jl-xs-userapp_appstore\",\"13800000001\");";
		assertEquals("javascript:Activity.callback(0,true," + params, shadowOf(web).getLastLoadedUrl());
		SharedPrefenceUtils.save2String("user_ems", "storeName", "新华书店鼓楼店");
		// Restarting the activity sends the parameters again, so the store name just changed in
		// the preferences shows up in the new callback.
		centre.pause().stop().restart().start().resume();
		assertEquals("javascript:Activity.callback(0,true," + params.replace("玄武门", "鼓楼"), shadowOf(web).getLastLoadedUrl());

		UserJsScope.gotoMain(web);
		assertEquals(MyActivity.class.getName(), started());
		// The back key also leads to MyActivity.
		centre.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MyActivity.class.getName(), started());
	}

	@Test
	public void eachMenuEntryOpensItsScreenAndAGuestLogsInFirst() throws Exception {
		// Reads the page from the source tree, relative to the working directory the tests run in.
		String page = new String(Files.readAllBytes(Paths.get("src/main/assets/html/myinfo.html")), "UTF-8");
		Class<?>[] personal = {PersonInfoActivity.class, MyOrderActivity.class, MessageListActivity.class,
				ReceiptAddrEditActivity.class, RedPacketActivity.class, MineBookActivity.class};
		AppDriver.loginAs(TestServer.start(), "10001");
		Activity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
		WebView web = (WebView) centre.findViewById(R.id.webview);
		for (Class<?> screen : personal) {
			String name = screen.getName().replace("cn.telravan.xs.user4store.activity.", "");
			// Each personal entry must carry data-login="1" in the page, and opening it through
			// intentTo with a login check must start its screen.
			assertTrue(name, page.contains("data-to=\"" + name + "\" data-login=\"1\""));
			UserJsScope.intentTo(web, name, 0, 200, true);
			assertEquals(screen.getName(), started());
		}
		// The settings entry has no data-login mark and is opened with intentWith.
		assertTrue(page.contains("data-to=\"set.SetActivity\">"));
		UserJsScope.intentWith(web, "set.SetActivity", 0, 0);
		assertEquals(SetActivity.class.getName(), started());

		// With a guest-style loginId, the same call opens LoginActivity instead.
		SharedPrefenceUtils.save2String("user_ems", "loginId", "YK-guest");
		UserJsScope.intentTo(web, "order.MyOrderActivity", 0, 200, true);
		assertEquals(LoginActivity.class.getName(), started());
	}
}
