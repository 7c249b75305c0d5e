/*
 * Exercises the book-helper path: from the main screen's mall button through the school page and
 * the subject choice page to the result list, then on to goods details and the search list, plus
 * an empty result and lifecycle checks. The @Before starts TestServer and saves a user, store,
 * shop and area into the user_ems preferences, which the screens and posts read. Web pages are
 * driven from Java by calling static JsScope methods with the screen's WebView and a JsCallback,
 * and each reply is read from the last URL the WebView loaded. Every started screen is built from
 * the intent AppDriver.nextStarted captured.
 */
package cn.telravan.xs.user4store.activity.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.activity.goods.GoodsDetailsActivity;
import cn.telravan.xs.user4store.activity.search.SearchResultActivity;
import cn.telravan.xs.user4store.activity.user.UserSchoolInfoActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.BaseJsScope;
import cn.telravan.xs.user4store.webutils.methods.ChoicenessJsScope;
import cn.telravan.xs.user4store.webutils.methods.SearchResultJsscope;
import cn.telravan.xs.user4store.webutils.methods.UserSchoolInfoJsScope;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BookHelperTest {
	/**
	 * Base that every action name here is appended to, such as SERVER + "getCustomerBasicsInfo&".
	 */
	private static final String SERVER = AppDriver.SERVER;

	@Before
	public void signedInAtAStore() {
		// Started before the preferences are written; TestServer.start() also returns the server,
		// which the first test uses to count the cart.
		TestServer.start();
		// Each pair is a key and its value saved under user_ems.
		String[][] prefs = {{"userId", "10001"}, {"storeId", "101"}, {"shopId", "11"}, {"areaCode", "320100"}, {"areaCodeCounty", "320102"}};
		for (String[] p : prefs) {
			SharedPrefenceUtils.save2String("user_ems", p[0], p[1]);
		}
	}

	/** The page's Activity.doPost(true, SERVER + action, params, fn): what came back to fn. */
	private static String post(WebView web, String action, String params) throws Exception {
		// The page's own post, with the result sent to callback id 0 on the page's Activity
		// object.
		BaseJsScope.doPost(web, true, SERVER + action, new JSONObject(params), new JsCallback(web, "Activity", 0));
		// Gives the post 1.5 seconds to answer; the callback's javascript: URL is then the
		// WebView's last loaded URL.
		AppDriver.idle(1500);
		return shadowOf(web).getLastLoadedUrl();
	}

	private static WebView web(android.app.Activity screen) {
		return (WebView) screen.findViewById(R.id.webview);
	}

	/** The choiceness page's submit with subject 语文, edition 苏教版 and the purpose given. */
	private static ChoiceResultActivity choose(WebView choiceness, String funName, String fun) throws Exception {
		// Keys as the choiceness page submits them; selectRequiredC is left empty.
		ChoicenessJsScope.gotoBookSelect(choiceness, new JSONObject().put("selectCourse", "YW").put("selectCourseName", "语文")
				.put("selectCourseRank", "SJ").put("selectCourseRankName", "苏教版").put("selectRequiredC", "")
				.put("selectFun", fun).put("selectFunName", funName));
		Intent result = AppDriver.nextStarted(ChoiceResultActivity.class, 2000);
		ChoiceResultActivity screen = Robolectric.buildActivity(ChoiceResultActivity.class, result).setup().get();
		// Lets the result screen finish loading before the caller reads its views.
		AppDriver.idle(2000);
		return screen;
	}

	@Test
	public void fromTheHelperButtonASchoolAndSubjectLeadToTheChosenBooks() throws Exception {
		MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
		// With the @Before preferences, the mall button starts the school screen.
		main.findViewById(R.id.rl_main_mall).performClick();
		UserSchoolInfoActivity school = Robolectric.buildActivity(UserSchoolInfoActivity.class,
				AppDriver.nextStarted(UserSchoolInfoActivity.class, 3000)).setup().get();
		// Level 1 in county 320102: the reply must contain that school, grade and county name and
		// leave out the other school.
		String lists = post(web(school), "getCustomerBasicsInfo&", "{areaCode:'320100', areaCodeCounty:'320102', schoolLevel:'1'}");
		assertTrue(lists, lists.contains("玄武实验小学") && lists.contains("三年级") && lists.contains("鼓楼区") && !lists.contains("鼓楼第一中学"));
		UserSchoolInfoJsScope.gotoBookSelect(web(school), new JSONObject("{areaCode:'320100', areaCodeCounty:'320102', schoolLevel:'1',"
				+ " schoolId:'5001', schoolName:'玄武实验小学', gradeCode:'13', gradeName:'三年级'}"));

		Intent choicenessIntent = AppDriver.nextStarted(ChoicenessActivity.class, 2000);
		// flag 1 marks the choiceness screen as opened from the school page; the empty-view test
		// builds it with no intent.
		assertEquals(1, choicenessIntent.getExtras().getInt("flag"));
		ActivityController<ChoicenessActivity> choiceness = Robolectric.buildActivity(ChoicenessActivity.class, choicenessIntent).setup();
		WebView page = web(choiceness.get());
		// getParams hands the page the school data in the order school id, grade code, level,
		// school name, grade name, as the quoted run checks.
		ChoicenessJsScope.getParams(page, new JsCallback(page, "Activity", 1));
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"5001\",\"13\",\"1\",\"玄武实验小学\",\"三年级\""));
		// Subjects for that school and grade include 语文 and 苏教版 but not 英语.
		String subjects = post(page, "getCustomerBasicsInfo&", "{schoolId:'5001', gradeCode:'13'}");
		assertTrue(subjects, subjects.contains("语文") && subjects.contains("苏教版") && !subjects.contains("英语"));

		// Subject 语文, edition 苏教版 and purpose 01 give two recommendation rows.
		ChoiceResultActivity result = choose(page, "基础", "01");
		assertEquals("语文", ((Button) result.findViewById(R.id.button1)).getText().toString());
		assertEquals("苏教版", ((Button) result.findViewById(R.id.button2)).getText().toString());
		// The badge counts cart lines of store 101 only, so the server's cart is filtered by
		// storeId before comparing.
		int cartLines = 0;
		for (StandInServer.CartLine line : TestServer.start().user("10001").cart) {
			cartLines += line.storeId.equals("101") ? 1 : 0;
		}
		assertEquals(String.valueOf(cartLines), ((TextView) result.findViewById(R.id.badgeView)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is built straight from the adapter, without laying out the list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("课外阅读", ((TextView) row.findViewById(R.id.Tv_book_reco)).getText().toString());
		// Tapping a book opens its details by id; tapping the row header opens the search list
		// with flag 2 and saves the row's category tag C2.
		row.findViewById(R.id.Iv_book1).performClick();
		assertEquals("B008", AppDriver.nextStarted(GoodsDetailsActivity.class, 1000).getExtras().getString("goodsId"));
		row.findViewById(R.id.relativeLayout2).performClick();
		Intent more = AppDriver.nextStarted(SearchResultActivity.class, 1000);
		assertEquals(2, more.getExtras().getInt("flag"));
		assertEquals("C2", SharedPrefenceUtils.get8String("user_ems", "categoryTags", ""));
		// goodslist.html posts what getSearchParams hands it: the row's category and the helper's choices.
		WebView goods = web(Robolectric.buildActivity(SearchResultActivity.class, more).setup().get());
		SearchResultJsscope.getSearchParams(goods, new JsCallback(goods, "Activity", 2));
		// Indexes 3 to 10 of the callback's arguments are the values the page posts, in the order
		// used below.
		JSONArray p = AppDriver.lastCallback(goods);
		JSONObject found = AppDriver.post(goods, SERVER + "getGoodsList&", new JSONObject().put("bookName", p.get(3))
				.put("storeId", p.get(4)).put("shopId", p.get(5)).put("categoryTags", p.get(6)).put("selectCourse", p.get(7))
				.put("selectCourseRank", p.get(8)).put("selectRequiredC", p.get(9)).put("selectFun", p.get(10)).put("page", "1").put("rows", "20"))
				.getJSONArray("data").getJSONObject(0);
		// The row's count in brackets must equal the server's totalRow for the same search.
		assertEquals("(" + found.getInt("totalRow") + "本)", ((TextView) row.findViewById(R.id.Tv_book_reco1)).getText().toString());
		assertEquals(1, found.getJSONArray("result").length());
		assertEquals("B008", found.getJSONArray("result").getJSONObject(0).getString("bookId"));

		// A book name left under book_ems is cleared when the choiceness screen is destroyed.
		SharedPrefenceUtils.save2String("book_ems", "bookName", "字典");
		choiceness.pause().stop().destroy();
		assertEquals("", SharedPrefenceUtils.get8String("book_ems", "bookName", ""));
	}

	@Test
	public void aChoiceWithNoBooksShowsTheEmptyView() throws Exception {
		SharedPrefenceUtils.save2String("user_ems", "gradeCode", "13");
		ChoicenessActivity choiceness = Robolectric.buildActivity(ChoicenessActivity.class).setup().get();
		// Purpose 03 with grade 13 has no books on the server, so the empty view shows and the
		// list is hidden.
		ChoiceResultActivity result = choose(web(choiceness), "考试", "03");
		assertEquals(View.VISIBLE, result.findViewById(R.id.nogoods_layout).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.listView1).getVisibility());
	}
	@Test
	public void pausedTheSchoolScreenStaysAndTheResultsKeepNoBadgeRefreshPending() {
		ActivityController<UserSchoolInfoActivity> school = Robolectric.buildActivity(UserSchoolInfoActivity.class).setup();
		school.pause().stop().restart().start().resume(); // the screen turned off and on again
		// The pause, stop and restart must not finish the school screen.
		assertFalse(school.get().isFinishing());
		// A posted runnable is a message 0: paused, the results screen has none; resumed, its refresh again.
		ActivityController<ChoiceResultActivity> result = Robolectric.buildActivity(ChoiceResultActivity.class).setup().pause();
		assertFalse(ReflectionHelpers.<Handler>getField(result.get(), "mHandler").hasMessages(0));
		result.resume();
		// Resuming puts the refresh back in the queue.
		assertTrue(ReflectionHelpers.<Handler>getField(result.get(), "mHandler").hasMessages(0));
	}
}
