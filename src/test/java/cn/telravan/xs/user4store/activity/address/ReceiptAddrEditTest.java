/*
 * Drives the receipt-address screens under Robolectric against the StandInServer that
 * Shopper.signIn returns. The first test goes from the user centre page into the address editor,
 * fills the form, picks a region on the three wheels, saves, deletes the new address through the
 * page's post, then opens the native list and the order screen. The second opens the editor on a
 * saved address and checks that the picker starts on its stored city and county. Each screen is
 * built from the intent that AppDriver.nextStarted captured, so the calls follow the order in
 * which screens are launched.
 */
package cn.telravan.xs.user4store.activity.address;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.order.CreateOrderActivity;
import cn.telravan.xs.user4store.activity.order.CreateOrderTest;
import cn.telravan.xs.user4store.activity.order.Shopper;
import cn.telravan.xs.user4store.activity.user.UserActivity;
import cn.telravan.xs.user4store.bean.MineAddressInfo;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.AddressJsScope;
import cn.telravan.xs.user4store.webutils.methods.BaseJsScope;
import cn.telravan.xs.user4store.wheel.WheelView;
import cn.telravan.xs.user4store.wheel.db.DBhelper;
import cn.telravan.xs.user4store.wheel.entity.Area;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiptAddrEditTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own call to Shopper.signIn;
	 * every address count below is read from the server it returns.
	 */
	private final StandInServer server = Shopper.signIn();


	@Test
	public void fromTheUserCentreAnAddressIsAddedWithTheWheelThenDeletedAndTheNativeListAndOrderOpen() throws Exception {
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		// The user page asks for ReceiptAddrEditActivity by its path under the activity package;
		// the next statement takes the started intent and builds the screen from it.
		BaseJsScope.intentWith(Shopper.web(user), "address.ReceiptAddrEditActivity", 0, 0);
		ActivityController<ReceiptAddrEditActivity> controller = Robolectric.buildActivity(ReceiptAddrEditActivity.class,
				AppDriver.nextStarted(ReceiptAddrEditActivity.class, 1000)).setup();
		ReceiptAddrEditActivity screen = controller.get();
		WebView web = Shopper.web(screen);
		// The page's new-address action, with a callback on the page's Activity object under id 0;
		// the reply read after comeBack is the answer to this callback.
		AddressJsScope.gotoNewAddr(web, new JsCallback(web, "Activity", 0));
		Intent add = AppDriver.nextStarted(EditAddressActivity.class, 1000);
		EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, add).setup().get();
		EditText name = (EditText) form.findViewById(R.id.et_new_address_consignee);
		// Both tests give a form field focus before the region is tapped, so the form has a
		// current focus when the picker opens.
		shadowOf(form).setCurrentFocus(name);
		name.setText("赵六");
		((EditText) form.findViewById(R.id.et_new_address_mobile)).setText("13900000006");
		((EditText) form.findViewById(R.id.et_new_address_address)).setText("湖滨路6号");

		form.findViewById(R.id.et_new_address_region).performClick();
		// The wheels are in the last PopupWindow the application showed, which is the one the
		// region click opened.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView province = (WheelView) picker.findViewById(R.id.id_province);
		WheelView city = (WheelView) picker.findViewById(R.id.id_city);
		WheelView county = (WheelView) picker.findViewById(R.id.id_area);
		List<String> provinces = new ArrayList<String>();
		// Province names are read from DBhelper in its own order, and the wheel is set to a name's
		// index in that list, so this relies on the wheel listing provinces in the same order;
		// indexOf gives -1 for a missing name.
		for (Area a : new DBhelper(form).getProvince()) {
			provinces.add(a.getName());
		}
		province.setCurrentItem(provinces.indexOf("江苏省"));
		// City and county are moved off their first entries so the province change below can be
		// seen to reset both to 0.
		city.setCurrentItem(1);
		county.setCurrentItem(1);
		// Another province starts again from its first city and that city's first county.
		province.setCurrentItem(provinces.indexOf("浙江省"));
		assertEquals(0, city.getCurrentItem());
		assertEquals(0, county.getCurrentItem());
		// Second county of the first city, so only province and city are fixed in the region text
		// checked below.
		county.setCurrentItem(1);
		picker.findViewById(R.id.tv_popup_confirm).performClick();
		String region = ((TextView) form.findViewById(R.id.et_new_address_region)).getText().toString();
		// The region text is province, city and county joined by single spaces; the county name
		// comes from the database, so only the prefix is compared.
		assertTrue(region, region.startsWith("浙江省 杭州市 "));

		form.findViewById(R.id.btn_new_address_save).performClick();
		// Waits for the form to finish before the server's address list is read.
		Shopper.until(form::isFinishing);
		// Index 2 is the first address after the two the user already has; the delete below brings
		// the count back to 2.
		StandInServer.Address made = server.user("10001").addresses.get(2);
		// The stored province, city and county descriptions, street and receiver name joined with
		// spaces must equal the region text plus street and name, which shows the three area parts
		// were stored separately.
		assertEquals(region + " 湖滨路6号 赵六", made.areaDescProvince + " " + made.areaDescCity + " " + made.areaDescCounty
				+ " " + made.address + " " + made.receiverName);
		// Returns from the form to the edit screen; the page is then called back with id 0 and
		// false.
		CreateOrderTest.comeBack(controller, add, form);
		assertEquals("javascript:Activity.callback(0,false);", Shopper.page(screen));

		// Deletes through the page's post action with the new address id, as the web page would.
		Shopper.post(screen, "deleteShoppingAddr&", "{shoppingAddressId:'" + made.shoppingAddressId + "'}");
		assertEquals(2, server.user("10001").addresses.size());
		AddressJsScope.toAddrList(web);
		MineAddressActivity list = Robolectric.buildActivity(MineAddressActivity.class,
				AppDriver.nextStarted(MineAddressActivity.class, 1000)).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lv_mine);
		// The list fills from the server, so the adapter is waited for before rows are counted.
		Shopper.until(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		// Opens the order from the page with argument 1; only the start of CreateOrderActivity is
		// checked.
		AddressJsScope.toCreateOrder(web, "1");
		AppDriver.nextStarted(CreateOrderActivity.class, 1000);
	}

	@Test
	public void anAddressBeingEditedOpensThePickerOnItsSavedProvinceCityAndCounty() {
		// Not the first province, city or county of the list.
		Area county = new DBhelper(RuntimeEnvironment.getApplication()).getCounty("330200").get(1);
		MineAddressInfo saved = new MineAddressInfo();
		saved.setReceiverName("赵六");
		saved.setTelNo("13900000006");
		saved.setAddress("湖滨路6号");
		saved.setAreaDescProvince("浙江省");
		saved.setAreaCodeProvince("330000");
		saved.setAreaDescCity("宁波市");
		saved.setAreaCodeCity("330200");
		saved.setAreaDescCounty(county.getName());
		saved.setAreaCodeCounty(county.getCode());
		// The edit intent carries the saved address under MINEADDRESS_KEY and 3 under
		// MINEADDRESS_DD_KEY.
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class)
				.putExtra(MineAddressActivity.MINEADDRESS_KEY, saved).putExtra(MineAddressActivity.MINEADDRESS_DD_KEY, 3);
		EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
		shadowOf(form).setCurrentFocus(form.findViewById(R.id.et_new_address_consignee));
		form.findViewById(R.id.et_new_address_region).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// City 330200 is expected at index 1 of the province's cities and the county at index 1,
		// the same get(1) used above, so the picker was placed from the saved codes and not left
		// at 0.
		assertEquals(1, ((WheelView) picker.findViewById(R.id.id_city)).getCurrentItem());
		assertEquals(1, ((WheelView) picker.findViewById(R.id.id_area)).getCurrentItem());
		picker.findViewById(R.id.tv_popup_confirm).performClick();
		// Confirming without turning a wheel writes back exactly the saved province, city and
		// county.
		assertEquals("浙江省 宁波市 " + county.getName(), ((TextView) form.findViewById(R.id.et_new_address_region)).getText().toString());
	}
}
