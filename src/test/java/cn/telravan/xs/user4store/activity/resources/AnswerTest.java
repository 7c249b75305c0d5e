/*
 * Follows the resources tab from the store's book list to one book's chapters and then to one
 * chapter's answers. Each screen's page is driven through its bridge scope: getParams and
 * getSearchParams answer with callback URLs built from preferences and intent extras. The goto
 * methods start the next activity, which is built from the recorded intent. Server lookups go
 * through the local post helper, which calls BaseJsScope.doPost just as the page would, and the
 * reply text is read back from the WebView's last loaded URL.
 */
package cn.telravan.xs.user4store.activity.resources;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.connect.UrlConstans;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.fragment.ResourcesFragment;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.AnswerJsScope;
import cn.telravan.xs.user4store.webutils.methods.BaseJsScope;
import cn.telravan.xs.user4store.webutils.methods.ResourcesJsScope;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The resources tab lists the store's books with answers; a book opens its chapters, a chapter its answers. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

	/** The page's post(action, params, fn): Activity.doPost, then what came back to the page. */
	private static String post(WebView page, String action, String params) throws Exception {
		// Callback id 1 keeps the reply apart from the id-0 parameter callbacks. The 1500 ms idle
		// gives the request time to return before the URL is read.
		BaseJsScope.doPost(page, true, UrlConstans.getBaseURL(action), new JSONObject(params), new JsCallback(page, "Activity", 1));
		AppDriver.idle(1500);
		return shadowOf(page).getLastLoadedUrl();
	}

	private static WebView webView(Activity screen) {
		return (WebView) screen.findViewById(R.id.webview);
	}

	@Test
	public void fromTheResourcesTabABookOpensItsChaptersAndAChapterItsAnswers() throws Exception {
		TestServer.start();
		// The store and shop saved here are what the resources page's parameter callback reports
		// back.
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		SharedPrefenceUtils.save2String("user_ems", "shopId", "11");
		MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
		main.findViewById(R.id.rl_main_resources).performClick();
		// The tab's fragment is only attached after the click has been processed, so the looper
		// runs first.
		AppDriver.idle(500);
		WebView tab = null;
		// If no ResourcesFragment is attached, tab stays null and the getParams call below fails.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ResourcesFragment) {
				tab = (WebView) f.getView().findViewById(R.id.webview);
			}
		}
		ResourcesJsScope.getParams(tab, new JsCallback(tab, "Activity", 0));
		// Only the store and shop are filled, from preferences. The other text arguments stay
		// empty, and the last one is 0.
		assertEquals("javascript:Activity.callback(0,true,\"101\",\"11\",\"\",\"\",\"\",0);", shadowOf(tab).getLastLoadedUrl());
		String books = post(tab, "getResources&", "{storeId:'101', bookName:'年级'}");
		// The excluded title contains the keyword as well, so the list is narrowed by more than
		// the name match. The reply is passed as the assertion message to show it when the check
		// fails.
		assertTrue(books, books.contains("初中数学培优讲义·八年级") && !books.contains("英语阅读理解150篇·七年级"));

		ResourcesJsScope.gotoAnswerList(tab, new JSONObject("{selectDirName:'初中数学培优讲义·八年级', selectDirId:'B004'}"));
		Intent list = AppDriver.nextStarted(AnswerActivity.class, 1000);
		AnswerActivity directory = Robolectric.buildActivity(AnswerActivity.class, list).setup().get();
		assertEquals("初中数学培优讲义·八年级", ((TextView) directory.findViewById(R.id.title)).getText().toString());
		WebView dirPage = webView(directory);
		AnswerJsScope.getSearchParams(dirPage, new JsCallback(dirPage, "Activity", 0));
		assertEquals("javascript:Activity.callback(0,false,\"B004\",\"101\",\"11\");", shadowOf(dirPage).getLastLoadedUrl());
		assertTrue(post(dirPage, "getAnswerList&", "{bookId:'B004'}").contains("\"dirId\":\"D0401\""));

		AnswerJsScope.gotoContent(dirPage, new JSONObject("{dirName:'第一讲 全等三角形', dirId:'D0401'}"));
		Intent content = AppDriver.nextStarted(AnswerDetailsActivity.class, 1000);
		AnswerDetailsActivity answers = Robolectric.buildActivity(AnswerDetailsActivity.class, content).setup().get();
		assertEquals("第一讲 全等三角形", ((TextView) answers.findViewById(R.id.title)).getText().toString());
		WebView page = webView(answers);
		// gotoContent stored the chapter id in preferences; the answers page reads it from there,
		// and so does this test.
		String dirId = BaseJsScope.getSharePreferences(page, "dirId", "");
		assertTrue(post(page, "getAnswerDetails&", "{dirId:'" + dirId + "'}").contains("由SAS可得△ABC≌△DEF"));
	}
}
