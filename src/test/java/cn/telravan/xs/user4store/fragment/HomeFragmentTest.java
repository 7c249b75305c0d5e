/*
 * Exercises MyActivity's home tab against the StandInServer, with store 101 and shop 11 in the
 * preferences. The tests cover the recommended books, the ad carousel, pull to refresh, and the
 * links to the school and mall screens. One test swaps the server's getAdList and getMainBooks
 * actions for empty replies and restores them in a finally block. Another calls
 * HomeFragment.success directly with three lists of three books.
 */
package cn.telravan.xs.user4store.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.activity.login.BindStoreActivity;
import cn.telravan.xs.user4store.activity.mall.StoreActivity;
import cn.telravan.xs.user4store.activity.user.UserSchoolInfoActivity;
import cn.telravan.xs.user4store.bean.BookInfo;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.shopmallJsScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Test
	public void theHomeTabsAdsBooksAndLinksLeadOn() throws Exception {
		StandInServer server = TestServer.start();
		// The home requests use this store and shop, and the mall's parameters later echo them.
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		SharedPrefenceUtils.save2String("user_ems", "shopId", "11");
		MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
		AppDriver.idle(2000);
		// Once loading is done, the left recommended card shows the first recommended book from
		// the server data.
		assertEquals("小学语文同步练习·三年级上", ((TextView) main.findViewById(R.id.tv_home_groom_left)).getText().toString());

		// The first two ads of the carousel: one without a url (the bind-store screen), one with.
		ViewPager ads = (ViewPager) main.findViewById(R.id.vp_home_pager);
		ads.getChildAt(0).performClick();
		ads.getChildAt(1).performClick();
		List<String> opened = new ArrayList<String>();
		// Drains every recorded intent. An ad with a url gives an intent with data and no
		// component, so its data string is collected instead of a class name.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			opened.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString());
		}
		assertTrue(opened.toString(), opened.contains(BindStoreActivity.class.getName())
				&& opened.contains("http://www.bookstore-web.example/jlxs/activity.html"));

		// Pull to refresh shows the books as they are now.
		server.data.books.get(0).recommend = false;
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_layout);
		// The refresh gesture is not simulated; SwipeRefreshLayout's private mListener is read by
		// reflection and called.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
		AppDriver.idle(1500);
		assertEquals("小学数学口算天天练·三年级", ((TextView) main.findViewById(R.id.tv_home_groom_left)).getText().toString());

		main.findViewById(R.id.ll_home_centre).performClick();
		AppDriver.nextStarted(UserSchoolInfoActivity.class, 1000);

		// "More" of today's specials opens the mall on that list.
		main.findViewById(R.id.ll_home_center_mi_more).performClick();
		Intent more = AppDriver.nextStarted(StoreActivity.class, 1000);
		StoreActivity mall = Robolectric.buildActivity(StoreActivity.class, more).setup().get();
		WebView page = (WebView) mall.findViewById(R.id.webview);
		shopmallJsScope.getParams(page, new JsCallback(page, "Activity", 0));
		// The mall's parameters start with false and include the store and shop ids from the
		// preferences.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:Activity.callback(0,false,10087,\"\",\"101\",\"11\","));
		// Posts the mall page's special-offer request; the reply must include the discounted book
		// and leave out the other one.
		String specials = AppDriver.post(page, AppDriver.SERVER + "getSpecialOffer&", new JSONObject("{storeId:'101', shopId:'11'}")).toString();
		assertTrue(specials, specials.contains("小学数学口算天天练") && !specials.contains("新华字典"));
	}

	/** A reply whose data holds the given records. */
	private static StandInServer.Action answer(Object... records) {
		return r -> {
			Map<String, Object> reply = new HashMap<String, Object>();
			reply.put("success", true);
			reply.put("data", records);
			return reply;
		};
	}

	@Test
	public void repliesWithoutAdsOrBooksShowTheBannerAndTheNoBooksTip() {
		StandInServer server = TestServer.start();
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		SharedPrefenceUtils.save2String("user_ems", "shopId", "11");
		// put returns the previous action, which is kept so the finally block can put both back.
		StandInServer.Action ads = server.actions.put("getAdList", answer());
		StandInServer.Action books = server.actions.put("getMainBooks", answer());
		try {
			MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
			AppDriver.idle(2000);
			// With no ads the banner image is shown, and with no books the no-books tip is shown.
			assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_banner).getVisibility());
			assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_center_tip).getVisibility());

			// A reply that leaves a book list out: that list reads as empty.
			server.actions.put("getMainBooks", answer(new HashMap<String, Object>()));
			SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_layout);
			ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
			AppDriver.idle(1500);
			assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_center_tip).getVisibility());
		} finally {
			server.actions.put("getAdList", ads);
			server.actions.put("getMainBooks", books);
		}
	}

	@Test
	public void threeBooksInEachListFillTheCardsThereAreAndNoMore() {
		TestServer.start();
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		SharedPrefenceUtils.save2String("user_ems", "shopId", "11");
		MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
		AppDriver.idle(2000);
		ArrayList<BookInfo> three = new ArrayList<BookInfo>();
		for (String name : new String[]{"甲", "乙", "丙"}) {
			BookInfo b = new BookInfo();
			b.bookId = b.bookName = name;
			b.price = b.salePrice = "10";
			three.add(b);
		}
		// The right-middle and right-bottom cards take the second book of their own list, so a
		// list of three fills the cards it has and nothing more.
		ReflectionHelpers.<HomeFragment>getField(main, "homeFragment").success("getMainBooks&", three, three, three);
		assertEquals("乙", ((TextView) main.findViewById(R.id.tv_home_groom_right_mi)).getText().toString());
		assertEquals("乙", ((TextView) main.findViewById(R.id.tv_home_groom_right_bottom)).getText().toString());
	}
}
