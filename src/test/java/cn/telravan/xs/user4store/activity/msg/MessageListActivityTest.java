/*
 * Tests the message list and detail pages through MessageJsScope. Posts go to a URL with an empty
 * action and are answered from the messages that TestServer keeps for each user. The post helper
 * gives each request a fresh callback id, waits for the matching javascript:Activity.callback URL
 * and parses its JSON. The first test checks unread status, opening and reading a message, and the
 * list being refreshed through its registered callback when the detail screen returns; the second
 * checks deletion.
 */
package cn.telravan.xs.user4store.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.server.StandInServer;
import cn.telravan.xs.user4store.server.UserCentreActions;
import cn.telravan.xs.user4store.webutils.JsCallback;
import cn.telravan.xs.user4store.webutils.methods.MessageJsScope;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
	/**
	 * JUnit builds a new instance for each test, so each test starts the server afresh through
	 * this initialiser.
	 */
	private final StandInServer server = TestServer.start();
	/**
	 * Starts at 10 so that post ids, which begin at 11, never match callback 0 used by
	 * registerCallback and getParams.
	 */
	private int calls = 10;

	/** Plays the pages' post("", params, fn): the messages' empty action; returns what reached fn. */
	private JSONObject post(WebView web, String params) throws Exception {
		// The prefix includes this call's id, so a URL left over from an earlier call cannot
		// satisfy the wait below.
		String callback = "javascript:Activity.callback(" + ++calls + ",false,";
		MessageJsScope.doPost(web, true, "http://www.bookstore.example/jl-xs-mobile/mobile/exec?m=", new JSONObject(params),
				new JsCallback(web, "Activity", calls));
		// Polls in steps of 50, up to 5000 in total, until the reply for this id has been loaded.
		for (int t = 0; t < 5000 && !shadowOf(web).getLastLoadedUrl().startsWith(callback); t += 50) {
			AppDriver.idle(50);
		}
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(callback));
		// Strips the prefix and the trailing ");". For example,
		// "javascript:Activity.callback(11,false,{…});" leaves "{…}".
		return new JSONObject(url.substring(callback.length(), url.length() - 2));
	}

	private MessageListActivity openList() {
		// Signs in before the screen is built, so its first requests carry user 10001's session.
		AppDriver.loginAs(server, "10001");
		return Robolectric.buildActivity(MessageListActivity.class).setup().get();
	}

	@Test
	public void theListShowsWhatIsUnreadAndAnOpenedMessageComesBackRead() throws Exception {
		// Marks the first seeded message as unread; the list below shows M2, which is read, first
		// and the unread message second.
		server.user("10001").messages.get(0).status = 0;
		MessageListActivity list = openList();
		WebView web = (WebView) list.findViewById(R.id.webview);
		assertEquals("file:///android_asset/html/newslist.html", shadowOf(web).getLastLoadedUrl());
		// Callback 0 on the list page is the one that fires when the detail screen returns.
		MessageJsScope.registerCallback(web, new JsCallback(web, "Activity", 0));
		JSONArray messages = post(web, "{}").getJSONArray("data");
		assertEquals("M2", messages.getJSONObject(0).getString("messageId"));
		assertEquals(1, messages.getJSONObject(0).getInt("status"));
		assertEquals(0, messages.getJSONObject(1).getInt("status"));

		MessageJsScope.gotoNewsInfo(web, new JSONObject("{messageTitle: '新学期教辅已到店', messageId: 'M1', messageType: '0'}"));
		Intent opened = AppDriver.nextStarted(MessageDetailActivity.class, 1000);
		Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
		assertEquals("新学期教辅已到店", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		WebView info = (WebView) detail.findViewById(R.id.webview);
		assertEquals("file:///android_asset/html/newsinfo.html", shadowOf(info).getLastLoadedUrl());
		MessageJsScope.getParams(info, new JsCallback(info, "Activity", 0));
		// The detail page gets the message id and type it was opened with, followed by the store
		// and shop ids.
		assertTrue(shadowOf(info).getLastLoadedUrl().startsWith("javascript:Activity.callback(0,false,\"M1\",\"0\",\"101\",\"11\","));
		// Fetching the message by its id is what makes it read, which the status of 1 in the
		// refreshed list shows.
		JSONObject message = post(info, "{messageId: 'M1', messageType: '0'}").getJSONArray("data").getJSONObject(0);
		assertEquals("三年级同步练习已到玄武门店，欢迎选购。", message.getString("content"));

		// A cancelled result with no intent is still enough to refresh the list through callback
		// 0.
		shadowOf(list).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:Activity.callback(0,true);", shadowOf(web).getLastLoadedUrl());
		assertEquals(1, post(web, "{}").getJSONArray("data").getJSONObject(1).getInt("status"));

		// An order message's detail is opened with its tag too.
		SkipActivityUtil.toMessageDetailActivity(1);
		assertEquals(1, AppDriver.nextStarted(MessageDetailActivity.class, 1000).getIntExtra("tag", 0));
	}

	@Test
	public void aDeletedMessageLeavesTheList() throws Exception {
		UserCentreActions.Message old = new UserCentreActions.Message();
		old.messageId = "M9";
		old.title = "旧消息";
		server.user("10001").messages.add(old);
		WebView web = (WebView) openList().findViewById(R.id.webview);
		// A body holding only a messageId is answered as a delete, with a "删除成功" tip.
		assertEquals("删除成功", post(web, "{messageId: 'M9'}").getString("tips"));
		assertFalse(server.user("10001").messages.contains(old));
		assertFalse(post(web, "{}").toString().contains("M9"));
	}
}
