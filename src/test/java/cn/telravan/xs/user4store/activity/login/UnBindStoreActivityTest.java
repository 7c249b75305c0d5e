/*
 * Checks the two actions on the unbind-store page through UnBindStoreJsScope. bingNearShop finds a
 * nearby store and binds it, and gotoUnBindScan opens the code scanner, first fetching the user's
 * store when none is saved. Each test seeds TestServer sessions and the user_ems preferences,
 * sometimes fixes the AMap position, then calls the bridge method on the screen's WebView and
 * waits for the next screen. A binding is checked on both sides: in the server's user record and
 * in the saved preferences.
 */
package cn.telravan.xs.user4store.activity.login;

import static org.junit.Assert.*;

import android.content.Intent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.activity.scancode.CaptureActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.methods.UnBindStoreJsScope;

import com.amap.api.location.AMapLocationClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** unbindstore.html's two buttons: bingNearShop() and gotoUnBindScan(). */
@RunWith(RobolectricTestRunner.class)
public class UnBindStoreActivityTest {

	@Test
	public void withNoSessionTheNearestStoreIsFoundByIpForANewGuestAndBound() {
		// No session or userId is saved, so the binding happens for a newly created guest, whose
		// id is then read back from user_ems.
		StandInServer server = TestServer.start();
		UnBindStoreActivity screen = Robolectric.buildActivity(UnBindStoreActivity.class).setup().get();
		UnBindStoreJsScope.bingNearShop((WebView) screen.findViewById(R.id.webview));
		// Waiting for MyActivity to start covers the whole lookup-and-bind chain, since that
		// screen opens only after it.
		AppDriver.nextStarted(MyActivity.class, 10000);
		StandInServer.User guest = server.user(SharedPrefenceUtils.get8String("user_ems", "userId", ""));
		assertTrue(guest.guest);
		// The stand-in sees the app at 127.0.0.1, which its seed places in 玄武区, where store 101 is.
		assertEquals("101", guest.storeId);
		assertEquals("101", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
	}

	@Test
	public void withASessionAndAPositionTheNearestStoreIsBound() {
		StandInServer server = TestServer.start();
		// The token is mapped to user 10001 on the server and saved on the client, so the app's
		// requests count as that user's.
		server.sessions.put("S-near", "10001");
		SharedPrefenceUtils.save2String("user_ems", "session", "S-near");
		SharedPrefenceUtils.save2String("user_ems", "userId", "10001");
		// Fixes the coordinates the location client reports; with this position the server picks
		// store 107, as asserted below.
		AMapLocationClient.setPosition(117.2625, 31.8515);
		UnBindStoreActivity screen = Robolectric.buildActivity(UnBindStoreActivity.class).setup().get();
		UnBindStoreJsScope.bingNearShop((WebView) screen.findViewById(R.id.webview));
		AppDriver.nextStarted(MyActivity.class, 10000);
		assertEquals("107", server.user("10001").storeId);
		assertEquals("107", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
	}

	@Test
	public void withAStoreTheScanButtonOpensTheScannerOnceTheCameraIsAllowed() {
		// This test starts no server: with a storeId already saved, the button is expected to go
		// straight to the camera permission request.
		SharedPrefenceUtils.save2String("user_ems", "session", "S-scan");
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		UnBindStoreActivity screen = Robolectric.buildActivity(UnBindStoreActivity.class).setup().get();
		UnBindStoreJsScope.gotoUnBindScan((WebView) screen.findViewById(R.id.webview));
		// Grants the permission the screen asked for; the scanner is started only after that.
		AppDriver.allowPermissions(screen);
		Intent scanner = AppDriver.nextStarted(CaptureActivity.class, 1000);
		// -1 as the default tells a missing extra apart from the value 1 that the scan button
		// sends.
		assertEquals(1, scanner.getIntExtra("skipFlag", -1));
	}

	@Test
	public void withASessionButNoStoreTheScanButtonFetchesTheUsersStoreFirst() {
		StandInServer server = TestServer.start();
		server.sessions.put("S-nostore", "10002");
		SharedPrefenceUtils.save2String("user_ems", "session", "S-nostore");
		SharedPrefenceUtils.save2String("user_ems", "userId", "10002");
		UnBindStoreActivity screen = Robolectric.buildActivity(UnBindStoreActivity.class).setup().get();
		UnBindStoreJsScope.gotoUnBindScan((WebView) screen.findViewById(R.id.webview));
		// Lets the store fetch finish before the permission is granted; the storeId and storeName
		// checked at the end are saved from that fetch.
		AppDriver.idle(1000);
		AppDriver.allowPermissions(screen);
		AppDriver.nextStarted(CaptureActivity.class, 1000);
		assertEquals("105", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
		assertEquals("杭州西湖书店", SharedPrefenceUtils.get8String("user_ems", "storeName", ""));
	}

	@Test
	public void aNearbyLookupThatFindsNoStoreSaysSoAndBindsNothing() {
		StandInServer server = TestServer.start();
		server.sessions.put("S-none", "10001");
		SharedPrefenceUtils.save2String("user_ems", "session", "S-none");
		SharedPrefenceUtils.save2String("user_ems", "userId", "10001");
		AMapLocationClient.setPosition(117.2625, 31.8515);
		// Shaped like a successful reply whose data array is empty, meaning no store was found
		// nearby.
		Map<String, Object> none = new HashMap<String, Object>();
		none.put("success", true);
		none.put("tips", "");
		none.put("data", new ArrayList<Object>());
		// put returns the action it replaced, so the finally block can restore the original lookup
		// for later tests even if the screen throws.
		StandInServer.Action nearby = server.actions.put("getNearbyShopInfo", r -> none);
		try {
			UnBindStoreActivity screen = Robolectric.buildActivity(UnBindStoreActivity.class).setup().get();
			UnBindStoreJsScope.bingNearShop((WebView) screen.findViewById(R.id.webview));
			AppDriver.idle(1000);
		} finally {
			server.actions.put("getNearbyShopInfo", nearby);
		}
		// The toast, together with an empty storeId, shows that nothing was bound.
		assertEquals("未获取到附近商店信息！", ShadowToast.getTextOfLatestToast());
		assertEquals("", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
	}
}
