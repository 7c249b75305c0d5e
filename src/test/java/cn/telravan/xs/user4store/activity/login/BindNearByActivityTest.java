/*
 * Covers binding a guest account to a nearby store. Each test adds a guest user and its session to
 * the TestServer data, mirrors them in the user_ems preferences, then drives the pages through
 * JsScope calls. The first test goes from the bind page through the location, the nearby list and
 * the search box to gotoHome, which moves the guest to store 107 and opens the main screen. The
 * second marks store 107 deleted first, so the bind is refused and both the server and the phone
 * keep store 101.
 */
package cn.telravan.xs.user4store.activity.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.BindStoreJsScope;
import cn.telravan.xs.user4store.webutils.methods.NearByShopJsScope;

import com.amap.api.location.AMapLocationClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** bindstore.html opens the nearby list; bindnearby.html lists the stores from the position and binds the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class BindNearByActivityTest {

	@Test
	public void aGuestPicksTheNearestStoreFromTheListAndHomeOpens() throws Exception {
		StandInServer server = TestServer.start();
		StandInServer.User guest = new StandInServer.User();
		guest.userId = "19201";
		guest.loginName = "YK-19201";
		guest.password = "201201";
		guest.guest = true;
		guest.storeId = "101";
		server.data.users.add(guest);
		// The server's session key and the saved session string must match for the posts to act as
		// this guest.
		server.sessions.put("S-19201", "19201");
		SharedPrefenceUtils.save2String("user_ems", "session", "S-19201");
		SharedPrefenceUtils.save2String("user_ems", "userId", "19201");
		SharedPrefenceUtils.save2String("user_ems", "loginId", "YK-19201");
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		// Fixes the position the app reads; the first store the nearby post returns from it is
		// taken as the nearest.
		AMapLocationClient.setPosition(117.2625, 31.8515);

		WebView bind = (WebView) Robolectric.buildActivity(BindStoreActivity.class).setup().get().findViewById(R.id.webview);
		BindStoreJsScope.getParams(bind, new JsCallback(bind, "Activity", 0));
		// Index 3 of the bind page's callback holds the session.
		assertEquals("S-19201", AppDriver.lastCallback(bind).getString(3));
		// Starts the nearby screen by its path under the activity package; the next line takes its
		// intent.
		BindStoreJsScope.intentWith(bind, "login.BindNearByActivity", 0, 0);
		Intent intent = AppDriver.nextStarted(BindNearByActivity.class, 1000);
		BindNearByActivity screen = Robolectric.buildActivity(BindNearByActivity.class, intent).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.webview);

		NearByShopJsScope.getCoordinates(page, new JsCallback(page, "Activity", 1));
		JSONArray position = AppDriver.lastCallback(page);
		// Longitude is at index 2 and latitude at index 3; both go to the nearby post as strings.
		assertEquals(117.2625, position.getDouble(2), 1e-9);
		JSONObject where = new JSONObject().put("lng", position.getString(2)).put("lat", position.getString(3));
		JSONArray stores = AppDriver.post(page, "http://www.bookstore.example/jl-xs-mobile/mobile/exec?m=getNearbyShopInfo&", where)
				.getJSONArray("data");
		JSONObject nearest = stores.getJSONObject(0);
		assertEquals("合肥蜀山书店", nearest.getString("storeName"));

		// The search box hands the typed name to the callback the page registered.
		NearByShopJsScope.getstoreName(page, new JsCallback(page, "Activity", 2));
		((EditText) screen.findViewById(R.id.key_input2)).setText("蜀山");
		// The search action is called on the activity directly with IME_ACTION_SEARCH; view and
		// event are null.
		screen.onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null);
		assertEquals("蜀山", AppDriver.lastCallback(page).getString(2));

		// Store fields come from the nearest store in the list; the login fields are empty
		// strings.
		NearByShopJsScope.gotoHome(page, new JSONObject().put("userId", "19201").put("S", "S-19201").put("loginName", "")
				.put("userName", "").put("mobile", "").put("pw", "").put("autologin", "")
				.put("storeId", nearest.getString("storeId")).put("storeName", nearest.getString("storeName"))
				.put("shopId", nearest.getString("shopId")));
		AppDriver.nextStarted(MyActivity.class, 5000);
		// Both the server's record and the saved storeId move to 107.
		assertEquals("107", guest.storeId);
		assertEquals("107", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
	}

	@Test
	public void aBindTheServerRefusesSaysSoAndKeepsTheStoreThePhoneHad() throws Exception {
		StandInServer server = TestServer.start();
		StandInServer.User guest = new StandInServer.User();
		guest.userId = "19202";
		guest.loginName = "YK-19202";
		guest.guest = true;
		guest.storeId = "101";
		server.data.users.add(guest);
		server.sessions.put("S-19202", "19202");
		SharedPrefenceUtils.save2String("user_ems", "session", "S-19202");
		SharedPrefenceUtils.save2String("user_ems", "loginId", "YK-19202");
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		SharedPrefenceUtils.save2String("user_ems", "storeName", "新华书店玄武门店");
		WebView page = (WebView) Robolectric.buildActivity(BindNearByActivity.class).setup().get().findViewById(R.id.webview);
		// The store the user taps in the list is withdrawn before the bind reaches the server.
		server.store("107").isDelete = "1";
		NearByShopJsScope.gotoHome(page, new JSONObject().put("userId", "19202").put("S", "S-19202").put("loginName", "")
				.put("userName", "").put("mobile", "").put("pw", "").put("autologin", "")
				.put("storeId", "107").put("storeName", "合肥蜀山书店").put("shopId", "31"));
		// The refused bind shows the server's message as a toast and starts nothing.
		AppDriver.idle(1000);
		assertEquals("该商店已下架", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Store id and name stay as they were, on the server and on the phone.
		assertEquals("101", guest.storeId);
		assertEquals("101", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
		assertEquals("新华书店玄武门店", SharedPrefenceUtils.get8String("user_ems", "storeName", ""));
	}
}
