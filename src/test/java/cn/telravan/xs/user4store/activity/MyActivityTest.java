/*
 * Exercises the main screen MyActivity as user 10001 of store 101. It covers the search bar's
 * round trip through SearchActivity and the reload of the bookstore tab's web page, the JavaScript
 * bridge calls of that page, and the buttons that open other screens. It also covers the version
 * dialog for forced and skippable updates, the dialog for a closed store, and the first back
 * press. openMain writes the user preferences before building the screen and then lets its startup
 * requests answer. bookstorePage finds the web view of the tab that search results reload.
 */
package cn.telravan.xs.user4store.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.book.ChoicenessActivity;
import cn.telravan.xs.user4store.activity.scancode.CaptureActivity;
import cn.telravan.xs.user4store.activity.search.SearchActivity;
import cn.telravan.xs.user4store.activity.user.UserActivity;
import cn.telravan.xs.user4store.activity.user.UserSchoolInfoActivity;
import cn.telravan.xs.user4store.commonutils.VariableConstants;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogUpdate;
import cn.telravan.xs.user4store.fragment.StoreFragment;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.view.NotOnbusinessDialog;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.shopmallJsScope;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	/** The main screen of user 10001, whose store 101 is open and whose cart there holds two lines. */
	static MyActivity openMain(Intent intent) {
		// This runs before the preferences are written, because a server reset happens here only
		// when the test's application has changed. A test can therefore change server data first
		// and then call openMain without losing it.
		TestServer.start();
		SharedPrefenceUtils.save2String("user_ems", "userId", "10001");
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		SharedPrefenceUtils.save2String("user_ems", "shopId", "11");
		SharedPrefenceUtils.save2String("user_ems", "storeName", "新华书店玄武门店");
		MyActivity main = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
		// Lets the startup replies arrive, such as the cart count behind the badge and any update
		// or closed-store dialog.
		AppDriver.idle(1500);
		return main;
	}

	static WebView bookstorePage(MyActivity main) {
		// Looks through the fragments the manager holds for StoreFragment. It throws if the
		// bookstore tab's fragment has not been created.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof StoreFragment) {
				return (WebView) f.getView().findViewById(R.id.webview);
			}
		}
		throw new AssertionError("no bookstore tab");
	}

	@Test
	public void aKeywordSearchedFromTheBarReloadsTheBookstoreTabWithIt() throws Exception {
		MyActivity main = openMain(new Intent());
		assertEquals("新华书店玄武门店", ((TextView) main.findViewById(R.id.title)).getText().toString());
		// "2" is the number of lines in the user's seeded cart.
		assertEquals("2", ((TextView) main.findViewById(R.id.tv_main_bar_badge)).getText().toString());

		main.findViewById(R.id.rl_main_bookstore).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_bar).getVisibility());
		main.findViewById(R.id.rl_main_bar).performClick();
		Intent toSearch = AppDriver.nextStarted(SearchActivity.class, 1000);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		((EditText) search.findViewById(R.id.key_input)).setText("数学");
		search.findViewById(R.id.top_right).performClick();
		// The search screen's result is fed back with the same intent that started it, as if
		// Android returned to the main screen.
		shadowOf(main).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		EditText box = (EditText) main.findViewById(R.id.et_main_bar_input);
		assertEquals("数学", box.getText().toString());
		WebView page = bookstorePage(main);
		// Receiving a keyword reloads the bookstore page once.
		assertEquals(1, shadowOf(page).getReloadInvocations());
		shopmallJsScope.getParams(page, new JsCallback(page, "Activity", 0));
		// In the callback, 0 is the index and false is permanent. The arguments that follow start
		// with 1, the keyword, the store id and the shop id.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:Activity.callback(0,false,1,\"数学\",\"101\",\"11\","));
		// The shop mall request filtered by the keyword must return both titles containing it and
		// not the unrelated title.
		String reply = AppDriver.post(page, AppDriver.SERVER + "getShopMall&", new JSONObject("{storeId:'101', shopId:'11', bookName:'数学'}")).toString();
		assertTrue(reply.contains("初中数学培优讲义") && reply.contains("小学数学口算天天练") && !reply.contains("唐诗"));

		// The page's clear button empties the keyword and the main screen's search box.
		shopmallJsScope.clearSearchParams(page);
		assertEquals("", box.getText().toString());
		// The default "x" makes the assertion tell a stored empty keyword apart from a key that is
		// absent.
		assertEquals("", SharedPrefenceUtils.get8String("book_ems", "bookName", "x"));
		// The same word searched again reloads the tab again.
		main.findViewById(R.id.rl_main_bar).performClick();
		toSearch = AppDriver.nextStarted(SearchActivity.class, 1000);
		search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		((EditText) search.findViewById(R.id.key_input)).setText("数学");
		search.findViewById(R.id.top_right).performClick();
		shadowOf(main).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// The reload count rises from 1 to 2.
		assertEquals(2, shadowOf(page).getReloadInvocations());
	}

	@Test
	public void backFromASearchEmptiedEmptiesTheBox() {
		MyActivity main = openMain(new Intent());
		main.findViewById(R.id.rl_main_bookstore).performClick();
		EditText box = (EditText) main.findViewById(R.id.et_main_bar_input);
		box.setText("数学");
		main.findViewById(R.id.rl_main_bar).performClick();
		Intent toSearch = AppDriver.nextStarted(SearchActivity.class, 1000);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		((EditText) search.findViewById(R.id.key_input)).setText("");
		// Back with an empty key must still return a result that clears the main screen's box.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(main).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("", box.getText().toString());
	}

	@Test
	public void theAvatarBookHelperAndScanOpenTheirScreens() {
		MyActivity main = openMain(new Intent());
		main.findViewById(R.id.iv_main_user).performClick();
		AppDriver.nextStarted(UserActivity.class, 1000);
		main.findViewById(R.id.rl_main_mall).performClick();
		// Without a stored schoolName, the book helper button opens the school info screen; once
		// schoolName is saved, the same button opens ChoicenessActivity.
		AppDriver.nextStarted(UserSchoolInfoActivity.class, 1000);
		SharedPrefenceUtils.save2String("user_ems", "schoolName", "玄武实验小学");
		main.findViewById(R.id.rl_main_mall).performClick();
		AppDriver.nextStarted(ChoicenessActivity.class, 1000);
		main.findViewById(R.id.rl_main_scan_and_scan).performClick();
		// The scan button first asks for a permission, and the capture screen starts only after it
		// is granted.
		AppDriver.allowPermissions(main);
		// The default 0 makes a missing skipFlag extra fail the assertion.
		assertEquals(2, AppDriver.nextStarted(CaptureActivity.class, 1000).getIntExtra("skipFlag", 0));
	}

	@Test
	public void theSearchScreensWayBackOpensTheBookstoreTab() {
		// flag1 = 2 with flag2 = 2 opens on pager page 1, the bookstore tab, with the search bar
		// shown.
		MyActivity main = openMain(new Intent().putExtra("flag1", 2).putExtra("flag2", 2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_bar).getVisibility());
		assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main_pager)).getCurrentItem());
	}

	@Test
	public void aNewerVersionIsAForcedUpdateThatDownloadsThePackage() throws Exception {
		StandInServer server = TestServer.start();
		// Set before openMain, which keeps this change because the application is the same.
		server.data.version.versionNum = "9.0";
		MyActivity main = openMain(new Intent());
		DialogUpdate update = (DialogUpdate) ShadowDialog.getLatestDialog();
		// A hidden cancel button means the update cannot be declined.
		assertEquals(View.GONE, update.findViewById(R.id.btn_update_cancel).getVisibility());
		update.findViewById(R.id.btn_update_at_once).performClick();
		// Polls for at most 100 × 50 ms = 5 s while the package downloads.
		for (int t = 0; t < 100 && !main.isFinishing(); t++) {
			AppDriver.idle(50);
		}
		assertTrue(main.isFinishing());
		// The file saved at saveFileName holds the body the server serves for version 9.0.
		assertTrue(new String(Files.readAllBytes(new File(VariableConstants.saveFileName).toPath()), "UTF-8").startsWith("user4store 9.0"));
	}

	@Test
	public void aSmallUpdateCanBeSkippedUntilALargerOneComes() {
		StandInServer server = TestServer.start();
		server.data.version.versionNum = "3.2.1";
		MyActivity main = openMain(new Intent());
		DialogUpdate update = (DialogUpdate) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, update.findViewById(R.id.btn_update_cancel).getVisibility());
		TextView notes = (TextView) ((ViewGroup) update.findViewById(R.id.linear_update_content)).getChildAt(0);
		assertEquals("修复已知问题", notes.getText().toString());
		assertEquals(main.getResources().getColor(R.color.video_bg), notes.getCurrentTextColor());
		update.findViewById(R.id.btn_update_cancel).performClick();
		// Cancelling stores isVersion = true in the user_version preferences.
		assertTrue(SharedPrefenceUtils.get8Boolean("user_version", "isVersion", false));
		assertFalse(update.isShowing());
		main.finish();
		openMain(new Intent());
		// The reopened screen shows no new dialog, so the latest dialog is still the one that was
		// dismissed.
		assertSame(update, ShadowDialog.getLatestDialog());
		server.data.version.versionNum = "3.3";
		openMain(new Intent());
		update = (DialogUpdate) ShadowDialog.getLatestDialog();
		// With 3.3 the cancel button is hidden again, even though a skip was stored.
		assertEquals(View.GONE, update.findViewById(R.id.btn_update_cancel).getVisibility());
	}

	@Test
	public void aStoreNotOpenIsToldOnTheMainScreen() {
		StandInServer server = TestServer.start();
		// isOpen "0" marks store 101 closed before the screen is opened.
		server.store("101").isOpen = "0";
		openMain(new Intent());
		assertTrue(ShadowDialog.getLatestDialog() instanceof NotOnbusinessDialog);
	}

	@Test
	public void aFirstBackOnlyAsksForASecond() {
		MyActivity main = openMain(new Intent());
		// Returning true means the first back press is consumed: it only shows a toast and the
		// screen does not finish.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(main.getString(R.string.exit_click), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
