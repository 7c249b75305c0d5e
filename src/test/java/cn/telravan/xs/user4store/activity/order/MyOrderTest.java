/*
 * Walks a signed-in shopper through the my-orders screens, mostly by calling the pages' JavaScript
 * bridge methods directly and posting actions as the pages would. Each test instance gets its
 * server from Shopper.signIn, which also saves user 10001, store 101 and shop 11 into the
 * "user_ems" preferences. Every screen is built from the intent the previous screen recorded as
 * started, so it receives the extras the app itself wrote. Results are checked twice: in the JSON
 * replies, and in the server's in-memory orders and books after cancel, pay and review actions.
 */
package cn.telravan.xs.user4store.activity.order;

import static org.junit.Assert.*;

import android.content.Intent;
import android.webkit.WebView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.activity.goods.ExpressCommentActivity;
import cn.telravan.xs.user4store.activity.user.UserActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.BaseJsScope;
import cn.telravan.xs.user4store.webutils.methods.ExpressCommentJsScope;
import cn.telravan.xs.user4store.webutils.methods.OrderJsScope;
import cn.telravan.xs.user4store.webutils.methods.myOrderUnPaidJsScope;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
	/**
	 * JUnit 4 makes a new instance for each test method, so this initializer runs again before
	 * every test and re-saves the sign-in preferences.
	 */
	private final StandInServer server = Shopper.signIn();
	/**
	 * Only page and rows vary. For example, String.format(PAGE, 2, 2) gives page:'2',rows:'2'. The
	 * store and shop ids match the ones signIn saves. No userId is sent, so the user must come
	 * from elsewhere, which the last assertion of the second test depends on.
	 */
	private static final String PAGE = "{page:'%d',rows:'%d',sysId:'15',shopId:'11',storeId:'101'}";


	/**
	 * Opens the list the way the user centre does: the bridge's intentWith records the start of
	 * "order.MyOrderActivity", and nextStarted hands back that intent within 1000 ms.
	 */
	private static MyOrderActivity orders() {
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		BaseJsScope.intentWith(Shopper.web(user), "order.MyOrderActivity", 0, 0);
		return Robolectric.buildActivity(MyOrderActivity.class, AppDriver.nextStarted(MyOrderActivity.class, 1000)).setup().get();
	}

	/**
	 * The orders sit at data[0].orderList, and that holds even when there are none, as the
	 * zero-length result for user 10002 shows.
	 */
	private static JSONArray list(MyOrderActivity screen, int page, int rows) throws Exception {
		return Shopper.post(screen, "getOrderList&", String.format(PAGE, page, rows)).getJSONArray("data")
				.getJSONObject(0).getJSONArray("orderList");
	}

	@Test
	public void fromTheUserCentreAnUnpaidOrderIsCancelledAndAPaidOneReviewed() throws Exception {
		MyOrderActivity screen = orders();
		JSONObject unpaid = list(screen, 1, 10).getJSONObject(0);
		// Joining four fields into one string lets a single assertion report every mismatch at
		// once.
		assertEquals("20003 待支付 28.00 2026-10-03 09:00:00", unpaid.getString("orderId") + " " + unpaid.getString("orderStateState")
				+ " " + unpaid.getString("payAmount") + " " + unpaid.getString("createTime"));
		WebView web = Shopper.web(screen);
		OrderJsScope.goMyorderDetail(web, new JSONObject("{orderId:'20003'}"));
		// goMyorderDetail alone does not open the detail screen here; intentWith records the start
		// that nextStarted then picks up.
		BaseJsScope.intentWith(web, "order.OrderDetailActivity", 0, 0);
		ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
				AppDriver.nextStarted(OrderDetailActivity.class, 1000)).setup();
		OrderDetailActivity detail = controller.get();
		WebView page = Shopper.web(detail);
		// The reply arrives as a javascript callback URL, whose last arguments carry the user,
		// order, store and shop ids.
		myOrderUnPaidJsScope.getParams(page, new JsCallback(page, "Activity", 0));
		assertTrue(Shopper.page(detail).endsWith(",\"10001\",\"20003\",\"101\",\"11\");"));
		JSONObject order = Shopper.post(detail, "getWholesaleOrderDetail&", "{orderId:'20003',sysId:'13'}")
				.getJSONArray("data").getJSONObject(0);
		assertEquals("江苏省南京市玄武区中山路1号 13800000001 28.00 B001", order.getString("sendAddress") + " " + order.getString("telNo")
				+ " " + order.getString("orderAmount") + " " + order.getJSONArray("beanList").getJSONObject(0).getString("goodsId"));
		Shopper.post(detail, "orderCancelById&", "{orderId:'20003',sysId:'13'}");
		// Cancelling moves the third order in the server's list to state "3", the same state the
		// already cancelled order has in the second test. It also returns the stock, leaving 31 of
		// the first book at store 101.
		assertEquals("3", server.data.orders.get(2).state);
		assertEquals(31, server.data.books.get(0).stockAt("101"));

		// The review screen reads the order id from preferences rather than from its intent, so
		// the id has to be saved before the screen opens.
		SharedPrefenceUtils.save2String("user_ems", "orderId", "20002");
		myOrderUnPaidJsScope.gotoExpressComment(page);
		Intent write = AppDriver.nextStarted(ExpressCommentActivity.class, 1000);
		ExpressCommentActivity review = Robolectric.buildActivity(ExpressCommentActivity.class, write).setup().get();
		assertEquals("20002", BaseJsScope.getSharePreferences(Shopper.web(review), "orderId", ""));
		Shopper.post(review, "expressComment&", "{orderId:'20002',content:'字典很好用'}");
		ExpressCommentJsScope.gotoGoodsDetails(Shopper.web(review));
		assertEquals("字典很好用", server.data.orders.get(1).review);
		// Back on the detail, the screen opens itself again to show the order as it is now.
		CreateOrderTest.comeBack(controller, write, review);
		// Consuming the re-started detail intent is how the test sees the reopen that the existing
		// comment describes.
		AppDriver.nextStarted(OrderDetailActivity.class, 1000);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theListPagesIsEmptyElsewhereAndACancelledOrderCannotBePaid() throws Exception {
		MyOrderActivity screen = orders();
		// With two rows per page, page 2 holds just one order, the cancelled 20001.
		JSONArray second = list(screen, 2, 2);
		assertEquals(1, second.length());
		assertEquals("20001 已取消", second.getJSONObject(0).getString("orderId") + " " + second.getJSONObject(0).getString("orderStateState"));
		OrderJsScope.pay(Shopper.web(screen), "0", "20001", "45.00");
		// The payment answer arrives asynchronously, so the test polls for a toast for up to 10 s
		// instead of checking right away.
		Shopper.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该订单已取消，不能支付", ShadowToast.getTextOfLatestToast());
		assertEquals("3", server.data.orders.get(0).state);

		// PAGE carries no userId, so switching the saved user alone is what empties the list.
		SharedPrefenceUtils.save2String("user_ems", "userId", "10002");
		assertEquals(0, list(screen, 1, 10).length());
	}
}
