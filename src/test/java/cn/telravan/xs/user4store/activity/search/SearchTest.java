/*
 * Tests the search screen and its results. openSearch resets the static flags and saves user,
 * store and shop, then opens SearchActivity as the book helper does. results plays the results
 * page's part: it asks the bridge for the search parameters, takes the keyword from the callback
 * URL, and posts getGoodsList with it. One test follows a tapped recommendation into the results
 * and on to details and picks. The other types a keyword that has no match, then checks how the
 * badge refresh is scheduled across pause and resume.
 */
package cn.telravan.xs.user4store.activity.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.book.ChoicenessActivity;
import cn.telravan.xs.user4store.activity.goods.GoodsDetailsActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.SearchResultJsscope;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** The search screen as the book helper opens it (searchFlag 1, from 1), for user 10001 in store 101. */
	static SearchActivity openSearch() {
		TestServer.start();
		MyApplication.isSelect = MyApplication.isResoures = false; // as in a new process; other tests' screens set them
		SharedPrefenceUtils.save2String("user_ems", "userId", "10001");
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		SharedPrefenceUtils.save2String("user_ems", "shopId", "11");
		// The empty keyWord extra makes the screen start with no search text.
		Intent intent = new Intent().putExtra("searchFlag", 1).putExtra("from", 1).putExtra("keyWord", "");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// Gives the recommendation list time to arrive from the server before the caller inspects
		// it.
		AppDriver.idle(1000);
		return search;
	}

	/** The results screen opened by the search; the page takes its parameters and posts them. */
	static String results(WebView page) throws Exception {
		SearchResultJsscope.getSearchParams(page, new JsCallback(page, "Activity", 0));
		String url = shadowOf(page).getLastLoadedUrl();
		// The keyword is taken as the first double-quoted callback argument. For example, a URL
		// like callback(0,…,"kw",…) splits so that element [1] is kw. The method relies on the
		// keyword coming first among the quoted values.
		String keyword = url.split("\"")[1];
		return AppDriver.post(page, AppDriver.SERVER + "getGoodsList&", new JSONObject().put("bookName", keyword).put("storeId", "101")).toString();
	}

	@Test
	public void aRecommendedBookTappedShowsItsResultsAndLeadsOn() throws Exception {
		SearchActivity search = openSearch();
		ListView recommended = (ListView) search.findViewById(R.id.listview);
		// The list holds five recommendations; item 1 is the second row, whose title becomes the
		// results screen's keyWord extra.
		assertEquals(5, recommended.getAdapter().getCount());
		shadowOf(recommended).performItemClick(1);
		Intent toResults = AppDriver.nextStarted(SearchResultActivity.class, 1000);
		assertEquals("小学数学口算天天练·三年级", toResults.getStringExtra("keyWord"));

		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, toResults).setup().get();
		AppDriver.idle(1000);
		// After the results screen loads, its badge shows 2 for user 10001.
		assertEquals("2", ((TextView) result.findViewById(R.id.badgeView2)).getText().toString());
		WebView page = (WebView) result.findViewById(R.id.webview);
		String reply = results(page);
		// The reply doubles as the failure message, so a mismatch prints what the server sent.
		assertTrue(reply, reply.contains("\"bookId\":\"B002\"") && reply.contains("\"totalRow\":1"));
		SearchResultJsscope.gotoGoodsDetail(page, new JSONObject("{goodsId:'B002', flag:1}"));
		assertEquals("B002", AppDriver.nextStarted(GoodsDetailsActivity.class, 1000).getStringExtra("goodsId"));
		SearchResultJsscope.gotoChoiceness(page);
		// gotoChoiceness passes flag 1, and the check's default of 0 would show up if the extra
		// were missing.
		assertEquals(1, AppDriver.nextStarted(ChoicenessActivity.class, 1000).getIntExtra("flag", 0));
	}

	@Test
	public void aTypedKeywordWithNoMatchFindsNothing() throws Exception {
		SearchActivity search = openSearch();
		EditText input = (EditText) search.findViewById(R.id.key_input);
		input.setText("天文学");
		// IME_NULL is the action an Enter key sends, and it is what triggers the search here.
		input.onEditorAction(EditorInfo.IME_NULL);
		ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class,
				AppDriver.nextStarted(SearchResultActivity.class, 1000)).setup();
		SearchResultActivity result = controller.get();
		String reply = results((WebView) result.findViewById(R.id.webview));
		assertTrue(reply, reply.contains("\"result\":[]") && reply.contains("\"totalRow\":0"));
		// Paused, the screen keeps no badge refresh pending (a posted runnable is a message 0); resumed, one again.
		controller.pause();
		// mHandler is private, so it is read by reflection. The check assumes the refresh is
		// posted as a Runnable, which queues under what=0.
		assertFalse(ReflectionHelpers.<Handler>getField(result, "mHandler").hasMessages(0));
		controller.resume();
		assertTrue(ReflectionHelpers.<Handler>getField(result, "mHandler").hasMessages(0));
	}
}
