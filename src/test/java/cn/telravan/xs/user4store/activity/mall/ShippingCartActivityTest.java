/*
 * Exercises the cart screen by calling ShippingCartJsScope methods on its WebView, as
 * shopcart.html would. What the app sends back is read as the last URL loaded into that WebView,
 * in the form javascript:Activity.callback(id, …), where id is that of the JsCallback passed. The
 * first test walks through listing, opening a book, deleting, checking out and clearing, and
 * checks that each return to the screen re-sends the page parameters. The second covers a cart
 * emptied line by line. Cart lines live on the TestServer user, and MyApplication.goodsNum holds
 * the count the app keeps.
 */
package cn.telravan.xs.user4store.activity.mall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.goods.GoodsDetailsActivity;
import cn.telravan.xs.user4store.activity.order.CreateOrderActivity;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.ShippingCartJsScope;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's part (shopcart.html) is played through ShippingCartJsScope, as its Activity.x(...) calls reach it. */
@RunWith(RobolectricTestRunner.class)
public class ShippingCartActivityTest {
	private static final String SERVER = AppDriver.SERVER;

	/**
	 * Signs a new user in at store 101 and gives each book id a cart line with a count of 2.
	 * MyApplication's static goodsNum and isDel are set to match, so the count checks start from
	 * the number of lines.
	 */
	private static StandInServer.User userWithCart(String... bookIds) {
		StandInServer.User user = AppDriver.signInNewUser(TestServer.start(), "101");
		for (String bookId : bookIds) {
			StandInServer.CartLine line = new StandInServer.CartLine();
			line.bookId = bookId;
			line.storeId = "101";
			line.count = 2;
			user.cart.add(line);
		}
		MyApplication.goodsNum = bookIds.length;
		MyApplication.isDel = false;
		return user;
	}

	/** What the page posts, and the reply that comes back to it. */
	private static String post(WebView page, String action, String... params) throws Exception {
		// params are read as key, value pairs: ("shopId","11","storeId","101") becomes
		// {"shopId":"11","storeId":"101"}. An odd count runs past the end of the array on params[i
		// + 1].
		JSONObject jo = new JSONObject();
		for (int i = 0; i < params.length; i += 2) {
			jo.put(params[i], params[i + 1]);
		}
		// Every post answers on callback id 9; the reply is found by idling and then reading the
		// last URL loaded.
		ShippingCartJsScope.doPost(page, true, SERVER + action, jo, new JsCallback(page, "Activity", 9));
		AppDriver.idle(1000);
		// Returns the whole javascript: URL, so callers can look into the reply JSON with
		// contains().
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void theCartListsDeletesOpensABookChecksOutAndIsClearedThroughTheMainPageFunction() throws Exception {
		StandInServer.User user = userWithCart("B002", "B008");
		ActivityController<ShippingCartActivity> controller = Robolectric.buildActivity(ShippingCartActivity.class).setup();
		WebView page = (WebView) controller.get().findViewById(R.id.webview);
		// The page's parameters come back on callback 0 as shopId, storeId, an empty value, userId
		// and mobile, in that order.
		ShippingCartJsScope.getParams(page, new JsCallback(page, "Activity", 0));
		String params = "\"11\",\"101\",\"\",\"" + user.userId + "\",\"" + user.mobile + "\"";
		assertEquals("javascript:Activity.callback(0,true," + params + ");", shadowOf(page).getLastLoadedUrl());
		String lines = post(page, "getShoppingCart&", "sysId", "15", "page", "1", "rows", "9999", "shopId", "11", "storeId", "101");
		// Two lines of two copies each; the total price is the server's figure for those books.
		assertTrue(lines, lines.contains("\"totalRow\":2,\"totalPrice\":\"70.20\""));
		assertTrue(lines, lines.contains("\"shppingCartId\":\"B008\""));

		// The page registers callback 3 here; when the screen comes back to the front, that id
		// receives the page parameters again. A flag of 1 becomes the fromScan extra.
		ShippingCartJsScope.gotoGoodsDetail(page, new JSONObject().put("goodsId", "B008").put("flag", 1), new JsCallback(page, "Activity", 3));
		Intent details = AppDriver.nextStarted(GoodsDetailsActivity.class, 500);
		assertEquals("B008", details.getStringExtra("goodsId"));
		assertEquals(1, details.getIntExtra("fromScan", 0));
		// Replays the cart screen going behind the details screen and returning, which is when
		// callback 3 fires.
		controller.pause().stop().restart().start().resume();
		assertEquals("javascript:Activity.callback(3,true," + params + ");", shadowOf(page).getLastLoadedUrl());

		// Deleting B002 leaves one line on the server, and toastGoodsNum brings goodsNum down to 1
		// to match.
		post(page, "delShoppingCart", "shppingCartId", "B002", "storeId", "101");
		ShippingCartJsScope.toastGoodsNum(page);
		assertEquals(1, user.cart.size());
		assertEquals(1, MyApplication.goodsNum);
		ShippingCartJsScope.gotoCreateOrder(page);
		// Checking out from the cart sends DINGDAN 0; the default of -1 shows that the extra was
		// present.
		assertEquals(0, AppDriver.nextStarted(CreateOrderActivity.class, 500).getIntExtra("DINGDAN", -1));
		controller.pause().stop().restart().start().resume();
		assertEquals("javascript:Activity.callback(3,true," + params + ");", shadowOf(page).getLastLoadedUrl());

		// The clear button asks for confirmation. The positive button empties the server cart,
		// sets goodsNum to 0, and reloads the page through its getParamss function rather than
		// through a callback.
		controller.get().findViewById(R.id.tv_shipping_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(1000);
		assertTrue(user.cart.isEmpty());
		assertEquals(0, MyApplication.goodsNum);
		assertEquals("javascript:getParamss(" + params + ")", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void afterTheLastLineIsDeletedTheCartIsEmptyAndClearingItSendsNothing() throws Exception {
		StandInServer.User user = userWithCart("B008");
		ActivityController<ShippingCartActivity> controller = Robolectric.buildActivity(ShippingCartActivity.class).setup();
		controller.pause().stop().restart().start().resume(); // back before the page asked for its ids
		WebView page = (WebView) controller.get().findViewById(R.id.webview);
		// Deletes the only line, so both the server cart and goodsNum reach 0.
		post(page, "delShoppingCart", "shppingCartId", "B008", "storeId", "101");
		ShippingCartJsScope.toastGoodsNum(page);
		assertEquals(0, MyApplication.goodsNum);
		String lines = post(page, "getShoppingCart&", "shopId", "11", "storeId", "101");
		// An empty cart still gets a full reply, with zero rows, 0.00 and an empty list.
		assertTrue(lines, lines.contains("\"totalRow\":0,\"totalPrice\":\"0.00\",\"list\":[]"));

		controller.get().findViewById(R.id.tv_shipping_clear).performClick();
		// With goodsNum at 0, clearing shows only a toast. No dialog is created, so no delete is
		// ever posted.
		assertEquals("购物车已经空啦", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(user.cart.isEmpty());
	}
}
