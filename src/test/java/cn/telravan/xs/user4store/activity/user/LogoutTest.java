/*
 * Seeds a signed-in account with stored credentials, a store and an old visitor id, then calls the
 * logout the user centre page triggers. It waits for the main screen to be started and checks what
 * the preferences and the StandInServer hold afterwards: which keys survive, whether the new
 * session is authenticated, and which account and store are now in use.
 */
package cn.telravan.xs.user4store.activity.user;

import static org.junit.Assert.*;

import android.webkit.WebView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.methods.UserJsScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user centre's logout, as myinfo.html calls it: UserJsScope.logout(). */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void loggingOutKeepsOnlyTheNumberAndGoesHomeAsANewGuestWithItsStore() {
		StandInServer server = TestServer.start();
		// The server's default store differs from the stored storeId 101, so the last assertion
		// can tell that the store after logout comes from the server and not from the old
		// preferences.
		server.data.defaultStoreId = "102";
		// The stored session token is registered to user 10001, so the server knows the session
		// being ended.
		server.sessions.put("S-logout", "10001");
		SharedPrefenceUtils.save2String("user_ems", "session", "S-logout");
		SharedPrefenceUtils.save2String("user_ems", "userId", "10001");
		SharedPrefenceUtils.save2String("user_ems", "loginId", "13800000001");
		SharedPrefenceUtils.save2String("user_ems", "mobile", "13800000001");
		SharedPrefenceUtils.save2String("user_ems", "pw", "123456");
		SharedPrefenceUtils.save2String("user_ems", "autologin", "1");
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		// The old visitor id; the guest created by logout must have a different login name.
		SharedPrefenceUtils.save2String("local_config", "visitor_uuid", "YK-old");
		UserActivity screen = Robolectric.buildActivity(UserActivity.class).setup().get();
		UserJsScope.logout((WebView) screen.findViewById(R.id.webview));
		// The assertions run only after MyActivity has been started, so they see the state that
		// logout leaves behind.
		AppDriver.nextStarted(MyActivity.class, 5000);

		// The mobile number is kept while the autologin flag is emptied.
		assertEquals("13800000001", SharedPrefenceUtils.get8String("user_ems", "mobile", ""));
		assertEquals("", SharedPrefenceUtils.get8String("user_ems", "autologin", ""));
		assertFalse(MyApplication.authentication());
		// The userId now stored must belong to a guest account that exists on the server.
		StandInServer.User guest = server.user(SharedPrefenceUtils.get8String("user_ems", "userId", ""));
		assertTrue(guest.guest);
		assertNotEquals("YK-old", guest.loginName);
		assertEquals("102", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
	}
}
