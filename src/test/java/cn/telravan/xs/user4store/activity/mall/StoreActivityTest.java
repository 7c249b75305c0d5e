/*
 * Drives the mall screen through shopmallJsScope. The page's parameters come from the user_ems and
 * book_ems preferences, grade and category choices made on the page are saved back, and a search
 * made on SearchActivity returns to the mall and is delivered on a standing callback. Listing is
 * posted to getShopMall& with the fields the page would send, so grade filtering is checked on the
 * server's reply. Each bridge answer is read as the last javascript: URL loaded into the WebView.
 */
package cn.telravan.xs.user4store.activity.mall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.goods.GoodsDetailsActivity;
import cn.telravan.xs.user4store.activity.search.SearchActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.shopmallJsScope;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

	@Test
	public void theMallListsAKeywordsBooksByGradeAndRefreshesAfterASearch() throws Exception {
		TestServer.start();
		// Saved before setup, because getParams reports the store, the shop and the search keyword
		// from these preferences.
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		SharedPrefenceUtils.save2String("user_ems", "shopId", "11");
		SharedPrefenceUtils.save2String("book_ems", "bookName", "数学");
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
		StoreActivity mall = controller.get();
		WebView page = (WebView) mall.findViewById(R.id.webview);
		shopmallJsScope.getParams(page, new JsCallback(page, "Activity", 0));
		// Only the prefix is fixed: a false flag, 0, the keyword, the store and the shop; the
		// values after it are left unchecked.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:Activity.callback(0,false,0,\"数学\",\"101\",\"11\","));
		// With an empty gradeCode, books from both grade levels come back for the keyword.
		String all = AppDriver.post(page, AppDriver.SERVER + "getShopMall&", new JSONObject("{storeId:'101', shopId:'11', bookName:'数学', gradeCode:'', categoryId:''}")).toString();
		assertTrue(all, all.contains("小学数学口算天天练") && all.contains("初中数学培优讲义") && all.contains("八年级"));

		// A false isSelectedAllOfGrade saves isSelectAll as false and the grade in the static
		// selectedGradeType. A default of true makes a missing key fail the check.
		shopmallJsScope.sendIsSelectedAllOfGrade(page, new JSONObject("{isSelectedAllOfGrade:false, selectedGradeType:'22'}"));
		assertEquals("22", MyApplication.selectedGradeType);
		assertFalse(SharedPrefenceUtils.get8Boolean("user_ems", "isSelectAll", true));
		// Filtering on gradeCode 22 keeps the secondary-school book and drops the primary one.
		String eighth = AppDriver.post(page, AppDriver.SERVER + "getShopMall&", new JSONObject("{storeId:'101', shopId:'11', bookName:'数学', gradeCode:'22', categoryId:''}")).toString();
		assertTrue(eighth, eighth.contains("初中数学培优讲义") && !eighth.contains("小学数学口算天天练"));
		shopmallJsScope.sendSelectedCategory(page, new JSONObject("{selectedCategory:'02'}"));
		assertEquals("02", SharedPrefenceUtils.get8String("user_ems", "categoryId", ""));

		shopmallJsScope.gotoGoodsDetail(page, new JSONObject("{goodsId:'B004', flag:1}"));
		Intent details = AppDriver.nextStarted(GoodsDetailsActivity.class, 1000);
		assertEquals("B004", details.getStringExtra("goodsId"));
		assertEquals(1, details.getIntExtra("fromScan", 0));
		shopmallJsScope.clearSearchParams(page);
		// A default of "x" ensures that an empty string was actually written, rather than the key
		// being absent.
		assertEquals("", SharedPrefenceUtils.get8String("book_ems", "bookName", "x"));

		// A search from the mall's box: back on the mall, the page's standing function gets the keyword.
		shopmallJsScope.getSearchParams(page, new JsCallback(page, "Activity", 1));
		// Callback 1 was just registered through getSearchParams, and it is the one that gets the
		// keyword later. The search box opens SearchActivity for a result.
		mall.findViewById(R.id.search_box).performClick();
		Intent toSearch = AppDriver.nextStarted(SearchActivity.class, 1000);
		// The mall is paused and stopped, as it would be while the search screen covers it.
		controller.pause().stop();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		((EditText) search.findViewById(R.id.key_input)).setText("字典");
		search.findViewById(R.id.top_right).performClick();
		// Hands the search screen's result code and intent to the mall by hand, since the two
		// screens were built separately.
		shadowOf(mall).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		controller.restart().start().resume();
		assertEquals("字典", ((EditText) mall.findViewById(R.id.key_input1)).getText().toString());
		// After resuming, callback 1 gets true, 1, the new keyword, the store and shop ids, and
		// two empty values.
		assertEquals("javascript:Activity.callback(1,true,1,\"字典\",\"101\",\"11\",\"\",\"\");", shadowOf(page).getLastLoadedUrl());
		shopmallJsScope.clearSearchParams(page);
		// clearSearchParams empties the mall's own search box as well as the saved keyword.
		assertEquals("", ((EditText) mall.findViewById(R.id.key_input1)).getText().toString());
	}
}
