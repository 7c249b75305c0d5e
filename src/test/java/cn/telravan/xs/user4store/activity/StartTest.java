/*
 * Drives the startup path from the splash LoadingActivity, using the position the location client
 * reports. A new install with network passes through the guide and a guest login bound to the
 * nearest store, then reaches the main screen's home tab. Missing network, an empty guide list, a
 * 503 reply and store lookups that return no data all end on UnBindStoreActivity instead. The
 * remaining tests check lifecycle cases: a permission answer after the splash has stopped, a guide
 * paused without being stopped, and a position arriving after the guide has closed.
 */
package cn.telravan.xs.user4store.activity;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.login.UnBindStoreActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;

import com.amap.api.location.AMapLocationClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void newInstallGoesFromGuideThroughGuestLoginAndNearestStoreToHome() {
		StandInServer server = TestServer.start();
		// This position leads to store 101, which the assertions below expect.
		AMapLocationClient.setPosition(118.7975, 32.0585);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppDriver.allowPermissions(loading);

		// The splash starts the guide only after permissions are granted; up to 10 s is allowed
		// for the guide list reply.
		Intent guide = AppDriver.nextStarted(GuideActivity.class, 10000);
		assertEquals(3, guide.getExtras().getStringArrayList("urls").size());
		// Building the guide starts its countdown, which goes on to the guest login, the store
		// lookup and the main screen within 15 s.
		Robolectric.buildActivity(GuideActivity.class, guide).setup();
		Intent main = AppDriver.nextStarted(MyActivity.class, 15000);

		String storeId = SharedPrefenceUtils.get8String("user_ems", "storeId", "");
		assertEquals("101", storeId);
		String guest = SharedPrefenceUtils.get8String("user_ems", "userId", "");
		// The guest created during startup exists on the server and is bound to store 101.
		assertEquals("101", server.user(guest).storeId);

		MyActivity home = Robolectric.buildActivity(MyActivity.class, main).setup().get();
		AppDriver.idle(3000);
		TextView firstBook = (TextView) home.findViewById(R.id.tv_home_groom_left);
		// The first recommended book on the home tab is the server's first seeded book.
		assertEquals(server.data.books.get(0).bookName, firstBook.getText().toString());
	}

	@Test
	public void withoutNetworkTheStoreBindingScreenOpens() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash shows a toast and opens the binding screen without
		// contacting the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals("网络断开,请检查网络", ShadowToast.getTextOfLatestToast());
		Intent unbound = AppDriver.nextStarted(UnBindStoreActivity.class, 1000);
		assertNotNull(Robolectric.buildActivity(UnBindStoreActivity.class, unbound).setup().get().findViewById(R.id.webview));
	}

	@Test
	public void anEmptyGuideListSkipsTheGuide() {
		StandInServer server = TestServer.start();
		// With no guide pictures, the splash goes straight to the binding screen.
		server.data.guides.clear();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppDriver.allowPermissions(loading);
		AppDriver.nextStarted(UnBindStoreActivity.class, 10000);
		// No further screen was started after the binding screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aGuideAnswerOfAnotherErrorStatusSkipsTheGuideWithItsCode() {
		StandInServer server = TestServer.start();
		// Every request to the dispatcher path gets status 503 with no body, since -1 means no
		// response body.
		server.files.put("/jl-xs-mobile/mobile/exec", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		try {
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			AppDriver.allowPermissions(loading);
			AppDriver.nextStarted(UnBindStoreActivity.class, 10000);
			assertEquals("请求失败，错误码：503", ShadowToast.getTextOfLatestToast());
		} finally {
			// The override is removed even if an assertion fails.
			server.files.remove("/jl-xs-mobile/mobile/exec");
		}
	}

	@Test
	public void storeLookupsAnsweredWithoutDataLeadToTheStoreBindingScreen() {
		StandInServer server = TestServer.start();
		AMapLocationClient.setPosition(118.7975, 32.0585);
		// A reply that reports success but holds an empty data list.
		StandInServer.Action noData = r -> {
			Map<String, Object> reply = new HashMap<String, Object>();
			reply.put("success", true);
			reply.put("data", new ArrayList<Object>());
			return reply;
		};
		// put returns the previous action, which is kept so the finally block can restore it.
		StandInServer.Action storeInfo = server.actions.put("getStoreInfo", noData);
		StandInServer.Action nearby = server.actions.put("getNearbyShopInfo", noData);
		try {
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			AppDriver.allowPermissions(loading);
			Robolectric.buildActivity(GuideActivity.class, AppDriver.nextStarted(GuideActivity.class, 10000)).setup();
			AppDriver.nextStarted(UnBindStoreActivity.class, 15000);
			// No store id is saved when both lookups return no data.
			assertEquals("", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));
		} finally {
			server.actions.put("getStoreInfo", storeInfo);
			server.actions.put("getNearbyShopInfo", nearby);
		}
	}

	@Test
	public void thePermissionAnswerReachesASplashStoppedMeanwhile() {
		TestServer.start();
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		// The splash is paused and stopped before the permission answer arrives, yet the guide
		// must still start.
		loading.pause().stop();
		AppDriver.allowPermissions(loading.get());
		AppDriver.nextStarted(GuideActivity.class, 10000);
	}

	/** The guide as LoadingActivity opens it, with no pictures. */
	private static ActivityController<GuideActivity> guide() {
		// Mirrors the extras LoadingActivity passes: a "urls" list, here empty.
		Bundle urls = new Bundle();
		urls.putStringArrayList("urls", new ArrayList<String>());
		return Robolectric.buildActivity(GuideActivity.class, new Intent().putExtras(urls)).setup();
	}

	@Test
	public void theGuideCountsDownThroughAPauseWithoutAStop() {
		TestServer.start();
		AMapLocationClient.setPosition(118.7975, 32.0585);
		// A pause followed by a resume, without a stop, must leave the countdown running into the
		// main screen.
		guide().pause().resume();
		AppDriver.nextStarted(MyActivity.class, 15000);
	}

	@Test
	public void aPositionArrivingAfterTheGuideClosedLooksUpNoStore() {
		TestServer.start();
		ReflectionHelpers.setStaticField(AMapLocationClient.class, "position", null); // no fix yet
		AppDriver.idle(50); // a fix an earlier test left, handed over as the app started, lands now
		MyApplication.jingwei = new double[2]; // and is forgotten
		ActivityController<GuideActivity> guide = guide();
		AppDriver.idle(500); // the guest has no store yet: the guide waits up to 3 s for a position
		assertEquals(0.0, MyApplication.jingwei[0], 0);
		// The guide is left and destroyed before any position exists.
		guide.get().findViewById(R.id.iv_guide_experience).performClick();
		guide.pause().stop().destroy();
		AMapLocationClient.setPosition(118.7975, 32.0585);
		AppDriver.idle(3000);
		// The position arrives 3 s after the guide closed and starts no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
