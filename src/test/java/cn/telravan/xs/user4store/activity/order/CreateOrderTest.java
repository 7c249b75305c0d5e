/*
 * Follows order creation through CreateOrderActivity's page bridge, OrderJsScope. Either the cart
 * or a buy-now intent supplies the order parameters, and an address is chosen or created on a
 * screen opened for a result. The order is then submitted to TestServer, and both payment paths
 * are tried. comeBack replays Android's return from that result screen so the page's pending
 * callback fires. Server effects are checked on its orders, on user 10001's cart and addresses,
 * and on each book's stock at store 101.
 */
package cn.telravan.xs.user4store.activity.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.address.EditAddressActivity;
import cn.telravan.xs.user4store.activity.address.MineAddressActivity;
import cn.telravan.xs.user4store.activity.mall.ShippingCartActivity;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.OrderJsScope;
import cn.telravan.xs.user4store.webutils.methods.ShippingCartJsScope;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {
	/**
	 * Runs once for each test, because JUnit makes a new instance for every test method.
	 */
	private final StandInServer server = Shopper.signIn();
	/**
	 * Receiver fields added to each submitWholesaleOrder body; the address in them is what the
	 * first test expects on the order.
	 */
	private static final String TO = "receiverName:'张三',telNo:'13800000001',sendAddress:'江苏省南京市玄武区中山路1号'";


	@Test
	public void fromTheCartAnAddressInTheStoresCityIsChosenAndTheOrderTakesTheCart() throws Exception {
		ShippingCartActivity cart = Robolectric.buildActivity(ShippingCartActivity.class).setup().get();
		// The cart starts the order screen, and the screen is built from that intent so that it
		// carries exactly what the cart sent.
		ShippingCartJsScope.gotoCreateOrder(Shopper.web(cart));
		ActivityController<CreateOrderActivity> controller = Robolectric.buildActivity(CreateOrderActivity.class,
				AppDriver.nextStarted(CreateOrderActivity.class, 1000)).setup();
		CreateOrderActivity create = controller.get();
		WebView web = Shopper.web(create);
		OrderJsScope.getOrderParamas(web, new JsCallback(web, "Activity", 0));
		// Coming from the cart, only the shop and store ids are filled; the book id, count and
		// image stay empty.
		assertEquals("javascript:Activity.callback(0,true,\"\",\"\",\"11\",\"101\",\"\",\"\",\"\",\"\");", Shopper.page(create));
		JSONObject store = Shopper.post(create, "getStoreInfo&", "{}").getJSONArray("data").getJSONObject(0);

		// The store reply is handed to the address screen, so that it can reject addresses outside
		// the store's city.
		OrderJsScope.gotoReceiptAddr(web, store, new JsCallback(web, "Activity", 2));
		Intent choose = AppDriver.nextStarted(MineAddressActivity.class, 1000);
		MineAddressActivity addresses = Robolectric.buildActivity(MineAddressActivity.class, choose).setup().get();
		ListView list = (ListView) addresses.findViewById(R.id.lv_mine);
		// The adapter is set only after the address list has loaded, so the test waits for it.
		Shopper.until(() -> list.getAdapter() != null);
		// Row 1 lies in another city: it is refused with a toast and the screen stays open. Row 0
		// is accepted and finishes the screen.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_mine_item).performClick();
		assertEquals("只可以选择当前书店所在城市的地址，请重新选择！", ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(0, null, list).findViewById(R.id.rl_mine_item).performClick();
		// Back on the order: the page gets its order parameters again, and then the chosen address.
		comeBack(controller, choose, addresses);
		// The chosen address reaches callback 2 as false,1.
		assertEquals("javascript:Activity.callback(2,false,1);", Shopper.page(create));

		// With no goodsId in the body, the server builds the order from the user's cart, and the
		// newest order is the one checked.
		JSONObject reply = Shopper.post(create, "submitWholesaleOrder&", "{sysId:'13',storeId:'101',shopId:'11'," + TO + "}");
		StandInServer.Order order = server.data.orders.get(server.data.orders.size() - 1);
		assertEquals(order.orderId, reply.getJSONArray("data").getJSONObject(0).getString("orderId"));
		// State "1" is the unpaid state that the second test also expects after both payment
		// attempts.
		assertEquals("1", order.state);
		assertEquals("54.90", order.payAmount);
		assertEquals("江苏省南京市玄武区中山路1号", order.sendAddress);
		assertTrue(server.user("10001").cart.isEmpty());
		assertEquals(48, server.data.books.get(1).stockAt("101"));
	}

	@Test
	public void buyNowWithANewAddressThenPayingEitherWayLeavesTheOrderUnpaid() throws Exception {
		// bookNum is passed as a string, and the image list supplies the first image in the order
		// parameters.
		Intent buyNow = new Intent().putExtra("bookId", "B009").putExtra("bookNum", "1")
				.putStringArrayListExtra("bookImg", new ArrayList<String>(Arrays.asList("cover.png")));
		ActivityController<CreateOrderActivity> controller = Robolectric.buildActivity(CreateOrderActivity.class, buyNow).setup();
		CreateOrderActivity create = controller.get();
		WebView web = Shopper.web(create);
		OrderJsScope.getOrderParamas(web, new JsCallback(web, "Activity", 0));
		assertEquals("javascript:Activity.callback(0,true,\"\",\"\",\"11\",\"101\",\"B009\",\"1\",\"cover.png\",\"\");", Shopper.page(create));

		// The area object fills the new address's region, so only the consignee, mobile and street
		// are typed into the form.
		JSONObject area = new JSONObject("{areaDescProvince:'江苏省',areaDescCity:'南京市',areaDescCounty:'玄武区',"
				+ "areaCodeProvince:'320000',areaCodeCity:'320100',areaCodeCounty:'320102'}");
		OrderJsScope.gotoNewAddr(web, area, new JsCallback(web, "Activity", 1));
		Intent add = AppDriver.nextStarted(EditAddressActivity.class, 1000);
		EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.et_new_address_consignee)).setText("王五");
		((EditText) form.findViewById(R.id.et_new_address_mobile)).setText("1380000");
		((EditText) form.findViewById(R.id.et_new_address_address)).setText("北京东路3号");
		// A seven-digit mobile is refused with a toast, and the form stays open for another try.
		form.findViewById(R.id.btn_new_address_save).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_new_address_mobile)).setText("13900000009");
		form.findViewById(R.id.btn_new_address_save).performClick();
		// Saving posts the address and finishes the form once the reply is in, so the test waits
		// for it.
		Shopper.until(form::isFinishing);
		// The new address is the third entry, after the two seeded ones that the first test chose
		// between.
		StandInServer.Address made = server.user("10001").addresses.get(2);
		assertEquals("江苏省 南京市 玄武区 北京东路3号", made.areaDescProvince + " " + made.areaDescCity + " "
				+ made.areaDescCounty + " " + made.address);
		comeBack(controller, add, form);
		// Callback 1 receives the new address's shoppingAddressId.
		assertEquals("javascript:Activity.callback(1,false," + made.shoppingAddressId + ");", Shopper.page(create));

		// A goodsId with a count buys that book alone, leaving the cart out of the order.
		Shopper.post(create, "submitWholesaleOrder&", "{sysId:'13',storeId:'101',shopId:'11',goodsId:'B009',count:'1'," + TO + "}");
		StandInServer.Order order = server.data.orders.get(server.data.orders.size() - 1);
		assertEquals(5, server.data.books.get(8).stockAt("101"));
		// Type "0" takes the first payment path, which ends with the pay_error toast awaited
		// below.
		OrderJsScope.pay(web, "0", order.orderId, order.payAmount);
		// The Alipay order is signed with the key text the code holds, which is no key: the app says it failed.
		Shopper.until(() -> create.getString(R.string.pay_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(create.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast());
		// Type "1" takes the other path, which ends in an AlertDialog saying the client app is
		// missing or too old. The order keeps state "1" and the screen stays open.
		OrderJsScope.pay(web, "1", order.orderId, order.payAmount);
		Shopper.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("您的设备未安装微信客户端或微信版本过低，不支持微信支付！", message.getText().toString());
		assertEquals("1", order.state);
		assertFalse(create.isFinishing());
		assertFalse(MyApplication.isCreated);
	}

	@Test
	public void thePagesTwoOverlappingPostsLeaveNoSpinnerShowing() throws Exception {
		Intent buyNow = new Intent().putExtra("bookId", "B009").putExtra("bookNum", "1");
		CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, buyNow).setup().get();
		WebView web = Shopper.web(create);
		// As createorder.html starts: the book and the store are asked for back to back.
		OrderJsScope.doPost(web, true, Shopper.SERVER + "getBookDetail&",
				new JSONObject("{bookId:'B009',storeId:'101',shopId:'11'}"), new JsCallback(web, "Activity", 1));
		OrderJsScope.doPost(web, true, Shopper.SERVER + "getStoreInfo&", new JSONObject(), new JsCallback(web, "Activity", 2));
		// Waits for the first answer, then idles longer so that the second one is also in.
		Shopper.until(() -> Shopper.page(create).startsWith("javascript:"));
		AppDriver.idle(300);
		// Loading dialogs were shown, but none may still be showing once both posts have been
		// answered.
		assertFalse(ShadowDialog.getShownDialogs().isEmpty());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	/** The screen opened for a result closes and the order screen comes to the front as Android brings it back. */
	public static void comeBack(ActivityController<? extends Activity> controller, Intent started, Activity closed) {
		// The result screen must already have finished itself before its result can be delivered.
		assertTrue(closed.isFinishing());
		// Android delivers the result after restart and before resume, so the page's callbacks run
		// as the order screen comes back to the front.
		controller.pause().stop().restart();
		shadowOf(controller.get()).receiveResult(started, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		controller.resume();
	}
}
