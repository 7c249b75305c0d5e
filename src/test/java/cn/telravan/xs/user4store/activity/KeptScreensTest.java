/*
 * Opens several secondary screens with the extras their callers pass and checks that each shows
 * its layout. Also checks that the two order-list screens show the three seeded orders, and that
 * destroying CommercActivity while it loads throws nothing. A final test checks that MainActivity
 * opened with a keyword starts its screens and drops or reposts its badge refresh as it pauses and
 * resumes. Each test first calls TestServer.start, which points the app's HTTP traffic at the
 * local server and reseeds it for this test's application.
 */
package cn.telravan.xs.user4store.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.book.BookDetailsActivity;
import cn.telravan.xs.user4store.activity.book.MineBookActivity;
import cn.telravan.xs.user4store.activity.goods.WXMyOrderActivity;
import cn.telravan.xs.user4store.activity.login.BindNearByActivity;
import cn.telravan.xs.user4store.activity.msg.MessageActivity;
import cn.telravan.xs.user4store.activity.user.RedPacketActivity;
import cn.telravan.xs.user4store.activity.user.UserActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.view.NoScrollViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The screens kept from other versions open with the extras their callers give and show their layouts; the old order lists load. */
@RunWith(RobolectricTestRunner.class)
public class KeptScreensTest {

	/**
	 * setup() runs the create, start and resume steps and makes the window visible, so
	 * findViewById works on the returned screen.
	 */
	private static Activity open(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void eachKeptScreenOpensWithItsCallersExtrasAndShowsItsLayout() {
		TestServer.start();
		// flag1 = 3 must leave the pager on page 3, as the assertion checks after the posted work
		// has run.
		Activity main = open(MainActivity.class, new Intent().putExtra("flag1", 3).putExtra("flag2", 2));
		AppDriver.idle(500);
		assertEquals(3, ((NoScrollViewPager) main.findViewById(R.id.mainVP)).getCurrentItem());
		assertNotNull(open(MainActivity.class, new Intent()).findViewById(R.id.key_input));
		Activity commerc = open(CommercActivity.class, new Intent().putExtra("url", "http://www.bookstore-web.example/jlxs/activity.html"));
		AppDriver.idle(1500);
		// After 1.5 s, the last URL loaded into the web view is the local noInfo.html asset rather
		// than the URL passed in.
		assertEquals("file:///android_asset/html/noInfo.html", shadowOf((WebView) commerc.findViewById(R.id.webview)).getLastLoadedUrl());
		assertNotNull(open(TodoActivity.class, new Intent()).findViewById(R.id.iv_top_left));
		ViewGroup test = (ViewGroup) open(cn.telravan.xs.user4store.activity.Test.class, new Intent()).findViewById(android.R.id.content);
		// performClick returns true only when a click listener was called, so this checks that the
		// first inner view is wired up.
		assertTrue(((ViewGroup) test.getChildAt(0)).getChildAt(0).performClick());
		for (Class<? extends Activity> web : Arrays.asList(BindDefShopActivity.class, RedPacketActivity.class,
				MineBookActivity.class, BookDetailsActivity.class)) {
			// Each of these screens is opened with DINGDAN = 0 and must contain a web view.
			assertNotNull(open(web, new Intent().putExtra("DINGDAN", 0)).findViewById(R.id.webview));
		}
		// The old order lists read user 10001's three orders in store 101 from the stand-in.
		SharedPrefenceUtils.save2String("user_ems", "userId", "10001");
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		SharedPrefenceUtils.save2String("user_ems", "shopId", "11");
		for (Class<? extends Activity> orders : Arrays.asList(cn.telravan.xs.user4store.activity.goods.MyOrderActivity.class,
				WXMyOrderActivity.class)) {
			// The list is looked up before the idle, and the seeded orders arrive during it.
			ListView list = (ListView) open(orders, new Intent()).findViewById(R.id.lv_user_purchase_record);
			AppDriver.idle(1500);
			// A ListView with headers or footers wraps its adapter, so those rows are subtracted
			// to count only orders. The class name in the message shows which screen failed.
			assertEquals(orders.getSimpleName(), 3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		}
		assertNotNull(open(MessageActivity.class, new Intent()).findViewById(R.id.listview));
	}
	@Test
	public void leavingTheActivityPageWhileItLoadsEndsQuietly() {
		TestServer.start();
		Robolectric.buildActivity(CommercActivity.class, new Intent().putExtra("url", "http://www.bookstore-web.example/jlxs/activity.html"))
				.create().destroy();
		AppDriver.idle(1500);
	}

	@Test
	public void theOldMainScreenOpenedWithAKeywordActsOnItsHomePage() {
		TestServer.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("keyWord", "数学")).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.iv_top_left1).performClick();
		// nextStarted throws an AssertionError if UserActivity is not started within 1 s.
		AppDriver.nextStarted(UserActivity.class, 1000);
		main.findViewById(R.id.lay_choose_shop).performClick();
		AppDriver.nextStarted(BindNearByActivity.class, 1000);
		// Paused, the screen keeps no badge refresh pending (a posted runnable is a message 0); resumed, one again.
		controller.pause();
		// mHandler is a private field, so it is read through reflection.
		assertFalse(ReflectionHelpers.<Handler>getField(main, "mHandler").hasMessages(0));
		controller.resume();
		assertTrue(ReflectionHelpers.<Handler>getField(main, "mHandler").hasMessages(0));
	}
}
