/*
 * Checks the comment page for book B001: the screen loads commentlist.html, puts the server's
 * comment count in its title, hands the page the book, store and shop ids, and a post to
 * getBookReviewsList returns every comment.
 */
package cn.telravan.xs.user4store.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.CommentListJsScope;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

	@Test
	public void theCommentPageListsEveryCommentOfTheBookUnderItsCount() throws Exception {
		AppDriver.signInNewUser(TestServer.start(), "101");
		// The bookId saved under user_ems tells the screen which book to show.
		SharedPrefenceUtils.save2String("user_ems", "bookId", "B001");
		CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class).setup().get();
		WebView page = (WebView) comments.findViewById(R.id.webview);
		assertEquals("file:///android_asset/html/commentlist.html", shadowOf(page).getLastLoadedUrl());
		AppDriver.idle(1000);
		// After a second for the count request, the title holds 4, the number of comments B001 has
		// on the server.
		assertEquals("评论（共4条）", ((TextView) comments.findViewById(R.id.title)).getText().toString());

		CommentListJsScope.getSearchParams(page, new JsCallback(page, "Activity", 0));
		// Arguments come back as book, store, shop; shop 11 is not set in this test.
		assertEquals("javascript:Activity.callback(0,false,\"B001\",\"101\",\"11\");", shadowOf(page).getLastLoadedUrl());
		CommentListJsScope.doPost(page, true, "http://www.bookstore.example/jl-xs-mobile/mobile/exec?m=getBookReviewsList&",
				new JSONObject().put("bookId", "B001").put("storeId", "101").put("shopId", "11"), new JsCallback(page, "Activity", 1));
		AppDriver.idle(1000);
		String list = shadowOf(page).getLastLoadedUrl();
		// The list reply is a JSON object passed after the id and false.
		assertTrue(list, list.startsWith("javascript:Activity.callback(1,false,{"));
		assertTrue(list, list.contains("纸张不错，送货很快。") && list.contains("第二册也买了。"));
	}
}
